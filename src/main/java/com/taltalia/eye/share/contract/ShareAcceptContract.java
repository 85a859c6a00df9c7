/*
 * MVP contract for accepting a shared device. The model accepts a DeviceShareInfo and reports
 * through a listener, and separately queries the device list as an Observable of AppComResult.
 */
package com.taltalia.eye.share.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.publico.common.SimpleLoadListener;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for accepting a device from a share link or share QR code.
 */
public interface ShareAcceptContract {
    interface View extends IView {
        void showAcceptShareSucceedView();
    }

    interface Presenter extends IPresenter {
        void acceptShare(DeviceShareInfo shareInfo);
    }

    interface Model extends IModel {
        void acceptShare(DeviceShareInfo shareInfo, SimpleLoadListener listener);

        /**
         * Returns an Observable, unlike the listener-based acceptShare, so it can be chained into
         * other reactive steps.
         */
        Observable<AppComResult<List<Device>>> queryDeviceList();
    }
}
