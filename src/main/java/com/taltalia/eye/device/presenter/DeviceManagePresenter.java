/*
 * Loads the device list, from the server or locally depending on the flag, and deletes devices.
 * After a successful delete it redraws the list from DeviceManager. Results reach the view only
 * while it is attached.
 */
package com.taltalia.eye.device.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.device.contract.DeviceManageContract;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.core.common.SdkLocalRet;

import java.util.List;

public class DeviceManagePresenter extends BasePresenter<DeviceManageContract.Model, DeviceManageContract.View> implements DeviceManageContract.Presenter{

    public DeviceManagePresenter(DeviceManageContract.Model model, DeviceManageContract.View view) {
        super(model, view);
    }

    @Override
    public void queryDeviceList(boolean getServerData) {
        getM().queryDeviceList(getServerData).subscribe(new CustomObserver<AppComResult<List<Device>>>(this) {
            @Override
            public void onCustomNext(AppComResult<List<Device>> result) {
                super.onCustomNext(result);
                // A local result that has data hides loading whether or not the overall result
                // succeeded. On failure, loading is also hidden unless the local result is
                // ERR_DEV_LOCAL_DEV_LIST_NO_DATA, which leaves it showing.
                if (result.getLocalRet() == SdkLocalRet.RET_DEV_LOCAL_DEV_LIST_HAS_DATA && isViewAttached()) {
                    getV().hideLoading();
                }
                if (result.bRetSuccess()) {
                    if (isViewAttached()) {
                        getV().showQueryDeviceListSucceedView(result.getRespData());
                    }
                } else {
                    if (result.getLocalRet() != SdkLocalRet.ERR_DEV_LOCAL_DEV_LIST_NO_DATA && isViewAttached()) {
                        getV().hideLoading();
                    }
                }
            }
        });
    }

    @Override
    public void deleteDevice(Device device) {
        getM().deleteDevice(device).subscribe(new CustomObserver<AppComResult>(this) {
            @Override
            public void onCustomNext(AppComResult appComResult) {
                if (isViewAttached()) {
                    // The returned message is shown for both success and failure.
                    getV().showMessage(appComResult.getRetMsg());
                    if (appComResult.bRetSuccess()) {
                        // The list is read again from DeviceManager instead of from the delete
                        // result.
                        getV().showUpdateDeviceListView(DeviceManager.getDeviceList());
                    }
                }
            }
        });

    }
}
