/*
 * Checks whether a device id is already bound and adds a device by returning SdkDeviceCoreHelper
 * Observables unchanged. These are the same two calls AddDeviceModel makes. No thread switch is
 * applied, so scheduling is left to the caller.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.SelectImportDeviceContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;

import io.reactivex.Observable;

public class SelectImportDeviceModel extends BaseModel implements SelectImportDeviceContract.Model {
    @Override
    public Observable<Integer> queryDevBindState(String uId, boolean isHsCloudDev) {
        return SdkDeviceCoreHelper.getInstance().queryDevBindState(uId, isHsCloudDev);
    }

    @Override
    public Observable<Boolean> addDevice(DeviceCard deviceCard) {
        return SdkDeviceCoreHelper.getInstance().addDevice(deviceCard);
    }
}
