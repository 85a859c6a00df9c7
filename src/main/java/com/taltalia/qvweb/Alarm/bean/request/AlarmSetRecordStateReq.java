/*
 * Pairs a record-state body with a header fixed to record_state under the request root;
 * AlarmRequestHelper.setRecordState builds it.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "record_state".
 */
@Root(name = "request")
public class AlarmSetRecordStateReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmSetRecordStateReqContent content;

    public AlarmSetRecordStateReq(AlarmSetRecordStateReqContent content) {
        this.header = new AlarmReqHeader("record_state");
        this.content = content;
    }
}
