/*
 * Exposes device operations (online state, bind state, ability query, add, list, delete, rename)
 * as RxJava Observables over one device API singleton, and keeps the local DeviceManager cache in
 * step with the results. Each public method gets the API through getApi, which resolves to the QV
 * implementation, and addDevice also has the dispatcher build its request from the card.
 * SdkComResult values are mapped to AppComResult. Delete, rename and the server list update
 * DeviceManager when the SDK reports success, while the online-state step stores whatever data it
 * receives. queryDeviceList chains a cache read, a server fetch and an online-state refresh in
 * order with concat.
 */
package com.taltalia.eye.sdk.core.helper;

import android.content.Context;

import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.base.api.IDeviceCoreApi;
import com.taltalia.eye.sdk.base.entity.SdkComResult;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;
import com.taltalia.eye.sdk.core.common.SdkLocalRet;
import com.taltalia.eye.sdk.core.dispatcher.SdkDeviceCoreDispatcher;
import com.taltalia.eye.sdk.core.util.SdkLocalRetUtil;
import com.taltalia.eye.sdk.qv.api.QvDeviceCoreApi;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.List;

public class SdkDeviceCoreHelper {
    private static final String TAG = "SDK_";

    /**
     * Filled lazily by getDispatcher and stays null until addDevice first needs it.
     */
    private SdkDeviceCoreDispatcher mDispatcher;

    private SdkDeviceCoreHelper() {
    }

    public static SdkDeviceCoreHelper getInstance() {
        return SdkDeviceCoreHelper.SingletonInstance.INSTANCE;
    }


    public Observable<Integer> queryDevOnlineState(String uId) {
        return getApi().queryDevOnlineState(uId);
    }

    public Observable<Integer> queryDevBindState(String uId, boolean isHsCloudDev) {
        return getApi().queryDevBindState(uId, isHsCloudDev);
    }

    public Observable<DeviceCard> queryDevAbilityAndChannelNum(DeviceCard deviceCard) {
        return getApi().queryDevAbilityAndChannelNum(deviceCard);
    }

    /**
     * The dispatcher turns the card into a DeviceAddParam, and the Boolean from the API is passed
     * straight through without touching DeviceManager.
     */
    public Observable<Boolean> addDevice(DeviceCard card) {
        DeviceAddParam deviceAddParam = getDispatcher().getDeviceAddParam(card);
        return getApi().addDevice(deviceAddParam);
    }

    /**
     * Always includes the local-cache stage, so the first item a subscriber sees is the
     * cached-list result, even when that result reports no data.
     */
    public Observable<AppComResult<List<Device>>> queryDeviceList(boolean shouldQueryOnlineState) {
        return queryDeviceList(true, shouldQueryOnlineState);
    }

    /**
     * Builds three cold stages and picks which to concatenate. For example, (true, true) emits the
     * local result, then the server result, then the online-state result, while (false, false)
     * returns only the server stage. concat subscribes each stage after the previous one
     * completes, so an error in one stage stops the later ones.
     */
    public Observable<AppComResult<List<Device>>> queryDeviceList(boolean shouldQueryLocal, boolean shouldQueryOnlineState) {
        // Emits exactly one item and then completes, which concat needs before it moves on. The
        // item carries the cached list with RET_DEV_LOCAL_DEV_LIST_HAS_DATA when the list is
        // non-empty, and otherwise ERR_DEV_LOCAL_DEV_LIST_NO_DATA with no list.
        Observable<AppComResult<List<Device>>> getListFromLocal = Observable.create(new ObservableOnSubscribe<AppComResult<List<Device>>>() {
            @Override
            public void subscribe(ObservableEmitter<AppComResult<List<Device>>> emitter) throws Exception {
                List<Device> deviceList = DeviceManager.getDeviceList();
                LogUtil.i("show device local device:" + Arrays.toString(deviceList.toArray()));
                if (deviceList.size() > 0) {
                    emitter.onNext(new AppComResult<>(SdkLocalRet.RET_DEV_LOCAL_DEV_LIST_HAS_DATA, deviceList));
                } else {
                    emitter.onNext(new AppComResult<>(SdkLocalRet.ERR_DEV_LOCAL_DEV_LIST_NO_DATA));
                }
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        // On success the server list is written into DeviceManager before conversion, so a
        // following online-state stage reads the updated cache when its map builds the result.
        Observable<AppComResult<List<Device>>> getDeviceFromServer = getApi().queryDeviceList()
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<SdkComResult<List<Device>>, AppComResult<List<Device>>>() {
                    @Override
                    public AppComResult<List<Device>> apply(SdkComResult<List<Device>> sdkComResult) throws Exception {
                        if (sdkComResult.bRetSuccess()) {
                            LogUtil.i("show device server device:" + Arrays.toString(sdkComResult.getRespData().toArray()));
                            DeviceManager.updateDeviceListFromServer(sdkComResult.getRespData());
                        }
                        return sdkComResult.convertToAppComResult();
                    }
                });
        // The DeviceManager.getDeviceList() argument is evaluated while this chain is assembled,
        // before the local or server stages run. The map merges the returned states into the
        // cache, then emits the whole cached list with the SDK's local return code and a message
        // derived from that code and the error response.
        Observable<AppComResult<List<Device>>> getOnlineState = getApi().queryDeviceListOnlineState(DeviceManager.getDeviceList())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<SdkComResult<List<Device>>, AppComResult<List<Device>>>() {
                    @Override
                    public AppComResult<List<Device>> apply(SdkComResult<List<Device>> result) throws Exception {
                        DeviceManager.updateDeviceListOnlineState(result.getRespData());
                        AppComResult<List<Device>> appResult = new AppComResult<>(result.getLocalRet(), DeviceManager.getDeviceList());
                        appResult.setRetMsg(SdkLocalRetUtil.getRetMsgFromSdkComResult(result.getLocalRet(), result.getErrorResp()));
                        return appResult;
                    }
                });
        if (shouldQueryLocal) {
            if (shouldQueryOnlineState) {
                return Observable.concat(getListFromLocal, getDeviceFromServer, getOnlineState);
            }
            return Observable.concat(getListFromLocal, getDeviceFromServer);
        }
        if (shouldQueryOnlineState) {
            return Observable.concat(getDeviceFromServer, getOnlineState);
        }
        return getDeviceFromServer;
    }

    /**
     * On success the device is removed from DeviceManager and its uId from AppVariate's
     * checked-device list, so later list reads no longer show it. On failure nothing local
     * changes, and the converted result still reaches the subscriber.
     */
    public Observable<AppComResult> deleteDevice(DeviceCard card) {
        return getApi().deleteDevice(card.getuId())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<SdkComResult, AppComResult>() {
                    @Override
                    public AppComResult apply(SdkComResult response) throws Exception {
                        if (response.bRetSuccess()) {
                            DeviceManager.removeDevice(card.getuId());
                            AppVariate.getCheckedDevUidList().remove(card.getuId());
                        }
                        return response.convertToAppComResult();
                    }
                });
    }

    /**
     * Sends the card's current name, and the cache is renamed only after the SDK reports success,
     * so a failed call leaves the old name in DeviceManager.
     */
    public Observable<AppComResult> modifyDeviceName(DeviceCard card) {
        return getApi().modifyDeviceName(card.getuId(), card.getDevName())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<SdkComResult, AppComResult>() {
                    @Override
                    public AppComResult apply(SdkComResult response) throws Exception {
                        if (response.bRetSuccess()) {
                            DeviceManager.modifyDeviceName(card.getuId(), card.getDevName());
                        }
                        return response.convertToAppComResult();
                    }
                });
    }

    private IDeviceCoreApi getApi() {
        return getApiByProtocol(SdkErrorResp.SDK_PROTOCOL_QV);
    }

    /**
     * The switch has only a default branch, so every protocol value, including the QV one passed
     * by getApi, yields the QvDeviceCoreApi singleton.
     */
    private IDeviceCoreApi getApiByProtocol(int protocolType) {
        switch (protocolType) {
            default:
                return QvDeviceCoreApi.getInstance();
        }
    }

    /**
     * Fetches the dispatcher singleton on first use and keeps it in mDispatcher, so later calls
     * skip the lookup.
     */
    private SdkDeviceCoreDispatcher getDispatcher() {
        SdkDeviceCoreDispatcher dispatcher = mDispatcher;
        if (dispatcher == null) {
            dispatcher = SdkDeviceCoreDispatcher.getInstance();
            mDispatcher = dispatcher;
        }
        return dispatcher;
    }

    private static Context getAppContext() {
        return SdkBaseUtil.getAppContext();
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, creating
     * INSTANCE exactly once.
     */
    private static class SingletonInstance {
        private static final SdkDeviceCoreHelper INSTANCE = new SdkDeviceCoreHelper();
    }
}
