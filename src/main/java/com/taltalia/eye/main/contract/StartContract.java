/*
 * Declares the startup roles: the model initialises the SDK and reports the first-start and
 * password-protect flags. The presenter uses these flags to tell the view to show either the
 * password dialog or the init-completed state.
 */
package com.taltalia.eye.main.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.SimpleLoadListener;

public interface StartContract {
    interface Model extends IModel {
        void initSdk(SimpleLoadListener callback);
        boolean isFirstStart();
        boolean isPwdProtect();

    }

    interface View extends IView {
        void showPwdProtectDialog(boolean isFirstStart);
        void showInitCompleted(boolean isFirstStart);
    }

    interface Presenter extends IPresenter {
        void initApp();
        void setPwdProtect();
    }
}
