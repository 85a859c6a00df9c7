/*
 * MVP contract for sharing a device: the presenter takes a device uId and, for direct sharing, an
 * account, and the model reports back through listeners.
 */
package com.taltalia.eye.share.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;

/**
 * MVP contract for sharing one own device: to an account, or by a share link.
 */
public interface DeviceShareManageContract {
    /**
     * Only success outcomes have view methods; failures are not part of this contract.
     */
    interface View extends IView {
        void showShareDeviceSucceedView();

        void showShareLink(String link);
    }

    interface Presenter extends IPresenter {
        void shareDevice(String uId, String account);

        void getShareLink(String uId);
    }

    interface Model extends IModel {
        void shareDevice(String uId, String account, SimpleLoadListener listener);

        void getShareCode(String uId, LoadListener<String> listener);
    }
}
