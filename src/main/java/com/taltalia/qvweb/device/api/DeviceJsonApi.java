package com.taltalia.qvweb.device.api;

import com.taltalia.qvweb.device.bean.json.request.DeviceJsonReq;
import com.taltalia.qvweb.device.bean.json.respond.CreateUnlockQrCodeInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDeviceHardwareResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDeviceLightInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDevicePIRConfigResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDeviceUnlockQrCodeInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.GetSmartSwitchInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.QvCommonJsonResp;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The device's JSON command interface (battery, PIR, unlock QR codes, elevator, lights, smart
 * switches, alarm panel).
 */
public interface DeviceJsonApi {

    @POST("api/hardware/get")
    Observable<GetDeviceHardwareResp> getHardwareInfo(@Body DeviceJsonReq req);

    @POST("api/pir/get")
    Observable<GetDevicePIRConfigResp> getPIRConfig(@Body DeviceJsonReq req);

    @POST("api/pir/set")
    Observable<QvCommonJsonResp> setPIRConfig(@Body DeviceJsonReq req);

    @POST("api/qrcode/get")
    Observable<GetDeviceUnlockQrCodeInfoResp> getUnlockQrCodeInfo(@Body DeviceJsonReq req);

    @POST("api/qrcode/create")
    Observable<CreateUnlockQrCodeInfoResp> SetUnlockQrCodeInfo(@Body DeviceJsonReq req);

    @POST("api/qrcode/rename")
    Observable<QvCommonJsonResp> modifyUnlockQrCodeName(@Body DeviceJsonReq req);

    @POST("api/qrcode/delete")
    Observable<QvCommonJsonResp> deleteUnlockQrCodes(@Body DeviceJsonReq req);

    @POST("api/elevator/call")
    Observable<QvCommonJsonResp> callElevator(@Body DeviceJsonReq req);

    @POST("api/light/status")
    Observable<QvCommonJsonResp> setLightStatus(@Body DeviceJsonReq req);

    @POST("api/alarm/status")
    Observable<QvCommonJsonResp> setAlarmStatus(@Body DeviceJsonReq req);

    @POST("api/light/get")
    Observable<GetDeviceLightInfoResp> getDeviceLightInfo(@Body DeviceJsonReq req);

    @POST("api/room/rename")
    Observable<QvCommonJsonResp> modifyDeviceRoomName(@Body DeviceJsonReq req);

    @POST("api/light/rename")
    Observable<QvCommonJsonResp> modifyDeviceRoomLightName(@Body DeviceJsonReq req);

    @POST("api/light/infrared")
    Observable<QvCommonJsonResp> setInfraredLight(@Body DeviceJsonReq req);

    @POST("api/switch/get")
    Observable<GetSmartSwitchInfoResp> getDeviceSmartSwitchInfo(@Body DeviceJsonReq req);

    @POST("api/switch/rename")
    Observable<QvCommonJsonResp> modifySmartSwitchName(@Body DeviceJsonReq req);

    @POST("api/switch/control")
    Observable<QvCommonJsonResp> smartSwitchControl(@Body DeviceJsonReq req);

    @POST("api/switch/add")
    Observable<QvCommonJsonResp> addSmartSwitch(@Body DeviceJsonReq req);

    @POST("api/switch/delete")
    Observable<QvCommonJsonResp> deleteSmartSwitch(@Body DeviceJsonReq req);

    @POST("api/room/edit")
    Observable<QvCommonJsonResp> addOrDeleteRoom(@Body DeviceJsonReq req);
}
