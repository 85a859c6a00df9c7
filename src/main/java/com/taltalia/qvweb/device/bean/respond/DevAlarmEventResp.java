/*
 * Reads a channel's alarm event list from XML; its Event class is also what DevAlarmEventReq sends
 * back, so reading and writing share one form.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm events a channel supports (device codes 0-19) and whether each is on.
 */
@Root(name = "response", strict = false)
public class DevAlarmEventResp {
    @Element(name = "result", required = false)
    private int result;
    @ElementList(entry = "event", inline = true, required = false)
    private List<Event> eventList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<Event> getEventList() {
        return eventList;
    }

    @Root(name = "event", strict = false)
    public static class Event {
        @Attribute(name = "type", required = false)
        private int type;
        @Attribute(name = "enable", required = false)
        private int enable;

        /**
         * No-argument constructor the XML reader can use when building entries from a reply.
         */
        public Event() {
        }

        /**
         * Builds an entry to send; type and enable become attributes of <event>.
         */
        public Event(int type, int enable) {
            this.type = type;
            this.enable = enable;
        }

        public int getType() {
            return type;
        }

        public int getEnable() {
            return enable;
        }
    }
}
