package com.taltalia.qvweb.Alarm.bean.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to the alarm login. Content may carry the HS push service the account also uses.
 */
@Root(name = "response", strict = false)
public class AlarmLoginResp {
    @Element(name = "header", required = false)
    private AlarmRespHeader header;
    @Element(name = "content", required = false)
    private Content content;

    public AlarmRespHeader getHeader() {
        return header;
    }

    public Content getContent() {
        return content;
    }

    @Root(name = "content", strict = false)
    public static class Content {
        @Element(name = "hs", required = false)
        private Hs hs;

        public Hs getHs() {
            return hs;
        }
    }

    @Root(name = "hs", strict = false)
    public static class Hs {
        @Element(name = "record", required = false)
        private String record;
        @Element(name = "serviceip", required = false)
        private String serviceIp;
        @Element(name = "custom", required = false)
        private String custom;
        @Element(name = "type", required = false)
        private int type;
        @Element(name = "serviceport", required = false)
        private int servicePort;

        public String getRecord() {
            return record;
        }

        public String getServiceIp() {
            return serviceIp;
        }

        public String getCustom() {
            return custom;
        }

        public int getType() {
            return type;
        }

        public int getServicePort() {
            return servicePort;
        }
    }
}
