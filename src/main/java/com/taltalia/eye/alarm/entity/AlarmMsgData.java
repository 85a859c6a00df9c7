/*
 * Holds one page of alarm messages together with the cursor for fetching the page after it.
 */
package com.taltalia.eye.alarm.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of alarm messages and the qv cursor (maxId) the next page starts from.
 */
public class AlarmMsgData {
    private String maxId;
    private List<AlarmInfo> alarmInfoList;

    public AlarmMsgData(String maxId, List<AlarmInfo> alarmInfoList) {
        this.maxId = maxId;
        // A null list becomes empty, so callers can iterate without a null check; maxId may still
        // be null.
        this.alarmInfoList = alarmInfoList == null ? new ArrayList<AlarmInfo>() : alarmInfoList;
    }

    public String getMaxId() {
        return maxId;
    }

    public List<AlarmInfo> getAlarmInfoList() {
        return alarmInfoList;
    }
}
