/*
 * Drives the verification step of a password reset. It can resend the code to the account, and it
 * can submit the code with a new password after checking the input locally. Both requests reach
 * the model through the listener wrapper from QvBasePresenter, so only the success reaction is
 * written here.
 */
package com.taltalia.eye.account.presenter;

import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.ResetPwdVerifyContract;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.util.InputCheckUtil;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.eye.sdk.qv.listener.impl.QvLoadListenerImpl;

public class ResetPwdVerifyPresenter extends QvBasePresenter<ResetPwdVerifyContract.Model, ResetPwdVerifyContract.View> implements ResetPwdVerifyContract.Presenter {

    public ResetPwdVerifyPresenter(ResetPwdVerifyContract.Model m, ResetPwdVerifyContract.View v) {
        super(m, v);
    }

    @Override
    public void sendVerifyCode(String account) {
        // Resending has no input to check, so the only guard is the network.
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            getV().showMessage(R.string.net_error);
            return;
        }
        getV().showLoading();
        // Only onSuccess is supplied; getSimpleLoadListener adapts it to the SimpleLoadListener
        // that the model expects.
        getM().sendVerifyCode(account, getSimpleLoadListener(new QvLoadListenerImpl<Object>() {
            @Override
            public void onSuccess(Object body) {
                getV().showSendVerifyCodeSucceedView();
            }
        }));
    }

    @Override
    public void resetPassword(UserCard userCard, String verifyCode, String pwd, String confirmPwd) {
        // Checks run in order (code, then passwords, then network), and the first failure shows
        // its message and stops.
        if (TextUtils.isEmpty(verifyCode)) {
            getV().showMessage(R.string.account_input_verify_code);
            return;
        }
        int pwdError = InputCheckUtil.newPasswordError(pwd, confirmPwd);
        if (pwdError != 0) {
            getV().showMessage(pwdError);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            getV().showMessage(R.string.net_error);
            return;
        }
        // The account comes from the UserCard built by the previous screen, and is final so the
        // callback can pass it to the success view.
        final String account = userCard.getAccount();
        getV().showLoading();
        getM().resetPassword(account, pwd, verifyCode, getSimpleLoadListener(new QvLoadListenerImpl<Object>() {
            @Override
            public void onSuccess(Object body) {
                getV().showResetPasswordSucceedView(account, pwd);
            }
        }));
    }
}
