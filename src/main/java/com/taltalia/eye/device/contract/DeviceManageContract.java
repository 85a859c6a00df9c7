/*
 * Declares the MVP contract for the device list screen. The model queries devices, optionally only
 * online ones, and deletes a device; both return Observables of AppComResult. The view shows the
 * list, a failure state and refreshed lists, and offers position-based dialogs and navigation.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;

import io.reactivex.Observable;

import java.util.List;

public interface DeviceManageContract {

    interface Model extends IModel {
        Observable<AppComResult<List<Device>>> queryDeviceList(boolean onlyOnline);

        Observable<AppComResult> deleteDevice(Device device);
    }

    interface View extends IView {
        void showQueryDeviceListFailView();

        void showQueryDeviceListSucceedView(List<Device> deviceList);

        void showUpdateDeviceListView(List<Device> deviceList);

        /**
         * Takes a list position, unlike the presenter's deleteDevice, which takes a Device.
         */
        void showDeleteDeviceDialog(int position);

        void showAddDeviceDialog();

        void jumpToDeviceConfigView(int position);

        void jumpToImportHsDev();
    }

    interface Presenter extends IPresenter {
        void queryDeviceList(boolean onlyOnline);

        void deleteDevice(Device device);
    }
}
