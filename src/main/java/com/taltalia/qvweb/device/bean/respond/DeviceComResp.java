/*
 * Reads the XML reply of a device command that reports only a result code.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of a device CGI command that carries only its result; 0 is success.
 */
@Root(name = "response", strict = false)
public class DeviceComResp {
    /**
     * Left at 0 when <result> is absent.
     */
    @Element(name = "result", required = false)
    private int result;

    public int getResult() {
        return result;
    }
}
