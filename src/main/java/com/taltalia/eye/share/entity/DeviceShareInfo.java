/*
 * Parcelable holder for the fields of a device share link or QR code, handed to
 * ShareAcceptContract.acceptShare. Fields are filled through setters, or written to and read from
 * a Parcel in one fixed order. getUrl builds the share page address from the stored server address
 * and the type.
 */
package com.taltalia.eye.share.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taltalia.eye.publico.common.AppConfig;
import com.taltalia.eye.publico.util.SpUtil;

/**
 * Content of a device share link or share QR code. type is the login mode of the sharer (1 for
 * the no-login mode, whose links carry "invite_nologin").
 */
public class DeviceShareInfo implements Parcelable {
    private String uid;
    private String shareCode;
    private String ownerId;
    private String oemId;
    private String appVersion;
    private String from;
    private int type;

    /**
     * The platform uses this to rebuild instances from a Parcel, so it must keep this exact name
     * and stay public static final.
     */
    public static final Creator<DeviceShareInfo> CREATOR = new Creator<DeviceShareInfo>() {
        @Override
        public DeviceShareInfo createFromParcel(Parcel in) {
            return new DeviceShareInfo(in);
        }

        @Override
        public DeviceShareInfo[] newArray(int size) {
            return new DeviceShareInfo[size];
        }
    };

    public DeviceShareInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: uid, shareCode, ownerId, oemId, appVersion,
     * from, type. A new field must be added at the same position in both methods, or every later
     * field reads the wrong value.
     */
    protected DeviceShareInfo(Parcel in) {
        uid = in.readString();
        shareCode = in.readString();
        ownerId = in.readString();
        oemId = in.readString();
        appVersion = in.readString();
        from = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(shareCode);
        dest.writeString(ownerId);
        dest.writeString(oemId);
        dest.writeString(appVersion);
        dest.writeString(from);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The share page on the configured server, before the query part.
     */
    public String getUrl() {
        // A stored server address wins; an empty or null one falls back to
        // AppConfig.QV_SERVER_ADDRESS. Type 1 ends the path in /share/invite_nologin, while type 0
        // or 2 ends it in /share/invite.
        String address = SpUtil.getInstance().getServerAddress();
        if (TextUtils.isEmpty(address)) {
            address = AppConfig.QV_SERVER_ADDRESS;
        }
        return "http://" + address + "/share/" + (type == 1 ? "invite_nologin" : "invite");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOemId() {
        return oemId;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * shareCode is left out of the text; the other six fields are included.
     */
    @Override
    public String toString() {
        return "DeviceShareInfo{uid='" + uid + "', ownerId='" + ownerId + "', oemId='" + oemId
                + "', appVersion='" + appVersion + "', from='" + from + "', type=" + type + "}";
    }
}
