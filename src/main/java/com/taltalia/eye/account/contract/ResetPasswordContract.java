/*
 * Defines the MVP roles of the first password-reset step: the presenter fills in an email and asks
 * for a reset, the model sends a verify code, and the view confirms the address.
 */
package com.taltalia.eye.account.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.SimpleLoadListener;

public interface ResetPasswordContract {

    interface View extends IView {
        void showEmail(String email);

        void showSendVerifyCodeSucceedView(String email);
    }

    interface Model extends IModel {
        void sendVerifyCode(String email, SimpleLoadListener listener);
    }

    interface Presenter extends IPresenter {
        void initEmail(String email);

        void requestResetPassword(String email);
    }
}
