/*
 * Value object for one share push, filled once through the constructor or rebuilt from a Parcel,
 * with no setters afterward. Parcelable lets it travel inside an Intent or Bundle between
 * components: writeToParcel flattens the fields, and on the receiving side CREATOR calls the
 * Parcel constructor, which reads them back in exactly the same order.
 */
package com.taltalia.publico.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one device-share push message, and can be passed between components as a Parcelable.
 * devInfo is "requestId;uid:name".
 */
public class QvSharePushInfo implements Parcelable {
    public static final String NAME = "qv_share_push_info";

    private String destName;
    private String srcAccountId;
    private String srcName;
    private int requestType;
    private String devInfo;
    private int notReadCount;
    private String additionalInfo;
    private String requestTime;

    public QvSharePushInfo(String destName, String srcAccountId, String srcName, int requestType, String devInfo,
                           int notReadCount, String additionalInfo, String requestTime) {
        this.destName = destName;
        this.srcAccountId = srcAccountId;
        this.srcName = srcName;
        this.requestType = requestType;
        this.devInfo = devInfo;
        this.notReadCount = notReadCount;
        this.additionalInfo = additionalInfo;
        this.requestTime = requestTime;
    }

    /**
     * Reads eight values in writeToParcel's order: three strings, an int, a string, an int, then
     * two strings. The public constructor's argument order matches this, so adding or moving a
     * field must change both methods together, or every later value shifts into the wrong field.
     */
    protected QvSharePushInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readInt(),
                in.readString(), in.readString());
    }

    /**
     * Required by Parcelable: the system calls createFromParcel to rebuild one instance and
     * newArray to size arrays of them.
     */
    public static final Creator<QvSharePushInfo> CREATOR = new Creator<QvSharePushInfo>() {
        @Override
        public QvSharePushInfo createFromParcel(Parcel in) {
            return new QvSharePushInfo(in);
        }

        @Override
        public QvSharePushInfo[] newArray(int size) {
            return new QvSharePushInfo[size];
        }
    };

    public String getDestName() {
        return destName;
    }

    public String getSrcAccountId() {
        return srcAccountId;
    }

    public String getSrcName() {
        return srcName;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getDevInfo() {
        return devInfo;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getRequestTime() {
        return requestTime;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored; the write order here is the layout that the Parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(destName);
        dest.writeString(srcAccountId);
        dest.writeString(srcName);
        dest.writeInt(requestType);
        dest.writeString(devInfo);
        dest.writeInt(notReadCount);
        dest.writeString(additionalInfo);
        dest.writeString(requestTime);
    }

    @Override
    public String toString() {
        return "QvSharePushInfo{destName='" + destName + "', srcAccountId='" + srcAccountId + "', srcName='" + srcName
                + "', requestType=" + requestType + ", devInfo='" + devInfo + "', notReadCount=" + notReadCount
                + ", additionalInfo='" + additionalInfo + "', requestTime='" + requestTime + "'}";
    }
}
