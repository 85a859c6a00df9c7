/*
 * Names the device, and optionally the channel, whose push settings are queried; ifshare and
 * detail are ints and always written.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of the alarm-server request "settings_query".
 */
@Root(name = "content")
public class AlarmSettingsQueryReqContent {
    @Element(name = "devid")
    private String devId;
    @Element(name = "ifshare")
    private int ifShare;
    /**
     * Boxed, so a null leaves chno out of the request.
     */
    @Element(name = "chno", required = false)
    private Integer chNo;
    @Element(name = "detail")
    private int detail;

    public AlarmSettingsQueryReqContent(String devId, int ifShare, Integer chNo, int detail) {
        this.devId = devId;
        this.ifShare = ifShare;
        this.chNo = chNo;
        this.detail = detail;
    }
}
