/*
 * Declares the MVP contract for a device settings screen. Deleting and renaming a device go
 * through model Observables of AppComResult. Changing an HS device's username or password instead
 * goes through SimpleLoadListener callbacks keyed by uId. The view pairs each action with a prompt
 * or dialog method and a matching success method.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.publico.common.SimpleLoadListener;

import io.reactivex.Observable;

public interface DeviceConfigContract {
    interface Model extends IModel {
        Observable<AppComResult> deleteDevice(DeviceCard deviceCard);

        Observable<AppComResult> modifyDeviceName(DeviceCard deviceCard);

        /**
         * Uses a callback, unlike the Observable methods above, so results arrive on loadListener.
         */
        void modifyHsDevUsername(String uId, String username, SimpleLoadListener loadListener);

        void modifyHsDevPassword(String uId, String password, SimpleLoadListener loadListener);
    }

    interface View extends IView {
        void showDeleteDeviceDialog();

        void showDeleteDeviceSuccessView();

        void jumpToModifyDeviceNameView();

        void showModifyDeviceNameSucceed(String deviceName);

        void showModifyHsDevUsernameDialog();

        void showModifyHsDevUsernameSucceed(String username);

        void showModifyHsDevPasswordDialog();

        void showModifyHsDevPasswordSucceed(String password);
    }

    interface Presenter extends IPresenter {
        void deleteDevice(DeviceCard deviceCard);

        void modifyHsDevUsername(String uId, String username);

        void modifyHsDevPassword(String uId, String password);
    }
}
