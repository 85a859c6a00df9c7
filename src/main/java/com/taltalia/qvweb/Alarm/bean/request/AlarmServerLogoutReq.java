/*
 * Pairs a logout body with a header fixed to logout under the request root element;
 * AlarmRequestHelper builds it from a client and account id.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "logout".
 */
@Root(name = "request")
public class AlarmServerLogoutReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmServerLogoutReqContent content;

    public AlarmServerLogoutReq(AlarmServerLogoutReqContent content) {
        this.header = new AlarmReqHeader("logout");
        this.content = content;
    }
}
