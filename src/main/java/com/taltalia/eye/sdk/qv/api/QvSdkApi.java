/*
 * Adapts a lower-level device SDK (QvOpenSDK, QvCore, QvDeviceCore, QvJniApi and a compat manager)
 * to the app's IQvSdkApi. It covers SDK start-up, account register, login and password reset, and
 * device bind, unbind, rename, list and online-state queries. Account calls report through a
 * LoadListener: result code 0 goes to onSuccess, and any other code goes through dealFailedResp as
 * an SdkErrorResp. Device calls wrap each callback-based SDK call in an RxJava Observable that
 * emits either a value or an SdkComResult, which carries a local result code plus the raw SDK
 * code. The class keeps no state of its own; it reads and writes SpUtil preferences, AppVariate's
 * user and DeviceManager's list of devices awaiting share acceptance.
 */
package com.taltalia.eye.sdk.qv.api;

import android.content.Context;
import android.text.TextUtils;

import com.taltalia.compaths.QvCompatHsManager;
import com.taltalia.core.QvCore;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.R;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.exception.UnsupportDeviceException;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.EmitterUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.sdk.base.entity.SdkComResult;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;
import com.taltalia.eye.sdk.core.common.SdkLocalRet;
import com.taltalia.eye.sdk.qv.processor.QvDeviceCoreProcessor;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.p2pv1.QvP2PClientV1;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvBase64;
import com.taltalia.qvlib.util.QvEncryptKeyStoreUtil;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvweb.publico.entity.QvRespHeader;
import com.taltalia.qvweb.publico.entity.QvUser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton with no instance fields, so every caller shares the same behaviour.
 */
class QvSdkApi implements IQvSdkApi {
    /**
     * Passed as the tag argument to the two-argument LogUtil calls.
     */
    private static final String TAG = "=SDK_QV= ";
    /**
     * Zero is the success code for both the int callbacks and QvResult.getCode() compared
     * throughout this class.
     */
    private static final int RESULT_OK = 0;

    private QvSdkApi() {}

    /**
     * Holder idiom: INSTANCE is built the first time SingletonInstance is touched, and JVM class
     * initialisation runs that only once even under concurrent calls.
     */
    public static QvSdkApi getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final QvSdkApi INSTANCE = new QvSdkApi();
    }

    /**
     * Turns HTTP debug output and core logging on or off together.
     */
    @Override
    public void setSdkLogSwitch(boolean isShown) {
        SDKConfig.DEBUG_HTTP = isShown;
        QvCore.getInstance().setLogShown(isShown);
    }

    @Override
    public void initSdk(String serverAddress, int serverPort, String hsServerAddress, String albumPath,
                        String videoPath, String thumbnailPath, String oemIds, final LoadListener listener) {
        LogUtil.i("init QvSdk --> serverAddress = " + serverAddress + ", serverPort = " + serverPort +
                ", hsServerAddress = " + hsServerAddress + "，oemIds = " + oemIds);

        // A stored address that differs from the one passed in, for example A stored and B passed,
        // clears the saved password and auto-login before B is recorded. An empty stored address
        // just records the new one without clearing anything.
        String lastAddress = SpUtil.getInstance().getLastServerAddress();
        if (TextUtils.isEmpty(lastAddress)) {
            SpUtil.getInstance().setLastServerAddress(serverAddress);
        } else if (!lastAddress.equals(serverAddress)) {
            SDKVariates.applicationContext = getAppContext();
            resetAppInfo();
            LogUtil.e("server address change,clear sdk & app sp info");
            // This write must come after resetAppInfo, because resetAppInfo blanks the stored
            // address.
            SpUtil.getInstance().setLastServerAddress(serverAddress);
        }

        QvCore.getInstance().setAudioParam(true, true, false);
        QvCore.getInstance().setAesKey(QvEncryptKeyStoreUtil.get());
        // The key is the Base64 of oemIds plus a fixed suffix; a null oemIds becomes the text
        // "null" through string concatenation.
        String key = QvBase64.encode((oemIds + "&3001&0").getBytes());
        // Built here and handed to QvOpenSDK through setCompatManager below, with the HS server
        // address and push flag already set.
        QvCompatHsManager hsManager = new QvCompatHsManager(App.getInstance());
        hsManager.setAddress(hsServerAddress);
        hsManager.setPushFlag("1000000262");

        // The listener is set through QvOpenSDK before start(), so a completion during start()
        // still reaches it and it is dropped after the first one. Its onComplete is always called
        // with null. Because listener is used without a null check, callers must pass one.
        QvOpenSDK.getInstance().setInitListener(new QvCore.InitListener() {
            @Override
            public void onComplete() {
                listener.onComplete(null);
            }
        });
        // All setters are chained before start(), so the service, key, paths, auth settings, P2P
        // client and compat manager are in place when the SDK starts.
        QvOpenSDK.getInstance()
                .setService(serverAddress, serverPort)
                .setKey(key)
                .setFilePath(albumPath,videoPath,thumbnailPath)
                .setAuthMode(0)
                .setAuthVersionCode(2)
                .setP2PManager(QvP2PClientV1.getInstance())
                .setLoginDirectShareMode(true)
                .setCompatManager(hsManager)
                .start(App.getInstance());
    }

    /**
     * Clears the core's stored server address and the preference values for server address,
     * password, auto-login and the preview channel map.
     */
    private void resetAppInfo() {
        QvCore.getInstance().clearLocalServerAddress();
        SpUtil.getInstance().setLastServerAddress("");
        SpUtil.getInstance().setPassword("");
        SpUtil.getInstance().setAutoLogin(false);
        SpUtil.getInstance().setPreviewChannelMap(null);
    }

    /**
     * An empty string is passed as the fourth register argument. Success calls onSuccess(null);
     * both paths tolerate a null listener.
     */
    @Override
    public void userRegisterByEmail(final String email, final String pwd, final String nickName, final LoadListener<Object, SdkErrorResp> listener) {
        QvOpenSDK.getInstance().accountRegisterByEmail(email, pwd, nickName, "", new SimpleLoadListener() {
            @Override
            public void onResult(int ret) {
                LogUtil.i("userRegisterByEmail onResult ret = " + ret);
                if (ret == RESULT_OK){
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else {
                    dealFailedResp(ret, listener);
                }
            }
        });
    }

    /**
     * Chains two async calls on the io scheduler: setAuthMode(0), then, only if that returns 0,
     * userLogin. The resulting code is observed on the main thread, so the listener is called
     * there. A code of 0 calls onSuccess(0), and any other code goes to dealFailedResp.
     */
    @Override
    public void userLogin(final String account, final String pwd, final LoadListener<Object, SdkErrorResp> listener) {
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                QvOpenSDK.getInstance().setAuthMode(0, new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        // A non-zero setAuthMode code is emitted as the result, and no login is
                        // attempted.
                        if (ret == RESULT_OK) {
                            QvOpenSDK.getInstance().userLogin(account, pwd, new com.taltalia.publico.common.LoadListener<QvUser>() {
                                @Override
                                public void onResult(QvResult<QvUser> result) {
                                    LogUtil.i("userLogin onResutl ret = " + result.getCode());
                                    if (result.getCode() == RESULT_OK) {
                                        QvUser user = result.getResult();
                                        String userId = user.getId();
                                        String nickName = user.getNick();
                                        LogUtil.d("userLogin onSuccess userId = " + userId + ", nick = " + nickName);
                                        // Only non-empty values overwrite the app user's id and
                                        // nickname; empty ones leave the previous values in place.
                                        if (!TextUtils.isEmpty(userId)){
                                            AppVariate.getUser().setId(userId);
                                        }
                                        if (!TextUtils.isEmpty(nickName)){
                                            AppVariate.getUser().setNickName(nickName);
                                        }
                                    }

                                    // The code is emitted on success and failure alike; onNext
                                    // decides which listener method runs.
                                    emitter.onNext(result.getCode());
                                    emitter.onComplete();
                                }
                            });
                        } else {
                            emitter.onNext(ret);
                            emitter.onComplete();
                        }

                    }
                });
            }
        }).timeout(20, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                LogUtil.i("userLogin onNext ret = " + integer);
                if (integer == RESULT_OK) {
                    if (listener != null){
                        listener.onSuccess(0);
                    }
                } else {
                    dealFailedResp(integer,listener);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("userLogin timeout e = " + e.getMessage());
                // Every error is reported with code -10015, whether it came from the 20-second
                // timeout or from something else in the chain.
                dealFailedResp(-10015,listener);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Same result mapping as userRegisterByEmail: onSuccess(null) on code 0, otherwise
     * dealFailedResp.
     */
    @Override
    public void resetUserPwdByEmail(String email, final LoadListener<Object, SdkErrorResp> listener) {
        QvOpenSDK.getInstance().resetPasswordSendByEmail(email, new SimpleLoadListener() {
            @Override
            public void onResult(int ret) {
                LogUtil.i("resetUserPwdByEmail onResult ret = " + ret);
                if (ret == RESULT_OK){
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                } else {
                    dealFailedResp(ret,listener);
                }
            }
        });
    }

    /**
     * Delegates directly; no scheduler is applied here.
     */
    @Override
    public Observable<Integer> queryDevOnlineState(String uId) {
        return QvDeviceCore.getInstance().getDeviceStatus(uId);
    }

    /**
     * HS cloud devices are queried through the compat manager, and all others through the JNI
     * layer. Any negative state, or an empty uId, collapses to -2; for example, a native -1
     * returns -2, while 1 is returned unchanged. queryDevListOnlineState calls this once per
     * device on the io scheduler.
     */
    @Override
    public int queryDevOnlineStateSync(String uId, boolean isHsCloudDev) {
        if (TextUtils.isEmpty(uId)){
            return -2;
        }

        int state;
        if (isHsCloudDev){
            state = SDKVariates.getCompatManager().getDirectDeviceStatus(uId);
        } else {
            state = QvJniApi.getDevState(uId);
        }

        LogUtil.e(TAG, "queryDevOnlineStateSync uId = " + uId + ",isHsCloudDev = " + isHsCloudDev + ",state = " + state);
        return state < 0 ? -2 : state;
    }

    @Override
    public Observable<Integer> queryDevBindState(final String uId, final boolean isHsCloudDev) {
        QvDevice device = new QvDevice();
        device.setUmid(uId);
        // Emits the bind status integer on code 0; otherwise the stream errors through
        // EmitterUtils with the SDK code.
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                QvOpenSDK.getInstance().getDeviceBindStatus(uId,isHsCloudDev,new com.taltalia.publico.common.LoadListener<Integer>() {
                    @Override
                    public void onResult(QvResult<Integer> result) {
                        if (result.getCode() == RESULT_OK) {
                            emitter.onNext(result.getResult());
                            emitter.onComplete();
                        } else {
                            EmitterUtils.onError(emitter,result.getCode());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Mutates the given card in place and emits that same instance. No subscribeOn is applied, so
     * the work runs on whatever thread the caller subscribes on.
     */
    @Override
    public Observable<DeviceCard> queryDevAbilityAndChannelNum(final DeviceCard device) {
        return Observable.create(new ObservableOnSubscribe<DeviceCard>() {
            @Override
            public void subscribe(final ObservableEmitter<DeviceCard> emitter) throws Exception {
                // Only HS cloud devices are queried; other cards pass through untouched.
                if (device.isHsCloudDevice()){
                    final QvDevice qvDevice = device.convertToQvDevice();
                    SDKVariates.getCompatManager().getChannelNum(qvDevice, new com.taltalia.publico.common.LoadListener<Integer>() {
                        @Override
                        public void onResult(QvResult<Integer> result) {
                            if (result.getCode() == RESULT_OK){
                                LogUtil.i("queryDevAbilityAndChannelNum", "cgiType = " + qvDevice.getCgiType() +
                                        ", channelNum = " + String.valueOf(result.getResult()));
                                // The transparent data copied here is whatever qvDevice holds once
                                // getChannelNum has answered.
                                device.setChannelNum(result.getResult());
                                device.setTransparentData(qvDevice.getTransparentBasedata());
                            } else {
                                // If the channel query fails, the card falls back to 1 channel and
                                // empty transparent data, and it is still emitted rather than
                                // erroring the stream.
                                device.setChannelNum(1);
                                device.setTransparentData("");
                            }

                            emitter.onNext(device);
                            emitter.onComplete();
                        }
                    });
                } else {
                    emitter.onNext(device);
                    emitter.onComplete();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> bindDevice(final DeviceAddParam param){
        // The conversion runs when bindDevice is called, not when the Observable is subscribed.
        final QvDevice qvDevice = param.convertToQvDevice();
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                // HS devices bind with the converted QvDevice. Others bind with uId, name and auth
                // code, and their bound device must also pass the VSU type/model check.
                if (param.isHsDevice()){
                    QvOpenSDK.getInstance().bindHsDevice(qvDevice, new SimpleLoadListener() {
                        @Override
                        public void onResult(int ret) {
                            if (ret == RESULT_OK) {
                                e.onNext(true);
                                e.onComplete();
                            } else {
                                dealBindDeviceFail(e,ret);
                            }
                        }
                    });
                } else {
                    QvOpenSDK.getInstance().bindDevice(param.getuId(), param.getDevName(), param.getQv_authCode(), new com.taltalia.publico.common.LoadListener<QvDevice>() {

                        @Override
                        public void onResult(QvResult<QvDevice> result) {
                            if (result.getCode() == RESULT_OK) {
                                QvDevice device = result.getResult();
                                String devType = device.getType();
                                String devModel = device.getModel();
                                if (DeviceHelper.getInstance().isVsuDevice(devType, devModel)) {
                                    e.onNext(true);
                                    e.onComplete();
                                } else {
                                    // A successful server bind is still reported as an error here,
                                    // carrying an UnsupportDeviceException with the localised
                                    // message, when the bound device is not VSU.
                                    String toast = getAppContext().getString(R.string.device_add_err_no_support);
                                    EmitterUtils.onError(e,new UnsupportDeviceException(toast));
                                }
                            }else {
                                dealBindDeviceFail(e, result.getCode());
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Turns the SDK code into a user-facing message through QvDeviceCoreProcessor and ends the
     * stream with it as an error.
     */
    private void dealBindDeviceFail(ObservableEmitter emitter, int ret){
        String respErrorMsg = QvDeviceCoreProcessor.getInstance().getRespAddDeviceErrorMsg(ret);
        EmitterUtils.onError(emitter,respErrorMsg);
    }

    @Override
    public Observable<SdkComResult<List<Device>>> queryServerDeviceList() {
        // A failure does not error the stream; it emits an SdkComResult with
        // ERR_DEV_GET_DEV_LIST_F and the raw code. A null success list becomes empty, so a
        // successful call always reaches dealGetDeviceListSuccess.
        return Observable.create(new ObservableOnSubscribe<SdkComResult<List<Device>>>() {
            @Override
            public void subscribe(final ObservableEmitter<SdkComResult<List<Device>>> emitter) throws Exception {
                QvOpenSDK.getInstance().getDeviceList(new com.taltalia.publico.common.LoadListener<List<QvDevice>>() {
                    @Override
                    public void onResult(QvResult<List<QvDevice>> result) {
                        if (result.getCode() == RESULT_OK) {
                            List<QvDevice> list = result.getResult();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            dealGetDeviceListSuccess(list, emitter);
                        } else {
                            LogUtil.e("queryServerDeviceList onFail ret =  " + result.getCode());

                            SdkComResult com = new SdkComResult(SdkLocalRet.ERR_DEV_GET_DEV_LIST_F);
                            com.setQvErrorResp(result.getCode());
                            emitter.onNext(com);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Keeps devices whose model is 3, or model 2 when DeviceHelper counts them as VSU, or any HS
     * device; && binds tighter than ||. For example, model 2 with a non-VSU type that is not HS is
     * dropped. Null entries are skipped.
     */
    private void dealGetDeviceListSuccess(List<QvDevice> list, ObservableEmitter<SdkComResult<List<Device>>> emitter) {
        LogUtil.i("queryServerDeviceList onSuccess");
        List<Device> dataList = new ArrayList<>();
        // The wait list is cleared first, so after this call it holds only devices from this
        // fetch.
        DeviceManager.getWaitAcceptShareDevList().clear();
        if (list != null){
            for (QvDevice qvDevice : list){
                if (qvDevice == null){
                    continue;
                }
                int devType = qvDevice.getDeviceModel();
                String devModel = qvDevice.getModel();

                if (devType == 3 ||
                        devType == 2 && DeviceHelper.getInstance().isVsuDevice(qvDevice.getType(), devModel) ||
                        qvDevice.isHsDevice()) {
                    Device dev = new Device(qvDevice);
                    // Accepted shares go into the returned list; devices still awaiting acceptance
                    // go only into DeviceManager's wait list.
                    if (dev.isAcceptShare()) {
                        dataList.add(dev);
                    } else {
                        DeviceManager.getWaitAcceptShareDevList().add(dev);
                    }

                }
            }
        }

        SdkComResult com = new SdkComResult(SdkLocalRet.RET_DEV_GET_DEV_LIST_S, dataList);
        com.setQvErrorResp(RESULT_OK);
        emitter.onNext(com);
        emitter.onComplete();
    }

    /**
     * Queries each device one after another with the blocking sync call.
     */
    @Override
    public Observable<SdkComResult<List<Device>>> queryDevListOnlineState(final List<Device> devList) {
        return Observable.create(new ObservableOnSubscribe<SdkComResult<List<Device>>>() {
            @Override
            public void subscribe(ObservableEmitter<SdkComResult<List<Device>>> emitter) throws Exception {
                List<Device> tempList = new ArrayList<>();
                // Iterates over a copy of the list, but the Device objects are shared, so the
                // caller's devices get the new online state too.
                tempList.addAll(devList);
                for (Device device : tempList){
                    int state = queryDevOnlineStateSync(device.getuId(),device.isHsCloudDevice());
                    LogUtil.e(TAG, "queryDevListOnlineState uId = " + device.getuId() + ", onlineState = " + state);
                    device.setDevOnlineState(state);
                }

                SdkComResult com = new SdkComResult(SdkLocalRet.RET_DEV_GET_DEVS_STATE_S,tempList);
                // The local success code is also stored as the raw error code.
                com.setQvErrorResp(com.getLocalRet());
                emitter.onNext(com);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SdkComResult> unbindDevice(final String uId) {
        QvDevice device = new QvDevice();
        device.setUmid(uId);

        return Observable.create(new ObservableOnSubscribe<SdkComResult>() {
            @Override
            public void subscribe(final ObservableEmitter<SdkComResult> emitter) throws Exception {
                // Always emits exactly one SdkComResult, with a success or failure local code plus
                // the raw code, and never errors the stream.
                QvOpenSDK.getInstance().unbindDevice(uId, new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        LogUtil.e(TAG, "unbindDevice onResponse ret = " + ret);
                        SdkComResult comResult = new SdkComResult();
                        if (ret == RESULT_OK) {
                            comResult.setLocalRet(SdkLocalRet.RET_DEV_DEL_DEV_S);
                        } else {
                            comResult.setLocalRet(SdkLocalRet.ERR_DEV_DEL_DEV_F);
                        }
                        comResult.setQvErrorResp(ret);
                        emitter.onNext(comResult);
                        emitter.onComplete();
                    }
                });

            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SdkComResult> modifyDeviceName(final String deviceId, final String nickName) {
        return Observable.create(new ObservableOnSubscribe<SdkComResult>() {
            @Override
            public void subscribe(final ObservableEmitter<SdkComResult> emitter) throws Exception {
                // Same pattern as unbindDevice: one SdkComResult carrying RET_DEV_MOD_DEV_NAME_S
                // or ERR_DEV_MOD_DEV_NAME_F and the raw code.
                QvOpenSDK.getInstance().deviceModifyName(deviceId, nickName, new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        LogUtil.e(TAG, "deviceModifyName onResult ret = " + ret);
                        SdkComResult com = new SdkComResult();
                        if (ret == RESULT_OK) {
                            com.setLocalRet(SdkLocalRet.RET_DEV_MOD_DEV_NAME_S);
                        }else {
                            com.setLocalRet(SdkLocalRet.ERR_DEV_MOD_DEV_NAME_F);
                        }
                        com.setQvErrorResp(ret);
                        emitter.onNext(com);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Header result 0 calls onSuccess(0); any other result builds an error from the header's
     * command, extcode and extmsg. A null header or null listener does nothing.
     */
    private void dealSucceedResp(QvRespHeader respHead,LoadListener listener) {
        if (respHead != null && listener != null) {
            int ret = respHead.getResult();
            if (ret == RESULT_OK) {
                listener.onSuccess(ret);
            } else {
                SdkErrorResp resp = SdkErrorResp.createQvSdkErrorResp(ret, respHead.getCommand(), respHead.getExtcode(), respHead.getExtmsg());
                listener.onFail(resp);
            }
        }
    }

    /**
     * Builds an error from the code alone, with empty command and ext fields; a null listener is
     * ignored.
     */
    private void dealFailedResp(int errorCode, LoadListener<? extends Object, SdkErrorResp> listener) {
        if (listener != null) {
            SdkErrorResp resp = SdkErrorResp.createQvSdkErrorResp(errorCode, "", "", "");
            listener.onFail(resp);
        }
    }

    private Context getAppContext(){
        return SdkBaseUtil.getAppContext();
    }

}
