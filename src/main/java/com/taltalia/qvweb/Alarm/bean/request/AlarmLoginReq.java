/*
 * Pairs a login body with a header fixed to login under the request root;
 * AlarmRequestHelper.getLoginReq fills it from the client's push info.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "login".
 */
@Root(name = "request")
public class AlarmLoginReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmLoginReqContent content;

    public AlarmLoginReq(AlarmLoginReqContent content) {
        this.header = new AlarmReqHeader("login");
        this.content = content;
    }
}
