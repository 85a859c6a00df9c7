/*
 * Simple XML binding for device-token answers and for unsolicited pushes of the same shape. Fields
 * bind by element name through @Default and none is required. So a reply that carries only some of
 * them still parses, leaving the rest null or 0.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to get-device-token (also pushed without a seq when a device's password changes or its share ends; an empty dynamicPwd then means the share was cancelled).
 */
@Root(name = "envelope", strict = false)
public class DevDynamicPwdResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        /**
         * Spelt deviceid here, while DeviceListResp.Device calls it id; binding goes by field
         * name, so a rename changes which element is read.
         */
        private String deviceid;
        private String dataEncodeKey;
        private String pwdExpired;
        private String transparentBasedata;
        /**
         * An int, so it reads 0 both when the server sends 0 and when the element is missing.
         */
        private int isDefaultOutAuthcode;
        private String defaultOutAuthCode;
        /**
         * powers, weekdays and periods stay raw strings; no parsing happens in this class.
         */
        private String powers;
        private String weekdays;
        private String periods;
        private String authCode;
        /**
         * Boxed, so it is the one numeric field here that can be null; check before unboxing.
         */
        private Integer isHsDevice;
        private String dynamicPwd;

        public String getDeviceid() {
            return deviceid;
        }

        public String getDataEncodeKey() {
            return dataEncodeKey;
        }

        public String getPwdExpired() {
            return pwdExpired;
        }

        public String getTransparentBasedata() {
            return transparentBasedata;
        }

        public int getIsDefaultOutAuthcode() {
            return isDefaultOutAuthcode;
        }

        public String getDefaultOutAuthCode() {
            return defaultOutAuthCode;
        }

        public String getPowers() {
            return powers;
        }

        public String getWeekdays() {
            return weekdays;
        }

        public String getPeriods() {
            return periods;
        }

        public String getAuthCode() {
            return authCode;
        }

        public Integer getIsHsDevice() {
            return isHsDevice;
        }

        public String getDynamicPwd() {
            return dynamicPwd;
        }
    }
}
