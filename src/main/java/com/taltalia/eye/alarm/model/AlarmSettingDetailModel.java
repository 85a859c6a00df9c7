/*
 * Reads and writes alarm settings for one channel. Push status get and set go straight to
 * QvOpenSDK with the caller's listener. querySupportAlarmEventList takes one of three paths:
 * HS-cloud channels and alarm-in channels get a list built by QvAlarmCoreApi, and other channels
 * query the device through QvDeviceCore. Only that device query fills mAllEventList, which
 * setAlarmEventState edits and writes back, so a successful device query for the same channel has
 * to come before setting event states.
 */
package com.taltalia.eye.alarm.model;

import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.alarm.contract.AlarmSettingDetailContract;
import com.taltalia.eye.alarm.entity.AlarmEvent;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.sdk.qv.api.QvAlarmCoreApi;
import com.taltalia.eye.sdk.qv.model.QvDeviceInfoCheckModel;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvAlarmEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AlarmSettingDetailModel extends QvDeviceInfoCheckModel implements AlarmSettingDetailContract.Model {
    /**
     * The complete event list from the last successful device query. setAlarmEventState sends all
     * of it back, so events missing from the converted AlarmEvent list still go back with the
     * state the device reported.
     */
    private List<QvAlarmEvent> mAllEventList = new ArrayList<>();

    @Override
    public void queryAlarmPushState(String deviceId, Integer channelNo, LoadListener<QvAlarmStatus> loadListener) {
        QvOpenSDK.getInstance().getAlarmStatus(deviceId, channelNo, loadListener);
    }

    @Override
    public void setAlarmPushState(String deviceId, Integer channelNo, QvAlarmStatus status, SimpleLoadListener loadListener) {
        QvOpenSDK.getInstance().setAlarmStatus(deviceId, channelNo, status, loadListener);
    }

    @Override
    public Observable<QvResult<List<AlarmEvent>>> querySupportAlarmEventList(final Channel channel) {
        if(channel.isHsCloudDevice()){
            // Emits one result and completes on subscribe; no scheduler is applied here, so it
            // runs on the subscriber's thread.
            return Observable.create(new ObservableOnSubscribe<QvResult<List<AlarmEvent>>>() {
                @Override
                public void subscribe(ObservableEmitter<QvResult<List<AlarmEvent>>> emitter) throws Exception {
                    List<AlarmEvent> alarmEventList = QvAlarmCoreApi.getInstance().getHsSupportAlarmEventList(channel.getChanType());
                    emitter.onNext(new QvResult<List<AlarmEvent>>(alarmEventList));
                    emitter.onComplete();
                }
            });
        } else {
            // channel type 5 uses the locally defined event list
            if(channel.getChanType()== Channel.CHANNEL_TYPE_ALARM_IN){
                return Observable.create(new ObservableOnSubscribe<QvResult<List<AlarmEvent>>>() {
                    @Override
                    public void subscribe(ObservableEmitter<QvResult<List<AlarmEvent>>> emitter) throws Exception {
                        List<AlarmEvent> eventList = QvAlarmCoreApi.getInstance().getQvSupportAlarmEventList(5);
                        emitter.onNext(new QvResult<List<AlarmEvent>>(eventList));
                        emitter.onComplete();
                    }
                });
            } else {
                return QvDeviceCore.getInstance().queryQvAlarmEventList(channel.parseQvDevice(), channel.getChannelNo(), false)
                        .map(new Function<QvResult<List<QvAlarmEvent>>, QvResult<List<AlarmEvent>>>() {
                            @Override
                            public QvResult<List<AlarmEvent>> apply(QvResult<List<QvAlarmEvent>> qvResult) throws Exception {
                                int code = qvResult.getCode();
                                // On a non-zero code only the code is passed on, and mAllEventList
                                // keeps the list from any earlier successful query.
                                if(code!=0){
                                    return new QvResult<List<AlarmEvent>>(code);
                                }
                                // Clearing before adding replaces the cache rather than appending
                                // duplicates from repeated queries.
                                mAllEventList.clear();
                                mAllEventList.addAll(qvResult.getResult());
                                List<AlarmEvent> supportList = QvAlarmCoreApi.getInstance().convertSupportServerAlarmEventList(App.getInstance(), qvResult.getResult(), false);
                                return new QvResult<List<AlarmEvent>>(supportList);
                            }
                        });
            }
        }
    }

    @Override
    public Observable<Integer> setAlarmEventState(Channel channel, List<AlarmEvent> eventList) {
        // Each edited event updates the first cached event with the same type. Edited events with
        // no match are skipped, and an enable state of 1 means enabled while any other value means
        // disabled.
        for(AlarmEvent event:eventList){
            for(QvAlarmEvent qvAlarmEvent:mAllEventList){
                if(event.getEventType()==qvAlarmEvent.getEventType()){
                    qvAlarmEvent.setEnable(event.getEnableState() == 1);
                    break;
                }
            }
        }
        // The whole cached list is sent; if the device query never ran, this list is empty.
        return QvDeviceCore.getInstance().setQvAlarmEventList(channel.parseQvDevice(),channel.getChannelNo(),mAllEventList);
    }
}
