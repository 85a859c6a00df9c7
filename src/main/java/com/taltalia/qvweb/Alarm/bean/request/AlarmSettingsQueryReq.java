/*
 * Pairs a settings-query body with a header fixed to settings_query under the request root;
 * AlarmRequestHelper.getAlarmSettingsQueryReq builds it.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "settings_query".
 */
@Root(name = "request")
public class AlarmSettingsQueryReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmSettingsQueryReqContent content;

    public AlarmSettingsQueryReq(AlarmSettingsQueryReqContent content) {
        this.header = new AlarmReqHeader("settings_query");
        this.content = content;
    }
}
