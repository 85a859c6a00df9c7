/*
 * Defines the MVP roles for email registration: the presenter takes the form fields, the model
 * sends a UserCard to the SDK, and the view shows the email and password on success.
 */
package com.taltalia.eye.account.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.publico.listener.LoadListener;

public interface RegisterContract {

    interface View extends IView {
        void showRegisterSucceedView(String email, String pwd);
    }

    interface Model extends IModel {
        void registerByEmail(UserCard userCard, LoadListener<String, String> listener);
    }

    interface Presenter extends IPresenter {
        void register(String email, String nickName, String pwd, String confirmPwd);
    }
}
