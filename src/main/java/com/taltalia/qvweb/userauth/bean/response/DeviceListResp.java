/*
 * Simple XML binding for the device list: content wraps a deviceList element whose device entries
 * map to Device. Each Device may carry an authChannel with its own itemList of item entries. Every
 * class is non-strict, with @Default fields that are not required. Missing elements therefore
 * leave nulls and zeros instead of failing the parse.
 */
package com.taltalia.qvweb.userauth.bean.response;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Answer to get-device-list: the account's own devices and the devices shared with it.
 */
@Root(name = "envelope", strict = false)
public class DeviceListResp extends UserAuthComResp {
    @Element(required = false)
    private Content content;

    public Content getContent() {
        return content;
    }

    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Content {
        /**
         * name is the wrapping element and entry the tag of each item, so the XML must hold
         * deviceList containing device elements; required = false leaves the list null, not empty,
         * when the wrapper is missing.
         */
        @ElementList(name = "deviceList", entry = "device", required = false)
        private List<Device> deviceList;

        public List<Device> getDeviceList() {
            return deviceList;
        }
    }

    /**
     * Declared beside Content rather than inside it, and reached through the generic type of
     * Content's list.
     */
    @Root(strict = false)
    @Default(value = DefaultType.FIELD, required = false)
    public static class Device {
        private String id;
        private String name;
        private String authCode;
        /**
         * Named passwordExpired and dynamicPassword here, where DevDynamicPwdResp uses pwdExpired
         * and dynamicPwd; since binding is by field name, renaming a field changes the element it
         * reads.
         */
        private String passwordExpired;
        private String dataEncodeKey;
        private String transparentBasedata;
        /**
         * isDefaultOutAuthcode, fromShare, isRead, shareNum and shareLimits are ints, so each
         * reads 0 when its element is missing.
         */
        private int isDefaultOutAuthcode;
        private String defaultOutAuthCode;
        private int fromShare;
        private String accountId;
        private String memoName;
        private String powers;
        private String periods;
        private String weekdays;
        private int isRead;
        private int shareNum;
        private int shareLimits;
        private String model;
        private String type;
        /**
         * An int here but a String in DevBindResp and UserFreeRegisterResp, so values moved
         * between these classes need converting.
         */
        private int channelNum;
        private AuthChannel authChannel;
        /**
         * Boxed, so it is the one numeric field of Device that can be null.
         */
        private Integer isHsDevice;
        private String dynamicPassword;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getPasswordExpired() {
            return passwordExpired;
        }

        public String getDataEncodeKey() {
            return dataEncodeKey;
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

        public int getFromShare() {
            return fromShare;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getMemoName() {
            return memoName;
        }

        public String getPowers() {
            return powers;
        }

        public String getPeriods() {
            return periods;
        }

        public String getWeekdays() {
            return weekdays;
        }

        public int getIsRead() {
            return isRead;
        }

        public int getShareNum() {
            return shareNum;
        }

        public int getShareLimits() {
            return shareLimits;
        }

        public String getModel() {
            return model;
        }

        public String getType() {
            return type;
        }

        public int getChannelNum() {
            return channelNum;
        }

        public AuthChannel getAuthChannel() {
            return authChannel;
        }

        public Integer getIsHsDevice() {
            return isHsDevice;
        }

        public String getDynamicPassword() {
            return dynamicPassword;
        }

        /**
         * Per-device channel names: count as sent, plus an itemList of item elements; nothing here
         * checks that count equals the list size, and the list is null when missing.
         */
        @Root(strict = false)
        @Default(value = DefaultType.FIELD, required = false)
        public static class AuthChannel {
            private int count;
            @ElementList(name = "itemList", entry = "item", required = false)
            private List<Item> itemList;

            public int getCount() {
                return count;
            }

            public List<Item> getItemList() {
                return itemList;
            }
        }

        /**
         * One channel number with its name; channel reads 0 when missing.
         */
        @Root(strict = false)
        @Default(value = DefaultType.FIELD, required = false)
        public static class Item {
            private int channel;
            private String name;

            public int getChannel() {
                return channel;
            }

            public String getName() {
                return name;
            }
        }
    }
}
