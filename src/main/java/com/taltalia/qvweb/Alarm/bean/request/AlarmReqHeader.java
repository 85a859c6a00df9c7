/*
 * The single command element every request class sets in its constructor, telling the server which
 * operation the content body holds.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Header of every alarm-server request: the command the body carries.
 */
@Root(name = "header")
public class AlarmReqHeader {
    @Element(name = "command")
    private String command;

    public AlarmReqHeader(String command) {
        this.command = command;
    }
}
