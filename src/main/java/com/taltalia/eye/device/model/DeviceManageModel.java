/*
 * Gives the device management screen the device list and device deletion as SdkDeviceCoreHelper
 * Observables, each delivered on the Android main thread.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.DeviceManageContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DeviceManageModel extends BaseModel implements DeviceManageContract.Model {

    @Override
    public Observable<AppComResult<List<Device>>> queryDeviceList(boolean refresh) {
        // The refresh flag goes through to the helper unchanged.
        return SdkDeviceCoreHelper.getInstance().queryDeviceList(refresh).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AppComResult> deleteDevice(Device device) {
        // Deletion takes a Device but sends a DeviceCard. The DeviceCard constructor picks
        // username/password or the auth code from the device's cloud type.
        return SdkDeviceCoreHelper.getInstance().deleteDevice(new DeviceCard(device))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
