/*
 * Carries one push notification about a device alarm or call event and passes it between
 * components as a Parcelable. Three constructors chain into the full one: the shortest fills
 * cloudType with 1, the middle one fills title and body with empty strings. Title and body read
 * back as empty strings rather than null, and the parcel carries every field in one fixed order
 * shared by writeToParcel and the Parcel constructor.
 */
package com.taltalia.publico.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QvPushInfo implements Parcelable {
    public static final String NAME = "qv_push_info";
    public static final int ALARM_TYPE_MOTION = 2;
    //呼叫事件
    public static final int ALARM_TYPE_CALL = 19;
    //APP 呼入事件
    public static final int ALARM_TYPE_CALL_RECEIVED = 20;

    private String alarmId;
    private String cid;
    private int channel;
    private String cameraName;
    private int notReadCount;
    private int alarmEvent;
    private String alarmTime;
    private String source;
    private String sourceName;
    private String alarmInfo;
    private int state;
    private int cloudType;
    private String title;
    private String body;

    public QvPushInfo() {
    }

    /**
     * Defaults cloudType to 1 and, through the next constructor, title and body to empty strings.
     */
    public QvPushInfo(String alarmId, String cid, int channel, String cameraName, int notReadCount,
    				  int alarmEvent, String alarmTime, String source, String sourceName, String alarmInfo, int state ) {
		this(alarmId, cid, channel, cameraName, notReadCount, alarmEvent, alarmTime, source, sourceName, alarmInfo, state, 1);
	}

    /**
     * Passes empty strings for title and body so those fields start non-null.
     */
    public QvPushInfo(String alarmId, String cid, int channel, String cameraName, int notReadCount,
                      int alarmEvent, String alarmTime, String source, String sourceName, String alarmInfo, int state , int cloudType) {
        this(alarmId, cid, channel, cameraName, notReadCount, alarmEvent, alarmTime, source, sourceName, alarmInfo, state, cloudType , "", "");
    }

    /**
     * Assigns every field as given without any check; a null title or body is later turned into an
     * empty string by its getter.
     */
    public QvPushInfo(String alarmId, String cid, int channel, String cameraName, int notReadCount,
                      int alarmEvent, String alarmTime, String source, String sourceName, String alarmInfo, int state, int cloudType, String title, String body) {
        this.alarmId = alarmId;
        this.cid = cid;
        this.channel = channel;
        this.cameraName = cameraName;
        this.notReadCount = notReadCount;
        this.alarmEvent = alarmEvent;
        this.alarmTime = alarmTime;
        this.source = source;
        this.sourceName = sourceName;
        this.alarmInfo = alarmInfo;
        this.state = state;
        this.cloudType = cloudType;
        this.title = title;
        this.body = body;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public int getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(int alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(String alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getTitle() {
        // Replaces a null title with an empty string in the field itself, so the field stays
        // non-null until setTitle(null) is called again.
        if(this.title == null){
            this.title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        // Same null-to-empty replacement as getTitle, applied to the body field.
        if(this.body == null){
            this.body = "";
        }
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // title and body are not part of this text.
        return "QvPushInfo{" +
                "alarmId='" + alarmId + '\'' +
                ", cid='" + cid + '\'' +
                ", channel=" + channel +
                ", cameraName='" + cameraName + '\'' +
                ", notReadCount=" + notReadCount +
                ", alarmEvent=" + alarmEvent +
                ", alarmTime='" + alarmTime + '\'' +
                ", source='" + source + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", alarmInfo='" + alarmInfo + '\'' +
                ", state=" + state +
                ", cloudType=" + cloudType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; the Parcel constructor reads the same fields in the
        // same order, so both must change together.
        dest.writeString(this.alarmId);
        dest.writeString(this.cid);
        dest.writeInt(this.channel);
        dest.writeString(this.cameraName);
        dest.writeInt(this.notReadCount);
        dest.writeInt(this.alarmEvent);
        dest.writeString(this.alarmTime);
        dest.writeString(this.source);
        dest.writeString(this.sourceName);
        dest.writeString(this.alarmInfo);
        dest.writeInt(this.state);
        dest.writeInt(this.cloudType);
        // A null title or body is written as a null string and read back as null, which the
        // getters then turn into an empty string.
        dest.writeString(this.title);
        dest.writeString(this.body);
    }

    /**
     * Mirrors writeToParcel field by field; reading out of order would give later fields wrong
     * values or fail on a type mismatch.
     */
    protected QvPushInfo(Parcel in) {
        this.alarmId = in.readString();
        this.cid = in.readString();
        this.channel = in.readInt();
        this.cameraName = in.readString();
        this.notReadCount = in.readInt();
        this.alarmEvent = in.readInt();
        this.alarmTime = in.readString();
        this.source = in.readString();
        this.sourceName = in.readString();
        this.alarmInfo = in.readString();
        this.state = in.readInt();
        this.cloudType = in.readInt();
        this.title = in.readString();
        this.body = in.readString();
    }

    /**
     * Lets the platform rebuild QvPushInfo instances from a Parcel and create typed arrays of a
     * given size.
     */
    public static final Creator<QvPushInfo> CREATOR = new Creator<QvPushInfo>() {
        @Override
        public QvPushInfo createFromParcel(Parcel source) {
            return new QvPushInfo(source);
        }

        @Override
        public QvPushInfo[] newArray(int size) {
            return new QvPushInfo[size];
        }
    };
}
