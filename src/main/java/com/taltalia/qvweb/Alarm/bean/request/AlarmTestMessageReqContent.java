/*
 * Fields for a test push: uid, alarmid and alarmtype are required, and time is left out when null.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of the alarm-server request "test_message".
 */
@Root(name = "content")
public class AlarmTestMessageReqContent {
    /**
     * Required, so a null uid fails when the request is written.
     */
    @Element(name = "uid")
    private String uid;
    @Element(name = "time", required = false)
    private String time;
    @Element(name = "alarmid")
    private int alarmId;
    @Element(name = "alarmtype")
    private int alarmType;

    public AlarmTestMessageReqContent(String uid, String time, int alarmId, int alarmType) {
        this.uid = uid;
        this.time = time;
        this.alarmId = alarmId;
        this.alarmType = alarmType;
    }
}
