/*
 * Data of a device-share push: every field is set by the constructor, and no setters exist, so the
 * fields are only read afterwards.
 */
package com.taltalia.eye.push.entity;

import java.io.Serializable;

/**
 * A device-share push. devInfo is "x;uid:name"; requestType 1 share password, 2 needs admin.
 */
public class ShareMessage implements Serializable {
    private String destName;
    private String srcAccountId;
    private String srcName;
    private int requestType;
    private String devInfo;
    private int notReadCount;
    private String additionalInfo;
    /**
     * Kept as the string received; no parsing happens here.
     */
    private String requestTime;

    /**
     * Keeps each argument as given, nulls included, with nothing checked or trimmed. Being
     * Serializable, the whole object can be put into an Intent extra or a Bundle, which works
     * because every field is a String or an int.
     */
    public ShareMessage(String destName, String srcAccountId, String srcName, int requestType, String devInfo,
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
}
