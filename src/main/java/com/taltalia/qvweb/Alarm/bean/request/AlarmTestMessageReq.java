/*
 * Pairs a test-push body with a header fixed to test_message under the request root;
 * AlarmRequestHelper.sendTestMessage builds it.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "test_message".
 */
@Root(name = "request")
public class AlarmTestMessageReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmTestMessageReqContent content;

    public AlarmTestMessageReq(AlarmTestMessageReqContent content) {
        this.header = new AlarmReqHeader("test_message");
        this.content = content;
    }
}
