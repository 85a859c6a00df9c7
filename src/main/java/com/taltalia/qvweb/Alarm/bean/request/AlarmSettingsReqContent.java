/*
 * New push settings for a device or channel. enable and ifshare are always written, while the
 * boxed isHytDev, chNo and detail are written only when not null.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of the alarm-server request "settings_set".
 */
@Root(name = "content")
public class AlarmSettingsReqContent {
    @Element(name = "devid")
    private String devId;
    @Element(name = "ishytdev", required = false)
    private Integer isHytDev;
    @Element(name = "enable")
    private int enable;
    @Element(name = "ifshare")
    private int ifShare;
    @Element(name = "chno", required = false)
    private Integer chNo;
    /**
     * A Long, the same type as the detail in AlarmCommonHandleResp.Content, so a mask read from
     * that reply can be sent back as is.
     */
    @Element(name = "detail", required = false)
    private Long detail;

    public AlarmSettingsReqContent(String devId, Integer isHytDev, int enable, int ifShare, Integer chNo, Long detail) {
        this.devId = devId;
        this.isHytDev = isHytDev;
        this.enable = enable;
        this.ifShare = ifShare;
        this.chNo = chNo;
        this.detail = detail;
    }
}
