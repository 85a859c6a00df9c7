/*
 * Wraps a list of DevAlarmEventResp.Event entries in a <request>, so events read from the device
 * can be edited and sent back in the same form.
 */
package com.taltalia.qvweb.device.bean.request;

import com.taltalia.qvweb.device.bean.respond.DevAlarmEventResp;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * New on/off state of a channel's alarm events.
 */
@Root(name = "request", strict = false)
public class DevAlarmEventReq {
    @ElementList(entry = "event", inline = true, required = false)
    private List<DevAlarmEventResp.Event> eventList;

    public DevAlarmEventReq(List<DevAlarmEventResp.Event> eventList) {
        this.eventList = eventList;
    }
}
