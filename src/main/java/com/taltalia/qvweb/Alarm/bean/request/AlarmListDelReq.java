/*
 * Pairs a delete body with a header fixed to list_delete under the request root element; the
 * constructor is the only place either field is set.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "list_delete".
 */
@Root(name = "request")
public class AlarmListDelReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmListDelReqContent content;

    public AlarmListDelReq(AlarmListDelReqContent content) {
        this.header = new AlarmReqHeader("list_delete");
        this.content = content;
    }
}
