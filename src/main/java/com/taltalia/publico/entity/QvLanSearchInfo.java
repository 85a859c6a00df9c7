/*
 * Holds one device entry found by a local-network search and moves it between Android components
 * as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, with count last, so the two methods must change together. Fields are public and also
 * reachable through getters and setters, and equals compares a chosen subset of them.
 */
package com.taltalia.publico.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QvLanSearchInfo implements Parcelable {
    public String uid;
    public String oemId;
    public String ip;
    public int cgiPort;
    public int directMode;
    public String type;
    /**
     * Stored, compared and parceled as a plain int.
     */
    public int adminPasswordSHA256;
    public int channel;

    /**
     * Private value changed only through setCount; it travels through the parcel but is left out
     * of equals and toString.
     */
    private int count = 0;

    //设备分类(0-公版, 1-鱼眼)
    public int category;

    //是否支持配置wifi功能 - 0:WIFI_NOT_SUPPORT / 1:WIFI_SUPPORT
    public int wifiConfig;

    //是否支持通过热点配置wifi功能 - 0:WIFI_HOTSPOT_NOT_SUPPORT / 1:WIFI_HOTSPOT_SUPPORT
    public int wifiConfigDefault;

    //是否支持通过声波配置wifi功能
    public int wifiConfigSupport;

    public QvLanSearchInfo() {

    }

    /**
     * Reads in the same sequence writeToParcel writes; a change in order or type on one side
     * shifts every later field. Strings written as null come back as null.
     */
    protected QvLanSearchInfo(Parcel in) {
        uid = in.readString();
        oemId = in.readString();
        ip = in.readString();
        cgiPort = in.readInt();
        directMode = in.readInt();
        type = in.readString();
        adminPasswordSHA256 = in.readInt();
        channel = in.readInt();
        category = in.readInt();
        wifiConfig = in.readInt();
        wifiConfigDefault = in.readInt();
        wifiConfigSupport = in.readInt();
        count = in.readInt();
    }

    /**
     * Used by the platform to rebuild instances from a Parcel and to create typed arrays of a
     * given size.
     */
    public static final Creator<QvLanSearchInfo> CREATOR = new Creator<QvLanSearchInfo>() {
        @Override
        public QvLanSearchInfo createFromParcel(Parcel in) {
            return new QvLanSearchInfo(in);
        }

        @Override
        public QvLanSearchInfo[] newArray(int size) {
            return new QvLanSearchInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOemId() {
        return oemId;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getCgiPort() {
        return cgiPort;
    }

    public void setCgiPort(int cgiPort) {
        this.cgiPort = cgiPort;
    }

    public int getDirectMode() {
        return directMode;
    }

    public void setDirectMode(int directMode) {
        this.directMode = directMode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAdminPasswordSHA256() {
        return adminPasswordSHA256;
    }

    public void setAdminPasswordSHA256(int adminPasswordSHA256) {
        this.adminPasswordSHA256 = adminPasswordSHA256;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(int wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public int getWifiConfigDefault() {
        return wifiConfigDefault;
    }

    public void setWifiConfigDefault(int wifiConfigDefault) {
        this.wifiConfigDefault = wifiConfigDefault;
    }

    public int getWifiConfigSupport() {
        return wifiConfigSupport;
    }

    public void setWifiConfigSupport(int wifiConfigSupport) {
        this.wifiConfigSupport = wifiConfigSupport;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QvLanSearchInfo info = (QvLanSearchInfo) o;
        // uid, type and count take no part, so two entries differing only in uid are equal. This
        // object's oemId and ip must be non-null because their equals is called on them directly;
        // a null on the other side just makes the result false.
        return oemId.equals(info.getOemId())
                && ip.equals(info.getIp())
                && cgiPort == info.getCgiPort()
                && directMode == info.getDirectMode()
                && adminPasswordSHA256 == info.getAdminPasswordSHA256()
                && category == info.getCategory()
                && wifiConfig == info.getWifiConfig()
                && wifiConfigDefault == info.getWifiConfigDefault()
                && wifiConfigSupport == info.getWifiConfigSupport()
                && channel == info.getChannel();
    }

    @Override
    public String toString() {
        return "QvLanSearchInfo{" +
                "uid='" + uid + '\'' +
                ", oemId='" + oemId + '\'' +
                ", ip='" + ip + '\'' +
                ", cgiPort=" + cgiPort +
                ", directMode=" + directMode +
                ", type='" + type + '\'' +
                ", adminPasswordSHA256=" + adminPasswordSHA256 +
                ", channel=" + channel +
                ", category=" + category +
                ", wifiConfig=" + wifiConfig +
                ", wifiConfigDefault=" + wifiConfigDefault +
                ", wifiConfigSupport=" + wifiConfigSupport +
                '}';
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout read back by the Parcel constructor; any new field
        // must be added at the same position in both.
        dest.writeString(uid);
        dest.writeString(oemId);
        dest.writeString(ip);
        dest.writeInt(cgiPort);
        dest.writeInt(directMode);
        dest.writeString(type);
        dest.writeInt(adminPasswordSHA256);
        dest.writeInt(channel);
        dest.writeInt(category);
        dest.writeInt(wifiConfig);
        dest.writeInt(wifiConfigDefault);
        dest.writeInt(wifiConfigSupport);
        dest.writeInt(count);
    }
}
