/*
 * Pairs a list-query body with a header fixed to list_query under the request root;
 * AlarmRequestHelper builds it with cleaned filter lists.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "list_query".
 */
@Root(name = "request")
public class AlarmListQueryReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmListQueryReqContent content;

    public AlarmListQueryReq(AlarmListQueryReqContent content) {
        this.header = new AlarmReqHeader("list_query");
        this.content = content;
    }
}
