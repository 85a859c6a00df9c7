/*
 * Builds the XML <request> that sets one alarm output: index picks the output and type the mode,
 * both written as child elements.
 */
package com.taltalia.qvweb.device.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * New mode of one alarm output.
 */
@Root(name = "request", strict = false)
public class AlarmOutReq {
    @Element(name = "index", required = false)
    private int index;
    @Element(name = "type", required = false)
    private int type;

    public AlarmOutReq(int index, int type) {
        this.index = index;
        this.type = type;
    }
}
