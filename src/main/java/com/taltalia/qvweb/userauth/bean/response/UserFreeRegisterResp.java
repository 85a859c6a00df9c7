/*
 * Simple XML binding for the free-register answer. Its Content repeats DevBindResp.Content field
 * for field and adds account in front. Every element is optional, so missing strings read null and
 * the int reads 0.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to free-register: the account made for this client and the bound device's cloud data.
 */
@Root(name = "envelope", strict = false)
public class UserFreeRegisterResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        private String account;
        private String dynamicPwd;
        private String pwdExpired;
        private String dataEncodeKey;
        /**
         * An int, so 0 is what a missing element gives as well as a sent 0.
         */
        private int isDefaultOutAuthcode;
        private String defaultOutAuthCode;
        private String transparentBasedata;
        private String authCode;
        private String type;
        private String model;
        /**
         * A String, like DevBindResp, and unlike the int in DeviceListResp.Device.
         */
        private String channelNum;

        public String getAccount() {
            return account;
        }

        public String getDynamicPwd() {
            return dynamicPwd;
        }

        public String getPwdExpired() {
            return pwdExpired;
        }

        public String getDataEncodeKey() {
            return dataEncodeKey;
        }

        public int getIsDefaultOutAuthcode() {
            return isDefaultOutAuthcode;
        }

        public String getDefaultOutAuthCode() {
            return defaultOutAuthCode;
        }

        /**
         * Spelt getTransparentbasedata with a lower-case b, unlike DevBindResp's
         * getTransparentBasedata, although the field, and so the element read, has the same name.
         */
        public String getTransparentbasedata() {
            return transparentBasedata;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getType() {
            return type;
        }

        public String getModel() {
            return model;
        }

        public String getChannelNum() {
            return channelNum;
        }
    }
}
