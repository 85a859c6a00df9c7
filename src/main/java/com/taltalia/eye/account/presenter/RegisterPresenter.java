/*
 * Checks the registration form and asks the model to register by email only when every check
 * passes. The asynchronous result is then turned into view calls. The checks run in a fixed order
 * and stop at the first failure, so each tap shows at most one message.
 */
package com.taltalia.eye.account.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.RegisterContract;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.util.InputCheckUtil;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.qvlib.util.QvRegexUtils;

public class RegisterPresenter extends BasePresenter<RegisterContract.Model, RegisterContract.View> implements RegisterContract.Presenter {

    public RegisterPresenter(RegisterContract.Model m, RegisterContract.View v) {
        super(m, v);
    }

    @Override
    public void register(String email, String nickName, String pwd, String confirmPwd) {
        // An empty email and a malformed email get different messages, so emptiness is tested
        // first.
        if (TextUtils.isEmpty(email)) {
            getV().showMessage(R.string.input_email);
            return;
        }
        if (!QvRegexUtils.isEmail(email)) {
            getV().showMessage(R.string.email_error);
            return;
        }
        // Any nonzero result is passed straight to showMessage as the message resource; 0 means
        // both passwords are acceptable.
        int pwdError = InputCheckUtil.newPasswordError(pwd, confirmPwd);
        if (pwdError != 0) {
            getV().showMessage(pwdError);
            return;
        }
        // The network check comes after the input checks, so input errors are still reported while
        // offline.
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            getV().showMessage(R.string.net_error);
            return;
        }
        getV().showLoading();
        // Both callbacks return early if the view has detached while the request ran. On success
        // the email and the password as typed go back to the screen.
        getM().registerByEmail(new UserCard(email, pwd, nickName), new LoadListenerImpl<String, String>() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                if (!isViewAttached()) return;
                getV().hideLoading();
                getV().showRegisterSucceedView(email, pwd);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                if (!isViewAttached()) return;
                getV().hideLoading();
                getV().showMessage(msg);
            }
        });
    }
}
