/*
 * Wraps the device SDK for the app, mostly as RxJava Observables that run on the io scheduler.
 * Device listing, binding, naming and online-state calls pass straight through to a lazily cached
 * QvSdkApi. Media searches build a QvSearchParam from a Channel plus a Video or Picture and query
 * either QvDeviceSDK or QvDeviceCore. The face-database query refills the list shared through
 * FaceDatabaseManager. A one-time network listener clears network ports when the connection drops
 * and resets the port server when it comes back.
 */
package com.taltalia.eye.sdk.qv.api;

import android.text.TextUtils;

import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.face.manager.FaceDatabaseManager;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.Picture;
import com.taltalia.eye.publico.entity.Video;
import com.taltalia.eye.publico.util.DateUtil;
import com.taltalia.eye.publico.util.NetUtil;
import com.taltalia.eye.publico.util.RxJavaUtils;
import com.taltalia.eye.sdk.base.api.IDeviceCoreApi;
import com.taltalia.eye.sdk.base.entity.SdkComResult;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;
import com.taltalia.eye.sdk.core.common.SdkStatus;
import com.taltalia.openapi.QvDeviceSDK;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvTimeUtils;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Single shared instance. Its fields are mutable state, and setNetworkWatch relies on them
 * persisting across calls.
 */
public class QvDeviceCoreApi implements IDeviceCoreApi {
    private QvSdkApi mSdkApi;
    /**
     * Three states: null means the listener was never registered, true means the last known
     * network state was connected, and false means a disconnect was seen.
     */
    private Boolean isNetworkWatch = null;

    /**
     * Caches the QvSdkApi at construction so later delegating calls reuse the same instance.
     */
    private QvDeviceCoreApi() {
        getSdkApi();
    }

    public static QvDeviceCoreApi getInstance() {
        return QvDeviceCoreApi.SingletonInstance.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, under the JVM's
     * class-initialisation locking.
     */
    private static class SingletonInstance {
        private static final QvDeviceCoreApi INSTANCE = new QvDeviceCoreApi();
    }

    @Override
    public Observable<Integer> queryDevOnlineState(String uId) {
        return getSdkApi().queryDevOnlineState(uId);
    }

    @Override
    public Observable<Integer> queryDevBindState(String uId, boolean isHsCloudDev) {
        return getSdkApi().queryDevBindState(uId, isHsCloudDev);
    }

    @Override
    public Observable<DeviceCard> queryDevAbilityAndChannelNum(DeviceCard card) {
        return getSdkApi().queryDevAbilityAndChannelNum(card);
    }

    /**
     * Adding maps to binding the device on the SDK side, and deleteDevice below maps to unbinding.
     */
    @Override
    public Observable<Boolean> addDevice(DeviceAddParam param) {
        return getSdkApi().bindDevice(param);
    }

    @Override
    public Observable<SdkComResult<List<Device>>> queryDeviceList() {
        return getSdkApi().queryServerDeviceList();
    }

    @Override
    public Observable<SdkComResult<List<Device>>> queryDeviceListOnlineState(List<Device> deviceList) {
        return getSdkApi().queryDevListOnlineState(deviceList);
    }

    @Override
    public Observable<SdkComResult> deleteDevice(String uId) {
        return getSdkApi().unbindDevice(uId);
    }

    @Override
    public Observable<SdkComResult> modifyDeviceName(String uId, String deviceName) {
        return getSdkApi().modifyDeviceName(uId, deviceName);
    }

    @Override
    public void setNetworkWatch() {
        // Any non-null value means the listener is already bound, so repeated calls register
        // nothing new.
        if (isNetworkWatch != null) {
            return;
        }
        // Starting at true means the first connected callback does not trigger a port-server
        // reset.
        isNetworkWatch = true;
        LogUtil.i("setNetworkWatch");
        NetUtil.bindNetState(App.getInstance(), isConnect -> {
            LogUtil.i("network state: " + isConnect);
            if (isConnect) {
                // Resets only on a reconnect after a recorded disconnect (false then connected).
                // Repeated connected callbacks skip it.
                if (!isNetworkWatch) {
                    // The native reset is handed to RxJavaUtils.Wait with a zero delay rather than
                    // run inline in the network callback.
                    RxJavaUtils.Wait(0, () -> {
                        LogUtil.i("ResetNetPortServer");
                        QvJniApi.ResetNetPortServer();
                    });
                }
                isNetworkWatch = true;
            } else {
                isNetworkWatch = false;
                // Clears every cached port on disconnect, so ports must be resolved again after
                // reconnecting.
                NetworkPortUtil.clearAllPort();
            }
        });
    }

    public Observable<QvResult<QvSearchMedia>> searchVideoFileList(final Channel channel, final Video video) {
        return Observable.create(new ObservableOnSubscribe<QvResult<QvSearchMedia>>() {
                    @Override
                    public void subscribe(ObservableEmitter<QvResult<QvSearchMedia>> e) throws Exception {
                        // A null argument ends the stream with an error and no value, so
                        // subscribers must handle onError.
                        if (channel==null || video == null) {
                            LogUtil.e("searchVideoFileList" + " param == null");
                            e.onError(new NullPointerException());
                        }else{
                            // Both bounds are formatted with the same literal-quoted pattern
                            // before being wrapped in QvDateTime.
                            String beginTime = QvTimeUtils.date2String(video.getStartDate(),"yyyy-MM-dd't'HH:mm:ss'z'");
                            String endTime = QvTimeUtils.date2String(video.getEndDate(),"yyyy-MM-dd't'HH:mm:ss'z'");
                            QvSearchParam searchParam = new QvSearchParam(SdkStatus.FILE_TYPE_MEDIA, video.getRecordType(), channel.getPlaybackStream(), channel.getChannelNo(),
                                    new QvDateTime(beginTime), new QvDateTime(endTime));
                            LogUtil.i("searchVideoFileList", "searchParam streamType = " + searchParam.getStreamType()+", beginDate = "+beginTime+", endTime = "+endTime);
                            // getRecord answers through a callback, so the value and completion
                            // are emitted from that callback, not when subscribe returns.
                            QvDeviceSDK.getInstance().getRecord(channel.getuId(), searchParam, result -> {
                                e.onNext(result);
                                e.onComplete();
                            });
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<QvResult<QvSearchMedia>> searchPlaybackPictureFileList(final Channel channel, final Picture picture) {
        return Observable.create(new ObservableOnSubscribe<QvResult<QvSearchMedia>>() {
                    @Override
                    public void subscribe(ObservableEmitter<QvResult<QvSearchMedia>> e) throws Exception {
                        if (channel==null || picture == null) {
                            LogUtil.e("searchPlaybackPictureFileList" + " param == null");
                            e.onError(new NullPointerException());
                        }else{

                            // Picture searches always use the picture file type and all record
                            // types. The time bounds come from DateUtil.convertToXmlTime, not the
                            // pattern used for videos.
                            QvSearchParam searchParam = new QvSearchParam(SdkStatus.FILE_TYPE_PIC, SdkStatus.REC_TYPE_ALL, channel.getPlaybackStream(), channel.getChannelNo(),
                                    new QvDateTime(DateUtil.convertToXmlTime(picture.getStartDateTime())), new QvDateTime(DateUtil.convertToXmlTime(picture.getEndDateTime())));
                            // This query is synchronous, so the io scheduler keeps it off the
                            // caller's thread.
                            QvResult<QvSearchMedia> qvResult = QvDeviceCore.getInstance().searchMediaFileList(channel.parseQvDevice(), searchParam);
                            e.onNext(qvResult);
                            e.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    public Observable<QvResult<QvSearchMedia>> searchFaceVideoFileList(final Channel channel, final Video video) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if(channel != null && video != null){
                    // The stream port only gates the search. A value below 1 errors with message
                    // "-1", and a valid port is emitted but never read by the map step.
                    int port = NetworkPortUtil.devStreamPort(channel.getuId());
                    if(port < 1){
                        e.onError(new Exception("-1"));
                    }else{
                        e.onNext(port);
                        e.onComplete();
                    }
                }else{
                    LogUtil.e("searchVideoFileList 传入参数为空");
                    e.onError(new NullPointerException());
                }
            }
        }).map(new Function<Integer, QvResult<QvSearchMedia>>() {
            @Override
            public QvResult<QvSearchMedia> apply(Integer ret) throws Exception {
                // channel and video are not null here, because the upstream step errors on null
                // before map runs. The file type is the literal 1, not a SdkStatus constant.
                QvSearchParam searchParam = new QvSearchParam(1, video.getRecordType(), channel.getPlaybackStream(), channel.getChannelNo(),
                        new QvDateTime(DateUtil.convertToXmlTime(video.getStartDate())), new QvDateTime(DateUtil.convertToXmlTime(video.getEndDate())));
                LogUtil.d("searchVideoFileList","searchParam streamType = "+searchParam.getStreamType());
                return QvDeviceCore.getInstance().searchMediaFileList(channel.parseQvDevice(), searchParam);
            }
        }).subscribeOn(Schedulers.io());
    }

    //查询设备所属的人脸库
    public Observable<QvResult<List<QvFaceDatabase>>> queryFaceDatabaseList(final QvDevice qvDevice) {
       // Results are delivered on the Android main thread, so the shared list is updated there.
       return QvDeviceCore.getInstance().queryFaceDatabaseList(qvDevice).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The shared list is emptied at subscription time, so after a failed query
                        // it stays empty instead of keeping stale entries.
                        FaceDatabaseManager.getFaceDatabaseList().clear();
                    }
                })
                .doOnNext(new Consumer<QvResult<List<QvFaceDatabase>>>() {
                    @Override
                    public void accept(QvResult<List<QvFaceDatabase>> result) throws Exception {
                        // Only a zero code with a non-null result fills the list.
                        if (result.getCode() == 0&&result.getResult() != null) {
                            FaceDatabaseManager.getFaceDatabaseList().addAll(result.getResult());
                        }
                    }
                });
    }

    /**
     * Drops everything from the last colon on. "cam:01" gives "cam", "a:b:c" gives "a:b", a name
     * starting with ":" gives "", and a name without a colon is returned unchanged.
     */
    public String parseDeviceName(String deviceName){
        try {
            if (!TextUtils.isEmpty(deviceName)){
                int index = deviceName.lastIndexOf(":");
                if (index >= 0) {
                    deviceName = deviceName.substring(0, index);
                }
                return deviceName;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached for null or empty input, or if the try block throws.
        return "";
    }

    /**
     *
     * @param uId uid
     * @param channelNo 通道号
     * @return 通道类型，查询失败或未找到该通道时为 3
     */
    @Override
    public Observable<Integer> getChannelType(String uId, int channelNo) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // The channel list arrives through a callback, and the value is emitted from
                // there.
                QvDeviceSDK.getInstance().getAllChannelType(uId, qvResult -> {
                    int channelType = 3;
                    if(qvResult.getCode()==0){
                        List<QvDevice.Channel> channelList = qvResult.getResult();
                        // Channel numbers above the list size skip the search. With 4 channels,
                        // channelNo 5 returns the default without looping.
                        if(channelNo<=channelList.size()){
                            for(QvDevice.Channel channel:channelList){
                                if(channel.getChannel()==channelNo){
                                    channelType = channel.getChannelType();
                                    break;
                                }
                            }
                        }
                    }
                    e.onNext(channelType);
                    e.onComplete();
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Lazily fetches the QvSdkApi singleton. It is filled by the constructor, so later calls
     * return the cached reference.
     */
    private QvSdkApi getSdkApi() {
        if (mSdkApi == null) {
            mSdkApi = QvSdkApi.getInstance();
        }
        return mSdkApi;
    }

}
