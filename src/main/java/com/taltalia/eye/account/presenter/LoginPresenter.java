/*
 * Drives the login screen. The set methods copy the stored account, password and flags from the
 * model into the view, and requestUserLogin validates input, shows loading and passes a User to
 * the model. On success the model saves the user and the view is told; on failure a string message
 * is shown after loading is hidden. setAutoLogin can start a login on its own when auto-login is
 * on.
 */
package com.taltalia.eye.account.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.LoginContract;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.publico.util.SpUtil;

public class LoginPresenter extends BasePresenter<LoginContract.Model, LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.Model m, LoginContract.View v) {
        super(m, v);
    }

    @Override
    public void setAccount() {
        getV().showAccount(getAccount());
    }

    private String getAccount() {
        return getM().getAccount();
    }

    @Override
    public void setUserPwd() {
        String password;
        // The saved password is shown only when remember-password is on; otherwise the field is
        // cleared with an empty string.
        if (getM().getRememberPwd()) {
            /*如果保存密码，直接设置*/
            password = getM().getUserPwd();
        } else {
            password = "";
        }
        getV().showUserPwd(password);
    }

    @Override
    public void setRememberPwd() {
        getV().switchRememberPwd(getM().getRememberPwd());
    }

    @Override
    public void setAutoLogin() {
        getV().switchAutoLogin(isAutoLogin());

        /*如果是自动登录，请求登录*/
        if (isAutoLogin() && !SpUtil.getInstance().getIsClickedCancel()) {
            requestUserLogin(getAccount(), getM().getUserPwd(), false);
        } else {
            SpUtil.getInstance().setIsClickedCancel(false);
        }
    }

    private boolean isAutoLogin() {
        return getM().getAutoLogin();
    }

    @Override
    public void requestUserLogin(String account, String pwd, boolean localLogin) {
        if (TextUtils.isEmpty(account)) {
            getV().showMessage(R.string.input_email);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            getV().showMessage(R.string.input_pwd);
            return;
        }

        // Local logins skip the network check; an empty account or password is rejected first,
        // each with its own message.
        if (!localLogin && !NetworkUtils.isNetworkAvailable(App.getInstance())) {
            getV().showMessage(R.string.net_error);
            return;
        }
        getV().showLoading(true);
        SpUtil.getInstance().setLocalLogin(localLogin);
        final User user = new User(account, pwd, localLogin);
        userLogin(user);
    }

    private void userLogin(final User user) {
        getM().userLogin(user, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object body) {
                super.onSuccess(body);
                // Guards against the model or view being detached before the asynchronous callback
                // arrives.
                if (getM() != null) {
                    getM().saveUserInfo(user);
                }
                if (isViewAttached()) {
                    getV().showLoginSucceed();
                }
            }

            @Override
            public void onFail(Object msg) {
                super.onFail(msg);
                // Only String failure messages hide loading and are shown; other payloads go to
                // the base listener alone.
                if ((msg instanceof String) && isViewAttached()) {
                    getV().hideLoading();
                    getV().showMessage((String) msg);
                }
            }
        });
    }


}
