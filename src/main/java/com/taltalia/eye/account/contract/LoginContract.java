/*
 * Defines the MVP contract for login. The presenter reads the saved account, password and
 * remember/auto-login flags from the model and pushes them into the view. It then submits
 * credentials through the model's login call and reports the outcome to the view.
 */
package com.taltalia.eye.account.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.listener.LoadListener;

public interface LoginContract {

    interface View extends IView {
        void showAccount(String email);
        void showUserPwd(String password);
        void switchRememberPwd(boolean isRemPwd);
        void switchAutoLogin(boolean isAutoLogin);
        void showDebugSettingIcon(boolean isShow);
        void jumpToDebugSettingView();
        void showLoginSucceed();
        void jumpToAboutView();
    }

    interface Model extends IModel {
        String getAccount();
        String getUserPwd();
        boolean getRememberPwd();
        boolean getAutoLogin();
        void saveUserInfo(User user);
        void userLogin(User user, LoadListener listener);
    }

    interface Presenter extends IPresenter {
        void setAccount();
        void setUserPwd();
        void setRememberPwd();
        void setAutoLogin();
        /**
         * localLogin decides whether the implementations skip the network check and the saving of
         * credentials.
         */
        void requestUserLogin(String email, String pwd, boolean localLogin);
    }
}
