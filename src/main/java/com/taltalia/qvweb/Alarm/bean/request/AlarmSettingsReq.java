/*
 * Pairs a settings-change body with a header fixed to settings_set under the request root;
 * AlarmRequestHelper.getAlarmSettingsReq builds it.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server request "settings_set".
 */
@Root(name = "request")
public class AlarmSettingsReq {
    @Element(name = "header")
    private AlarmReqHeader header;
    @Element(name = "content")
    private AlarmSettingsReqContent content;

    public AlarmSettingsReq(AlarmSettingsReqContent content) {
        this.header = new AlarmReqHeader("settings_set");
        this.content = content;
    }
}
