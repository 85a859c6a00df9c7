/*
 * Handles the reset-password request. The email is checked for emptiness, format and network
 * access before the model sends a verification code, and the success callback hands the email back
 * to the view. initEmail fills in the view only when the address is well formed.
 */
package com.taltalia.eye.account.presenter;

import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.ResetPasswordContract;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.eye.sdk.qv.listener.impl.QvLoadListenerImpl;
import com.taltalia.qvlib.util.QvRegexUtils;

public class ResetPasswordPresenter extends QvBasePresenter<ResetPasswordContract.Model, ResetPasswordContract.View> implements ResetPasswordContract.Presenter {

    public ResetPasswordPresenter(ResetPasswordContract.Model m, ResetPasswordContract.View v) {
        super(m, v);
    }

    @Override
    public void initEmail(String email) {
        // Empty or malformed addresses are ignored without a message, and the field stays as it
        // was.
        if (TextUtils.isEmpty(email) || !QvRegexUtils.isEmail(email))return;
        getV().showEmail(email);
    }

    @Override
    public void requestResetPassword(final String email) {
        if (TextUtils.isEmpty(email)) {
            getV().showMessage(R.string.input_email);
            return;
        }

        if (!QvRegexUtils.isEmail(email)){
            getV().showMessage(R.string.email_error);
            return;
        }


        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            getV().showMessage(R.string.net_error);
            return;
        }
        getV().showLoading();
        getM().sendVerifyCode(email, getSimpleLoadListener(new QvLoadListenerImpl<Object>() {
            @Override
            public void onSuccess(Object body) {
                super.onSuccess(body);
                getV().showSendVerifyCodeSucceedView(email);
            }
        }));
    }

    private String disposeEmail(String email){
        String subEmail = email.substring(0,email.indexOf('@'));
        StringBuilder asterisk = new StringBuilder();
        if (subEmail.length() > 3){
            for (int i =3; i < subEmail.length(); i++) {
                asterisk.append('*');
            }
            return email.replace(email.substring(3,email.indexOf('@')),asterisk.toString());
        }else {
            for (int i =0; i < subEmail.length(); i++) {
                asterisk.append('*');
            }
            return email.replace(subEmail,asterisk.toString());
        }
    }
}
