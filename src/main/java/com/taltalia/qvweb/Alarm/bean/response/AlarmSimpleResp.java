package com.taltalia.qvweb.Alarm.bean.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Alarm-server reply that carries only its header.
 */
@Root(name = "response", strict = false)
public class AlarmSimpleResp {
    @Element(name = "header", required = false)
    private AlarmRespHeader header;

    public AlarmRespHeader getHeader() {
        return header;
    }
}
