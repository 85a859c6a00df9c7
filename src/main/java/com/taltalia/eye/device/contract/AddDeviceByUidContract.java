/*
 * Declares the MVP view, model and presenter types for adding a device by entering a UID; only the
 * view declares methods.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.DeviceBindQrCodeInfo;

public interface AddDeviceByUidContract {
    interface Model extends IModel{

    }
    interface View extends IView{
        void jumpToAddDevice(String uid);

        void jumpToScanQrCode();

        /**
         * Overload of the String form that takes a whole DeviceBindQrCodeInfo, so its protocol and
         * cloud type travel along with the UID.
         */
        void jumpToAddDevice(DeviceBindQrCodeInfo deviceBindQrCodeInfo);
    }
    interface  Presenter extends IPresenter{

    }
}
