/*
 * Supplies the add-device flow with Observables by handing each call to the SdkDeviceCoreHelper
 * singleton. No scheduler is applied here, so callers choose the threads. Only
 * queryServerDeviceList changes the result: it reduces the device list response to a success flag.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.AddDeviceContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.core.common.SdkLocalRet;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class AddDeviceModel extends BaseModel implements AddDeviceContract.Model{
    @Override
    public Observable<Integer> queryDevBindState(String uId, boolean isHsCloudDev) {
        return SdkDeviceCoreHelper.getInstance().queryDevBindState(uId, isHsCloudDev);
    }

    @Override
    public Observable<Integer> queryDevOnlineState(String uid) {
        return SdkDeviceCoreHelper.getInstance().queryDevOnlineState(uid);
    }

    @Override
    public Observable<DeviceCard> queryDevAbilityAndChannelNum(DeviceCard deviceCard) {
        return SdkDeviceCoreHelper.getInstance().queryDevAbilityAndChannelNum(deviceCard);
    }

    @Override
    public Observable<Boolean> addDevice(DeviceCard deviceCard) {
        return SdkDeviceCoreHelper.getInstance().addDevice(deviceCard);
    }

    @Override
    public Observable<Boolean> queryServerDeviceList() {
        // Calls queryDeviceList with both flags false and throws the list away. The mapped value
        // is true only when localRet equals RET_DEV_GET_DEV_LIST_S; any other code gives false
        // instead of an error.
        return SdkDeviceCoreHelper.getInstance().queryDeviceList(false, false)
                .map(new Function<AppComResult<List<Device>>, Boolean>() {
                    @Override
                    public Boolean apply(AppComResult<List<Device>> listAppComResult) throws Exception {
                        return listAppComResult.getLocalRet() == SdkLocalRet.RET_DEV_GET_DEV_LIST_S;
                    }
                });
    }
}
