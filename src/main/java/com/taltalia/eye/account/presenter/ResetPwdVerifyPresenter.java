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
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            getV().showMessage(R.string.net_error);
            return;
        }
        getV().showLoading();
        getM().sendVerifyCode(account, getSimpleLoadListener(new QvLoadListenerImpl<Object>() {
            @Override
            public void onSuccess(Object body) {
                getV().showSendVerifyCodeSucceedView();
            }
        }));
    }

    @Override
    public void resetPassword(UserCard userCard, String verifyCode, String pwd, String confirmPwd) {
        if (TextUtils.isEmpty(verifyCode)) {
            getV().showMessage(R.string.account_input_verify_code);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            getV().showMessage(R.string.input_pwd);
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            getV().showMessage(R.string.input_confirm_pass);
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            getV().showMessage(R.string.different_password);
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            getV().showMessage(R.string.account_register_password_6_16_character);
            return;
        }
        if (!InputCheckUtil.checkPassword(pwd)) {
            getV().showMessage(R.string.account_register_password_format_error);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            getV().showMessage(R.string.net_error);
            return;
        }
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
