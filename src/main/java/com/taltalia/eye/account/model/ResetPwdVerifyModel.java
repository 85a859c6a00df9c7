/*
 * Forwards the two email password-reset steps to the QvOpenSDK singleton. A code is first sent to
 * the account's email, and then that code is submitted together with the new password.
 */
package com.taltalia.eye.account.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.account.contract.ResetPwdVerifyContract;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.SimpleLoadListener;

public class ResetPwdVerifyModel extends BaseModel implements ResetPwdVerifyContract.Model {

    @Override
    public void sendVerifyCode(String account, SimpleLoadListener listener) {
        // The SDK reports the outcome only through the listener passed in; this method returns
        // before the code has been sent.
        QvOpenSDK.getInstance().resetPasswordSendByEmailVerifyCode(account, listener);
    }

    @Override
    public void resetPassword(String account, String pwd, String verifyCode, SimpleLoadListener listener) {
        QvOpenSDK.getInstance().resetPasswordSendByEmailVerify(account, pwd, verifyCode, listener);
    }
}
