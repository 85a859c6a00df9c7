/*
 * Declares the alarm calls of the SDK API; each answers through the listener it is given.
 */
package com.taltalia.openapi.api;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;

import java.util.List;

/**
 * The alarm-server part of the SDK API.
 */
public interface QvAlarmApiInterface {

    /**
     * msgId is the paging cursor, forward the page number and num the page size. This form filters
     * by one device, one message type and one day.
     */
    void getAlarmList(String msgId, int forward, int num, String deviceId, String msgType, String alarmDay,
                      LoadListener<QvAlarmMsg> listener);

    /**
     * Same paging, filtered by lists of devices and message types over a start–end time range.
     */
    void getAlarmList(String msgId, int forward, int num, List<String> deviceId, List<String> msgType,
                      String startTime, String endTime, LoadListener<QvAlarmMsg> listener);

    /**
     * isShare and channel select which settings are read.
     */
    void getAlarmStatus(String deviceId, boolean isShare, Integer channel, LoadListener<QvAlarmStatus> listener);

    /**
     * Writes the alarm push settings for a device channel.
     */
    void setAlarmStatus(QvDevice device, boolean isShare, Integer channel, QvAlarmStatus status,
                        SimpleLoadListener listener);

    void setAlarmReadList(List<String> alarmIdList, SimpleLoadListener listener);

    void deleteAlarmRecord(List<String> recordIdList, SimpleLoadListener listener);

    /**
     * Deletes all records matching the filters, not a list of ids.
     */
    void deleteAllAlarmRecord(String deviceId, String msgType, String recordType, SimpleLoadListener listener);

    /**
     * Applies one state value to every listed record.
     */
    void setAlarmRecordState(int state, List<AlarmSetRecordStateReqContent.Record> recordList,
                             SimpleLoadListener listener);
}
