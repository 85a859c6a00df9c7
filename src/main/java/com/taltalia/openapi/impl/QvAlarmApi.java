/*
 * Implements the alarm API by calling QvAlarmCore, which returns Observables for the requests.
 * Value queries go through QvOpenComHelper.doRxJavaFunction, and the listener gets a QvResult with
 * code 0 and the value. Updates and deletes emit an Integer code and go through the private check:
 * it subscribes on io, observes on the main thread, and reports the code itself. In both paths
 * errors become codes through getErrorCode. There is one instance, created lazily by the holder
 * class.
 */
package com.taltalia.openapi.impl;

import com.taltalia.core.QvAlarmCore;
import com.taltalia.openapi.QvOpenComHelper;
import com.taltalia.openapi.api.QvAlarmApiInterface;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Hands the alarm calls of the SDK API to QvAlarmCore and reports on the main thread.
 */
public class QvAlarmApi implements QvAlarmApiInterface {

    /**
     * Instances come only from getInstance.
     */
    private QvAlarmApi() {
    }

    public static QvAlarmApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * msgId is the paging cursor (maxid), forward the page number and num the page size.
     */
    @Override
    public void getAlarmList(String msgId, int forward, int num, String deviceId, String msgType, String alarmDay,
                             LoadListener<QvAlarmMsg> listener) {
        // All parameters are passed to the core unchanged; no values are checked here.
        QvOpenComHelper.doRxJavaFunction(listener,
                QvAlarmCore.getInstance().queryAlarmInfo(msgId, forward, num, deviceId, msgType, alarmDay));
    }

    @Override
    public void getAlarmList(String msgId, int forward, int num, List<String> deviceId, List<String> msgType,
                             String startTime, String endTime, LoadListener<QvAlarmMsg> listener) {
        // The list and time-range form maps onto the core's query overload of the same shape.
        QvOpenComHelper.doRxJavaFunction(listener,
                QvAlarmCore.getInstance().queryAlarmInfo(msgId, forward, num, deviceId, msgType, startTime, endTime));
    }

    @Override
    public void getAlarmStatus(String deviceId, boolean isShare, Integer channel, LoadListener<QvAlarmStatus> listener) {
        // On success the listener gets code 0 with the settings; on failure, the mapped error
        // code.
        QvOpenComHelper.doRxJavaFunction(listener,
                QvAlarmCore.getInstance().queryAlarmSettings(deviceId, isShare, channel));
    }

    @Override
    public void setAlarmStatus(QvDevice device, boolean isShare, Integer channel, QvAlarmStatus status,
                               SimpleLoadListener listener) {
        // The share flag is the device's, whatever the status object was made with.
        QvAlarmStatus statusObj = new QvAlarmStatus(status.getDetail(), isShare, status.isEnable());
        // device and status are dereferenced, so neither may be null. The second core argument is
        // always null here.
        check(QvAlarmCore.getInstance().setAlarmPush(device.getUmid(), null, channel, statusObj), listener);
    }

    @Override
    public void setAlarmReadList(List<String> alarmIdList, SimpleLoadListener listener) {
        // The listener receives whatever code the core stream emits, or the mapped error code.
        check(QvAlarmCore.getInstance().updateAlarmListReaded(alarmIdList), listener);
    }

    @Override
    public void deleteAlarmRecord(List<String> recordIdList, SimpleLoadListener listener) {
        check(QvAlarmCore.getInstance().deleteAlarmList(recordIdList), listener);
    }

    /**
     * Empty values mean "all": all devices, all event types, all days.
     */
    @Override
    public void deleteAllAlarmRecord(String deviceId, String msgType, String recordType, SimpleLoadListener listener) {
        // The three filters go to the core unchanged, so empty strings reach it as they are.
        check(QvAlarmCore.getInstance().delAlarmList(deviceId, msgType, recordType), listener);
    }

    @Override
    public void setAlarmRecordState(int state, List<AlarmSetRecordStateReqContent.Record> recordList,
                                    SimpleLoadListener listener) {
        // The state and record list are passed through unchanged.
        check(QvAlarmCore.getInstance().alarmSetRecordState(state, recordList), listener);
    }

    /**
     * This is like doRxJavaFunction, but the emitted Integer is the result code itself rather than
     * a value reported with code 0.
     */
    private void check(Observable<Integer> observable, SimpleLoadListener listener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QvOpenComHelper.checkResult(listener));
    }

    /**
     * Loaded on the first getInstance call, which makes the lazy single instance thread-safe
     * through class initialization.
     */
    private static class SingletonHolder {
        private static final QvAlarmApi instance = new QvAlarmApi();
    }
}
