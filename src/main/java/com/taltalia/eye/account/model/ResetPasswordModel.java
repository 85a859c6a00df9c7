/*
 * Asks QvOpenSDK to email a password-reset verify code and hands it the caller's listener
 * unchanged, so results reach the presenter with no handling here.
 */
package com.taltalia.eye.account.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.account.contract.ResetPasswordContract;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.SimpleLoadListener;

public class ResetPasswordModel extends BaseModel implements ResetPasswordContract.Model {

    @Override
    public void sendVerifyCode(String email, SimpleLoadListener listener) {
        QvOpenSDK.getInstance().resetPasswordSendByEmailVerifyCode(email, listener);
    }
}
