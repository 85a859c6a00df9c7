package com.taltalia.qvweb.Alarm.bean.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Header of every alarm-server reply; result 0 is success.
 */
@Root(name = "header", strict = false)
public class AlarmRespHeader {
    @Element(name = "result")
    private int result;

    public int getResult() {
        return result;
    }
}
