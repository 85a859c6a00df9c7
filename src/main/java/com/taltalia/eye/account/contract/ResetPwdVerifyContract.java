/*
 * Defines the MVP roles of the second reset step, where a verify code is sent and then used with a
 * new password.
 */
package com.taltalia.eye.account.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.publico.common.SimpleLoadListener;

public interface ResetPwdVerifyContract {

    interface View extends IView {
        void showSendVerifyCodeSucceedView();

        void showResetPasswordSucceedView(String account, String pwd);
    }

    interface Model extends IModel {
        void sendVerifyCode(String account, SimpleLoadListener listener);

        void resetPassword(String account, String pwd, String verifyCode, SimpleLoadListener listener);
    }

    interface Presenter extends IPresenter {
        void sendVerifyCode(String account);

        /**
         * The account comes from the UserCard, while the new password and its confirmation arrive
         * as separate arguments alongside the code.
         */
        void resetPassword(UserCard userCard, String verifyCode, String pwd, String confirmPwd);
    }
}
