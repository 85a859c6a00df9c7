/*
 * Reads an HS device's XML description of its channels: counts and codes come as child elements,
 * and each channel as an inline <channel> element with attributes.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * An HS device's own account of its channels: count, CGI type, ability data and each channel's type.
 */
@Root(name = "response", strict = false)
public class HsDeviceInfoResp {
    @Element(name = "result", required = false)
    private int result;
    @Element(name = "channelnum", required = false)
    private int channelNum;
    @Element(name = "cgitype", required = false)
    private int cgiType;
    @Element(name = "ability", required = false)
    private String ability;
    @ElementList(entry = "channel", inline = true, required = false)
    private List<Channel> channelList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getCgiType() {
        return cgiType;
    }

    public String getAbility() {
        return ability;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    @Root(name = "channel", strict = false)
    public static class Channel {
        /**
         * num, name and type are attributes of each <channel>; any absent int reads 0.
         */
        @Attribute(name = "num", required = false)
        private int num;
        @Attribute(name = "name", required = false)
        private String name;
        @Attribute(name = "type", required = false)
        private int type;

        public int getNum() {
            return num;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
