/*
 * Declares the QV SDK operations the QV layer calls. Setup and account actions report through
 * listener callbacks. Device listing, binding, renaming, state and ability queries return RxJava
 * Observables, and one online-state query returns its value directly.
 */
package com.taltalia.eye.sdk.qv.api;

import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.sdk.base.entity.SdkComResult;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;

import io.reactivex.Observable;

import java.util.List;

interface IQvSdkApi {

    /**
     * Takes a raw LoadListener, unlike the account methods, whose listeners are typed to deliver
     * failures as SdkErrorResp.
     */
    void initSdk(String szLiveServerAddr, int liveServerPort, String hsServerAddress, String szAlbumPath, String szVideoPath,
                 String szQvThumbnailPath, String oemIds, LoadListener listener);

    void userRegisterByEmail(String userEmail, String userPwd, String nickName, LoadListener<Object, SdkErrorResp> listener);

    void userLogin(String userName, String userPwd, LoadListener<Object, SdkErrorResp> listener);

    void resetUserPwdByEmail(String userEmail, LoadListener<Object, SdkErrorResp> listener);

    void setSdkLogSwitch(boolean bEnable);

    Observable<SdkComResult<List<Device>>> queryServerDeviceList();

    Observable<Boolean> bindDevice(DeviceAddParam param);

    Observable<SdkComResult> unbindDevice(String deviceId);

    Observable<SdkComResult> modifyDeviceName(String deviceId, String newDeviceName);

    Observable<Integer> queryDevBindState(String deviceId, boolean isHsCloudDev);

    Observable<Integer> queryDevOnlineState(String deviceId);

    Observable<SdkComResult<List<Device>>> queryDevListOnlineState(List<Device> deviceList);

    /**
     * The only member that hands back its result as a plain int rather than through an Observable
     * or listener; it also takes an isHs flag that the Observable variant lacks.
     */
    int queryDevOnlineStateSync(String deviceId, boolean isHs);

    Observable<DeviceCard> queryDevAbilityAndChannelNum(DeviceCard devTypeCard);
}
