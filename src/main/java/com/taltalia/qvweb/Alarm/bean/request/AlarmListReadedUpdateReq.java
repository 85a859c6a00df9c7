/*
 * Pairs a mark-as-read body with a header fixed to list_read under the request root element; both
 * fields are set only by the constructor.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "list_read".
 */
@Root(name = "request")
public class AlarmListReadedUpdateReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmListReadedUpdateReqContent content;

    public AlarmListReadedUpdateReq(AlarmListReadedUpdateReqContent content) {
        this.header = new AlarmReqHeader("list_read");
        this.content = content;
    }
}
