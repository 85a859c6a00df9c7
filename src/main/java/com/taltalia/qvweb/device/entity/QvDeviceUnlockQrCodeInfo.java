/*
 * Models an intercom's unlock QR codes as nested beans. The top level holds a url and a list of
 * QrCode, each QrCode lists the Channel entries it opens, and each Channel lists its Lock entries
 * with a per-lock count. Scalar fields have setters, while every list starts empty, has no setter
 * and is filled through the live list its getter returns.
 */
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The door-unlock QR codes of an intercom: each code opens some locks of some channels a number
 * of times within its valid time (minutes).
 */
public class QvDeviceUnlockQrCodeInfo {
    private String url;
    /**
     * Initialized empty, so getQrCodeList never returns null, and additions made through it change
     * this object.
     */
    private List<QrCode> qrCodeList = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<QrCode> getQrCodeList() {
        return qrCodeList;
    }

    public static class QrCode {
        private String qrCodeName;
        private List<Channel> channelList = new ArrayList<>();
        /**
         * Kept as text exactly as set; this class does no parsing or format checking.
         */
        private String startTime;
        private int times;
        private long validTime;
        /**
         * The code's own string, kept apart from the display name in qrCodeName;
         * QvDeviceModifyUnlockQrCodeName carries a string of this kind to pick the code it
         * renames.
         */
        private String qrCodeInfo;

        public String getQrCodeName() {
            return qrCodeName;
        }

        public void setQrCodeName(String qrCodeName) {
            this.qrCodeName = qrCodeName;
        }

        public List<Channel> getChannelList() {
            return channelList;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public long getValidTime() {
            return validTime;
        }

        public void setValidTime(long validTime) {
            this.validTime = validTime;
        }

        public String getQrCodeInfo() {
            return qrCodeInfo;
        }

        public void setQrCodeInfo(String qrCodeInfo) {
            this.qrCodeInfo = qrCodeInfo;
        }
    }

    public static class Channel {
        private int channelNum;
        private String channelName;
        /**
         * Starts empty and is returned live by getLockList, so locks are added through that list.
         */
        private List<Lock> lockList = new ArrayList<>();

        public int getChannelNum() {
            return channelNum;
        }

        public void setChannelNum(int channelNum) {
            this.channelNum = channelNum;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public List<Lock> getLockList() {
            return lockList;
        }
    }

    public static class Lock {
        private int lockNum;
        private String lockDescribe;
        private int numbers;

        public int getLockNum() {
            return lockNum;
        }

        public void setLockNum(int lockNum) {
            this.lockNum = lockNum;
        }

        public String getLockDescribe() {
            return lockDescribe;
        }

        public void setLockDescribe(String lockDescribe) {
            this.lockDescribe = lockDescribe;
        }

        public int getNumbers() {
            return numbers;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }
    }
}
