/*
 * Mutable bean for one alarm message, filled through setters and read through getters, with no
 * checks or conversions. Times stay as the server's text; QvDateUtil.getStringToUtcDate can turn
 * such a string into epoch milliseconds. Only cloudType has a default; the other fields stay null
 * or 0 until set.
 */
package com.taltalia.publico.entity;

/**
 * One alarm message as the alarm server lists it. cloudType 1 is this cloud, 2 the HS cloud.
 */
public class QvAlarmMsgItem {
    private String id;
    private String alarmId;
    private String devId;
    /**
     * chNum is the channel number; chName is stored on its own and is not derived from chNum.
     */
    private int chNum;
    private String chName;
    private int event;
    /**
     * Kept as text; QvDateUtil.getStringToUtcDate reads the "yyyy-MM-dd HH:mm:ss" form, also with
     * 'T' in place of the space, and gives 0 for empty or unreadable text.
     */
    private String time;
    private int alarmState;
    private String alarmInfo;
    private int msgState;
    private int msgSaveType;
    private int sensorChannel;
    private String sensorId;
    private String sensorName;
    private String source;
    private String sourceName;
    /**
     * Defaults to 1, so an item whose cloud type is never set counts as this cloud; set it to 2
     * for an HS cloud item.
     */
    private int cloudType = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChNum() {
        return chNum;
    }

    public void setChNum(int chNum) {
        this.chNum = chNum;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public String getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(String alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getMsgSaveType() {
        return msgSaveType;
    }

    public void setMsgSaveType(int msgSaveType) {
        this.msgSaveType = msgSaveType;
    }

    public int getSensorChannel() {
        return sensorChannel;
    }

    public void setSensorChannel(int sensorChannel) {
        this.sensorChannel = sensorChannel;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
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

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }
}
