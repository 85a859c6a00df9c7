/*
 * Wraps player-core, device-SDK and share-SDK calls behind the preview contract, so the preview
 * screen reaches those APIs through one object. Calls that block on the player run inside RxJava
 * Observables on the io scheduler, and some also switch delivery to the Android main thread. Quick
 * calls pass the caller's listener straight to the SDK. Results are mostly integer status codes
 * from the player, while modifyStream and convertHangUpTypeToPlayStateError also produce codes of
 * their own.
 */
package com.taltalia.eye.preview.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.play.model.PlayWindowBaseModelQv;
import com.taltalia.eye.preview.contract.PreviewContractQv;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.sdk.qv.api.QvDeviceCoreApi;
import com.taltalia.eye.sdk.qv.api.QvPlayerCoreApi;
import com.taltalia.openapi.QvDeviceSDK;
import com.taltalia.openapi.QvShareSDK;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvFileUtils;
import com.taltalia.qvnet.device.entity.QvAlarmOut;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreviewModelQv extends PlayWindowBaseModelQv implements PreviewContractQv.Model {

    /**
     * Fragment that owns this model, supplied once by the constructor.
     */
    private PreviewFragmentQv mContext;

    public static final byte NPC_UMSP_TALK_TYPE_IPC = 0x00;    //IPC
    public static final byte NPC_UMSP_TALK_TYPE_XVR = 0x01;     //XVR

    public static final byte NPC_UMSP_CHANNEL_TYPE_DIGITAL = 0x00; //数字通道
    public static final byte NPC_UMSP_CHANNEL_TYPE_ANALOG = 0x01; //模拟通道


    public PreviewModelQv(PreviewFragmentQv mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void setDeviceCallback(QvPlayerCore playerCore, QvPlayerCore.DeviceCallBackImp callBackImp){
        // A null core is skipped silently, so no callback is installed and no exception is raised.
        if (playerCore!=null){
            playerCore.setDeviceCallBack(callBackImp);
        }
    }

    @Override
    public void snapThumbnail(final Channel channel, QvPlayerCore playerCore) {

        // Returns without doing anything for a null channel, an empty uId or a core that is not
        // playing, so a thumbnail is only taken from live video.
        if (channel == null || TextUtils.isEmpty(channel.getuId()) || !QvPlayerCoreApi.isPlaying(playerCore)){
            return;
        }

        // The directory is derived from the device uId and the file name from the channel number.
        String path = QvPlayerCoreApi.getThumbnailPath(App.getInstance(), channel.getuId());
        String filePath = QvPlayerCoreApi.getThumbnailFileName(String.valueOf(channel.getChannelNo()));
        try {
            // The old file is deleted before the snapshot is written; any exception from either
            // step is printed and swallowed, so the caller gets no sign of failure.
            QvFileUtils.deleteFile(path + filePath);
            playerCore.snapShot(path,filePath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void openTalkSwitch(QvPlayerCore playerCore, int talkType, boolean isShortTalk, SimpleLoadListener listener) {
        // playerCore is not null-checked here, and the third argument is always passed as false.
        playerCore.vsuTalkStart(talkType,isShortTalk,false,listener);
    }

    @Override
    public void closeTalkSwitch(QvPlayerCore playerCore) {
        playerCore.vsuTalkStop(false);
    }

    @Override
    public Observable<Integer> modifyStream(QvPlayerCore pc, int newStream) {
        // Emits one status from a background thread: -1 when pc is null, the setStream result in
        // state 4, -7 in states 5, 2 or 19, and 0 after a restart in any other state.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                int status = -1;
                if (null != pc){
                    int streamStatus = pc.getPlayerState();
                    // In state 4 the stream is changed in place; on success the thread waits
                    // before emitting, so the result arrives up to 2.5 s after the switch.
                    if (streamStatus == 4){
                        status = pc.setStream(newStream);
                        if (status == 0){
                            // wait up to 2.5s, stop early if the player reports an error
                            int TOTAL_TIME = 2500;
                            // times takes the values 0, 500, 1000, 1500 and 2000, giving at most
                            // five 500 ms sleeps; a negative player state ends the wait after the
                            // current sleep, but the emitted status stays 0.
                            for (int times = 0; times<TOTAL_TIME; times+=500){
                                SystemClock.sleep(500);
                                if (pc.getPlayerState()<0){
                                    break;
                                }
                            }
                        }
                    }else if (streamStatus == 5
                            || streamStatus == 2
                            || streamStatus == 19){
                        status = -7;
                    }else {
                        // status is set to 0 before the restart and the return values of stop,
                        // setStream and startPlay are ignored, so this branch reports 0 whatever
                        // they return, then waits 500 ms before emitting.
                        status = 0;
                        pc.stop();
                        pc.setStream(newStream);
                        pc.startPlay();
                        SystemClock.sleep(500);
                    }
                }

                LogUtil.i("modifyStream local ret = " + status);
                emitter.onNext(status);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> querySmartLightEnable(final QvPlayerCore pc, int channelNo, int abilityState) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Emits abilityState as given; neither pc nor channelNo is consulted.
                emitter.onNext(abilityState);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> querySmartLightMode(final QvPlayerCore pc, final int channelNo) {
        // No observeOn is applied, unlike modifySmartLightMode, so the value arrives on an io
        // thread unless the subscriber switches threads.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(pc.querySmartLightMode(channelNo));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> modifySmartLightMode(final QvPlayerCore pc, final int channelNo, final int lightMode) {
        // Emits the core's return code from setting the light mode, delivered on the main thread.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(pc.setSmartLightMode(channelNo, lightMode));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> queryChannelType(final QvPlayerCore pc, final Channel channel) {

        // Cloud devices get the type from the device-core API by uId and channel number, while
        // others query the player core on the io scheduler; both paths deliver on the main thread,
        // and channel must be non-null because it is read first.
        if (channel.isHsCloudDevice()) {
            return QvDeviceCoreApi.getInstance().getChannelType(channel.getuId(), channel.getChannelNo()).observeOn(AndroidSchedulers.mainThread());
        }

        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int channelType = pc.queryChannelType(channel.getChannelNo());
                emitter.onNext(channelType);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void getAlarmOutConfig(String deviceId, LoadListener<List<QvAlarmOut>> listener) {

        QvDeviceSDK.getInstance().getAlarmOutConfig(deviceId, listener);
    }

    @Override
    public void setAlarmOutConfig(String deviceId, QvAlarmOut qvAlarmOut, SimpleLoadListener listener) {

        QvDeviceSDK.getInstance().setAlarmOutConfig(deviceId, qvAlarmOut, listener);
    }

    @Override
    public void setDeviceShareStatus(String deviceId, boolean isAuditShare, SimpleLoadListener listener) {
        // isAuditShare becomes 1 or 0 for the share SDK, and the second argument is always an
        // empty string.
        QvShareSDK.getInstance().deviceAuditShare(deviceId, "", (isAuditShare ? 1 : 0), listener);
    }

    @Override
    public void updatePlayViewMode(ConcurrentHashMap<Integer, QvPlayerCore> corePlayerMap, int windowMode) {

        // ConcurrentHashMap's iterator never throws ConcurrentModificationException, so cores
        // added or removed during the loop may or may not get the new mode.
        Iterator<Map.Entry<Integer, QvPlayerCore>> iterator = corePlayerMap.entrySet().iterator();
        QvPlayerCore playerCore = null;
        while (iterator.hasNext()) {
            Map.Entry<Integer, QvPlayerCore> entry = iterator.next();
            playerCore = entry.getValue();
            playerCore.setWindowShownMode(windowMode);
        }
    }

    @Override
    public int convertHangUpTypeToPlayStateError(int type) {
        // Maps a hang-up type to a play-state code. Types 1 and 3 both give -27, and any type
        // without a case, such as 0 or 2, keeps the default 3; for example, type 6 returns -2.
        int state = 3;

        switch (type) {
            case 1:
            case 3:
                state = -27;
                break;
            case 4:
                state = -40;
                break;
            case 5:
                state = -43;
                break;
            case 6:
                state = -2;
                break;
            case 7:
                state = -45;
                break;
            case 8:
                state = -46;
                break;
            default:
                break;
        }
        return state;
    }

}
