/*
 * Declares the device operations as RxJava Observables, so callers subscribe for results instead
 * of blocking, except setNetworkWatch, which is a plain void call. List queries wrap their results
 * in SdkComResult, while channel type, online state and bind state emit bare Integer codes for a
 * device uid.
 */
package com.taltalia.eye.sdk.base.api;

import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.base.entity.SdkComResult;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;

import io.reactivex.Observable;

import java.util.List;

public interface IDeviceCoreApi {

    /**
     * 设置网络监听
     */
    void setNetworkWatch();

    /**
     * 查询设备列表
     */
    Observable<SdkComResult<List<Device>>> queryDeviceList();

    /**
     * 添加设备
     */
    Observable<Boolean> addDevice(DeviceAddParam deviceAddParam);

    /**
     * 删除设备
     */
    Observable<SdkComResult> deleteDevice(String deviceUId);

    /**
     * 修改设备名
     */
    Observable<SdkComResult> modifyDeviceName(String deviceUId, String deviceName);

    Observable<Integer> getChannelType(String deviceUId, int channelNo);

    Observable<DeviceCard> queryDevAbilityAndChannelNum(DeviceCard deviceCard);

    Observable<Integer> queryDevOnlineState(String deviceUId);

    /**
     * The boolean picks the HS cloud variant of the bind check for the same uid.
     */
    Observable<Integer> queryDevBindState(String deviceUId, boolean isHsCloudDev);

    Observable<SdkComResult<List<Device>>> queryDeviceListOnlineState(List<Device> deviceList);

}
