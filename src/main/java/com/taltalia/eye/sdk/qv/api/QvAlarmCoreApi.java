/*
 * Bridges alarm data between two event-type numberings and two record back ends. Device-side types
 * 0–19 are translated to server-side types and display names, and fixed arrays of server types
 * build the selectable event lists. Deleting a record and marking it read pick a back end from the
 * alarm's cloud type: 2 goes to the SDKVariates compat manager or LocalReadAlarmHelper, and any
 * other value goes to QvOpenSDK. Each of these calls is wrapped in an Observable that emits the
 * callback's code once and completes on the io scheduler. Strings are resolved against the App
 * instance or a passed Context.
 */
package com.taltalia.eye.sdk.qv.api;

import android.content.Context;
import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.alarm.entity.AlarmEvent;
import com.taltalia.eye.alarm.entity.AlarmInfo;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.helper.LocalReadAlarmHelper;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvnet.device.entity.QvAlarmEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QvAlarmCoreApi {

    /**
     * Device-side types 0–19 all have a name and a server mapping; isSupportAlarmEvent passes only
     * types below this bound.
     */
    private static final int ALARM_TYPE_NUM = 20;

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, so construction is
     * lazy and happens once without explicit locking.
     */
    private static class SingletonInstance {
        private static final QvAlarmCoreApi INSTANCE = new QvAlarmCoreApi();
    }

    public static QvAlarmCoreApi getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private QvSdkApi mSdkApi;

    /**
     * Caches the QvSdkApi singleton in mSdkApi at construction.
     */
    private QvAlarmCoreApi() {
        getSdkApi();
    }

    ///支持的告警事件
    private static final int[] HS_SUPPORT_CHANNEL_ABOUT_ALARM_EVENT_ARR = {
            2,
            3,
            4,
            10,
            11,
            12,
            13,
            14,
            15,
            24,
            25,
            26,
            27,
            28,
            23
    };

    /**
     * Server-side types offered for the eventType 5 case; 40 is named by the channel_type4 case of
     * getAlarmTypeTextByServer. The channel array above is in display order, and each of its 15
     * values has a case in that switch, so none of its entries gets an empty name.
     */
    private static final int[] QV_SUPPORT_DEV_ABOUT_ALARM_EVENT_ARR = {
            40
    };

    /**
     * Holds the same single server type as the QV array; getHsSupportAlarmEventList uses it for
     * eventType 5.
     */
    private static final int[] HS_SUPPORT_DEV_ABOUT_ALARM_EVENT_ARR = {
            40
    };

    /**
     * Builds one AlarmEvent per server type. eventType 5 selects the device array, giving a single
     * entry for 40; any other value selects the 15-entry channel array. Names come from
     * getAlarmTypeTextByServer with the app context, and enable state is left unset.
     */
    public List<AlarmEvent> getHsSupportAlarmEventList(int eventType) {
        List<AlarmEvent> list = new ArrayList<>();
        String alarmEventName;
        int[] eventTypeArr;
        if (eventType == 5) {
            eventTypeArr = HS_SUPPORT_DEV_ABOUT_ALARM_EVENT_ARR;
        } else {
            eventTypeArr = HS_SUPPORT_CHANNEL_ABOUT_ALARM_EVENT_ARR;
        }
        for (int eventTypeTemp : eventTypeArr) {
            AlarmEvent alarmEvent = new AlarmEvent();
            alarmEvent.setEventType(eventTypeTemp);
            alarmEventName = getAlarmTypeTextByServer(getAppContext(), eventTypeTemp);
            alarmEvent.setEventName(alarmEventName);
            list.add(alarmEvent);
        }
        return list;
    }

    public List<AlarmEvent> getQvSupportAlarmEventList(int eventType) {
        List<AlarmEvent> list = new ArrayList<>();
        String alarmEventName;
        // Starts empty, so any eventType other than 5 returns an empty list.
        int[] eventTypeArr = {};
        if (eventType == 5) {
            eventTypeArr = QV_SUPPORT_DEV_ABOUT_ALARM_EVENT_ARR;
        }
        for (int eventTypeTemp : eventTypeArr) {
            AlarmEvent alarmEvent = new AlarmEvent();
            alarmEvent.setEventType(eventTypeTemp);
            alarmEventName = getAlarmTypeTextByServer(getAppContext(), eventTypeTemp);
            alarmEvent.setEventName(alarmEventName);
            list.add(alarmEvent);
        }
        return list;
    }

    public List<AlarmEvent> convertSupportServerAlarmEventList(Context context,
                                                               List<QvAlarmEvent> qvSupportEventList,
                                                               boolean isSetAlarmEventEnable) {
        List<AlarmEvent> list = new ArrayList<>();
        // Null or empty input gives a new empty list, never null.
        if (qvSupportEventList == null || qvSupportEventList.size() == 0) {
            return list;
        }

        for (QvAlarmEvent qvAlarmEvent : qvSupportEventList) { //服务器支持的事件过滤
            if (qvAlarmEvent == null
                    || !isSupportAlarmEvent(qvAlarmEvent.getEventType())) {
                continue;
            }
            AlarmEvent alarmEvent = new AlarmEvent();
            int devAlarmType = qvAlarmEvent.getEventType();
            // The stored type is the server-side value, but the name is looked up by the device
            // value. For example, device type 7 becomes event type 24 with the alarm_type_move
            // text, the same text getAlarmTypeTextByServer gives for 24.
            alarmEvent.setEventType(convertDevAlarmTypeToServer(devAlarmType));
            String alarmEventName = getAlarmTypeTextByDev(context, devAlarmType);
            alarmEvent.setEventName(alarmEventName);

            // When the flag is false the enable state is not touched, so AlarmEvent keeps whatever
            // it holds by default.
            if (isSetAlarmEventEnable) {
                int enable = qvAlarmEvent.isEnable() ? 1 : 0;
                alarmEvent.setEnableState(enable);
            }
            list.add(alarmEvent);
        }
        return list;
    }

    /**
     * 告警类型
     *
     * @param alarmType 服务器告警事件类型,不是sdk定义的告警类型
     */
    public String getAlarmTypeTextByServer(Context context, int alarmType) {
        // Zero means no case matched; every unmatched type, 100002 included, returns an empty
        // string.
        int strId = 0;
        // Server numbering differs from the device numbering in getAlarmTypeTextByDev; motion is
        // 24 here but 7 there. convertDevAlarmTypeToServer links the two, so the three switches
        // must change together.
        switch (alarmType) {
            case 4:
                strId = R.string.ALARM_TYPE_VIDEO_LOSS;
                break;
            case 3:
                strId = R.string.ALARM_TYPE_VIDEO_BLIND;
                break;
            case 10:
                strId = R.string.ALARM_TYPE_VIDEO_CROSS;
                break;
            case 11:
                strId = R.string.ALARM_TYPE_VIDEO_AREA;
                break;
            case 2:
                strId = R.string.channel_type3;
                break;
            case 12://非法闯入
                strId = R.string.alarm_type_in;
                break;
            case 13://非法离开
                strId = R.string.alarm_type_out;
                break;
            case 14:
                strId = R.string.alarm_type_foget;
                break;
            case 15:
                strId = R.string.alarm_type_pickup;
                break;
            case 24://移动侦测
                strId = R.string.alarm_type_move;
                break;
            case 25:
                strId = R.string.alarm_type_face;
                break;
            case 28:
                strId = R.string.alarm_type_gathering; //人员聚集
                break;
            case 27:
                strId = R.string.alarm_type_forbidden_parking; //禁止停车
                break;
            case 26:
                strId = R.string.alarm_type_loitering; //人员徘徊
                break;
            case 29:
                strId = R.string.alarm_type_virtual_focus;
                break;
            case 30:
                strId = R.string.alarm_type_scene_change; //场景变更
                break;
            case 31:
                strId = R.string.alarm_type_audio_input_abnormal; //音频输入异常
                break;
            case 32:
                strId = R.string.alarm_type_sound_intensity_rise; //音强突变-增强
                break;
            case 33:
                strId = R.string.alarm_type_sound_intensity_reduce; //音强突变-减弱
                break;
            case 40:
                strId = R.string.channel_type4;
                break;
            case 23:
                strId = R.string.alarm_type_humanorid;
                break;
            case 100002:
            default:
                break;
        }
        if (strId != 0) {
            return context.getString(strId);
        } else {
            return "";
        }
    }

    /**
     * 获取告警类型名称
     * @param eventType 设备告警类型
     */
    public String getAlarmTypeTextByDev(Context context, int eventType) {
        // Device types 0–19 each have a string; any other value returns an empty string.
        int strId = 0;
        switch (eventType) {
            case 0:
                strId = R.string.channel_type3;
                break;
            case 1: //视频丢失
                strId = R.string.ALARM_TYPE_VIDEO_LOSS;
                break;
            case 2: //视频遮挡
                strId = R.string.ALARM_TYPE_VIDEO_BLIND;
                break;
            case 3: //视频绊线
                strId = R.string.ALARM_TYPE_VIDEO_CROSS;
                break;
            case 4: //视频区域
                strId = R.string.ALARM_TYPE_VIDEO_AREA;
                break;
            case 5: //非法闯入
                strId = R.string.alarm_type_in;
                break;
            case 6: //非法离开
                strId = R.string.alarm_type_out;
                break;
            case 7: //移动侦测
                strId = R.string.alarm_type_move;
                break;
            case 8:
                strId = R.string.alarm_type_foget;
                break;
            case 9:
                strId = R.string.alarm_type_pickup;
                break;
            case 10: //人脸识别
                strId = R.string.alarm_type_face;
                break;
            case 11: //人员聚集
                strId = R.string.alarm_type_gathering;
                break;
            case 12: //禁止停车
                strId = R.string.alarm_type_forbidden_parking;
                break;
            case 13: //人员徘徊
                strId = R.string.alarm_type_loitering;
                break;
            case 14:
                strId = R.string.alarm_type_virtual_focus;
                break;
            case 15: //场景变更
                strId = R.string.alarm_type_scene_change;
                break;
            case 16: //音频输入异常
                strId = R.string.alarm_type_audio_input_abnormal;
                break;
            case 17: //音强突变-增强
                strId = R.string.alarm_type_sound_intensity_rise;
                break;
            case 18: //音强突变-减弱
                strId = R.string.alarm_type_sound_intensity_reduce;
                break;
            case 19:
                strId = R.string.alarm_type_humanorid;
                break;
            default:
                break;
        }
        if (strId != 0) {
            return context.getString(strId);
        } else {
            return "";
        }
    }

    ///告警输入端口转换
    public String parseAlarmInPort(AlarmInfo info) {
        // info must be non-null; an empty result means no port was found.
        String alarmInPort = "";
        if (info.getCloudType() == 2) {
            String alarmInfo = info.getAlarmInfo();
            if (TextUtils.isEmpty(alarmInfo)) {
                return alarmInPort;
            }
            // Cloud type 2 carries fields separated by ';'. The first field containing "num="
            // wins, with that text removed, so "type=1;num=3" gives "3".
            String[] infoArr = alarmInfo.split(";");
            for (String s : infoArr) {
                if (s.contains("num=")) {
                    alarmInPort = s.replace("num=", "");
                    break;
                }
            }
        } else {
            String srcInfo = info.getSource();
            if (!TextUtils.isEmpty(srcInfo)) {
                // Other cloud types keep the port in the source string with every 'A' removed, so
                // "A2" gives "2".
                alarmInPort = srcInfo.replace("A", "");
            }
        }
        return alarmInPort;
    }

    /**
     * Applies the same rule as the non-2 branch of parseAlarmInPort to a raw source string; null
     * or empty input gives an empty string.
     */
    public String parseQvAlarmInPort(String src) {
        String alarmInPort = "";
        if (!TextUtils.isEmpty(src)) {
            alarmInPort = src.replace("A", "");
        }
        return alarmInPort;
    }

    //删除所有告警事件
    public Observable<Integer> deleteAllAlarmRecord() {
        // zip emits once, after both back ends have reported. Each inner Observable subscribes on
        // io, and the combined result is delivered on the main thread.
        return Observable.zip(deleteAllQvAlarmRecord(), deleteAllHsAlarmRecord(), new BiFunction<Integer, Integer, Integer>() {
            @Override
            public Integer apply(Integer qvRet, Integer hsRet) throws Exception {
                LogUtil.d("deleteAllAlarmRecord qvRet = " + qvRet + ", hsRet = " + hsRet);
                // Reports the QV code when it is nonzero and the Hs code otherwise: QV 0 with Hs
                // -1 gives -1, and QV 5 with Hs 0 gives 5.
                if (qvRet == 0) {
                    return hsRet;
                }
                return qvRet;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Integer> deleteAllQvAlarmRecord() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                QvOpenSDK.getInstance().deleteAllAlarmRecord(new SimpleLoadListener() {

                    @Override
                    public void onResult(int retCode) {
                        // Emits the SDK's code once and completes. The SDK call sits inside
                        // subscribe, so nothing is deleted until the Observable is subscribed.
                        emitter.onNext(retCode);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<Integer> deleteAllHsAlarmRecord() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                SDKVariates.getCompatManager().deleteAllAlarmRecord(new SimpleLoadListener() {

                    @Override
                    public void onResult(int retCode) {
                        // Same single-emission wrapper as the QV variant, here around the compat
                        // manager.
                        emitter.onNext(retCode);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Integer> deleteAlarmRecord(AlarmInfo info) {
        // Both back ends take a list, so the single id is wrapped in a one-element list; cloud
        // type 2 uses getAlarmId and every other type uses getId.
        List<String> list = new ArrayList<>(1);
        if (info.getCloudType() == 2) {
            list.add(info.getAlarmId());
            return deleteHsAlarmRecord(list);
        } else {
            list.add(info.getId());
            return deleteQvAlarmRecord(list);
        }
    }

    //删除告警事件
    private Observable<Integer> deleteQvAlarmRecord(final List<String> recordIdList) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                QvOpenSDK.getInstance().deleteAlarmRecord(recordIdList, retCode -> {
                    emitter.onNext(retCode);
                    emitter.onComplete();
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<Integer> deleteHsAlarmRecord(final List<String> recordIdList) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                SDKVariates.getCompatManager().deleteAlarmRecord(recordIdList, retCode -> {
                    emitter.onNext(retCode);
                    emitter.onComplete();
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Integer> setAlarmRecordRead(AlarmInfo info) {
        // Routes by cloud type like deleteAlarmRecord: 2 sends getAlarmId to the local path, and
        // other types send getId to QvOpenSDK.
        if (info.getCloudType() == 2) {
            return setHsAlarmRecordRead(info.getAlarmId());
        } else {
            return setQvAlarmRecordRead(info.getId());
        }
    }

    //设置某个告警为已读
    private Observable<Integer> setQvAlarmRecordRead(String recordId) {
        // setAlarmReadList takes a list, so the id goes into a one-element list. The list is built
        // before subscription and reused on each subscribe.
        final List<String> recordIdList = new ArrayList<>(1);
        recordIdList.add(recordId);
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                QvOpenSDK.getInstance().setAlarmReadList(recordIdList, retCode -> {
                    emitter.onNext(retCode);
                    emitter.onComplete();
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable<Integer> setHsAlarmRecordRead(String recordId) {
        // No SDK call is made here: the read flag is stored through LocalReadAlarmHelper, and 0 is
        // emitted once setIsRead returns.
        return Observable.<Integer>create(emitter -> {
            LocalReadAlarmHelper.getInstance().setIsRead(recordId);
            emitter.onNext(0);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Lazily caches the QvSdkApi singleton.
     */
    private QvSdkApi getSdkApi() {
        if (null == mSdkApi) {
            mSdkApi = QvSdkApi.getInstance();
        }
        return mSdkApi;
    }

    /**
     * The App instance serves as the Context for string lookups in the supported-list builders.
     */
    private Context getAppContext() {
        return App.getInstance();
    }

    /**
     * 将设备告警类型转为服务器告警类型
     */
    private int convertDevAlarmTypeToServer(int devAlarmType) {
        // -1 is returned for any type outside 0–19.
        int serverAlarmType = -1;
        // Example: device 13 maps to server 26 and device 19 to server 23; the server values are
        // not in device order.
        switch (devAlarmType) {
            case 0:
                serverAlarmType = 2;
                break;
            case 1:
                serverAlarmType = 4;
                break;
            case 2:
                serverAlarmType = 3;
                break;
            case 3:
                serverAlarmType = 10;
                break;
            case 4:
                serverAlarmType = 11;
                break;
            case 5://非法闯入
                serverAlarmType = 12;
                break;
            case 6://非法离开
                serverAlarmType = 13;
                break;
            case 7://移动侦测
                serverAlarmType = 24;
                break;
            case 8:
                serverAlarmType = 14;
                break;
            case 9:
                serverAlarmType = 15;
                break;
            case 10:
                serverAlarmType = 25;
                break;
            case 11:
                serverAlarmType = 28;
                break;
            case 12:
                serverAlarmType = 27;
                break;
            case 13:
                serverAlarmType = 26;
                break;
            case 14:
                serverAlarmType = 29;
                break;
            case 15:
                serverAlarmType = 30;
                break;
            case 16:
                serverAlarmType = 31;
                break;
            case 17:
                serverAlarmType = 32;
                break;
            case 18:
                serverAlarmType = 33;
                break;
            case 19:
                serverAlarmType = 23;
                break;
            default:
                break;
        }
        return serverAlarmType;
    }

    /**
     * 是否支持的告警事件
     */
    private boolean isSupportAlarmEvent(int eventType) {
        // Example: 19 passes and 20 is rejected.
        return eventType < ALARM_TYPE_NUM;
    }
}
