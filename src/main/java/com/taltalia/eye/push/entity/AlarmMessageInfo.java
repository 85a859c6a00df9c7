/*
 * Data holder for one push: the alarm fields copied from a QvPushInfo plus the push mode, or a
 * share request whose payload sits in shareMessage.
 */
package com.taltalia.eye.push.entity;

import com.taltalia.publico.entity.QvPushInfo;

/**
 * A push handed to AlarmPushProcessor: an alarm from a QvPushInfo, or a share request
 * (alarmEvent 100002) carrying its ShareMessage.
 */
public class AlarmMessageInfo {
    public static final int ALARM_EVENT_SHARE = 100002;

    private String alarmId;
    private String cid;
    private String cameraName;
    /**
     * Compared with ALARM_EVENT_SHARE to choose the share path; any other value is passed to
     * QvAlarmCoreApi to get the alarm type text.
     */
    private int alarmEvent;
    private String alarmTime;
    private String title;
    private String body;
    private int pushMode;
    private ShareMessage shareMessage;

    public AlarmMessageInfo() {
    }

    /**
     * Copies the alarm fields but leaves shareMessage null. AlarmPushProcessor drops a share event
     * whose shareMessage is null, so a share push also needs setShareMessage. info must not be
     * null.
     */
    public AlarmMessageInfo(QvPushInfo info, int pushMode) {
        alarmId = info.getAlarmId();
        cid = info.getCid();
        cameraName = info.getCameraName();
        alarmEvent = info.getAlarmEvent();
        alarmTime = info.getAlarmTime();
        title = info.getTitle();
        body = info.getBody();
        this.pushMode = pushMode;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getCid() {
        return cid;
    }

    public String getCameraName() {
        return cameraName;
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

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public void setPushMode(int pushMode) {
        this.pushMode = pushMode;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }
}
