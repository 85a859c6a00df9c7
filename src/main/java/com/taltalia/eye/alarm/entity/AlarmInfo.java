/*
 * Holds one alarm message as shown in the alarm list: ids, channel, event code, time string, read
 * state, save type, optional sensor fields, source and cloud type. It is built either field by
 * field or from a QvAlarmMsgItem. In the second case the section is derived from the date part of
 * the time string, so messages from the same day get the same section, which the adapter uses as
 * the header id.
 */
package com.taltalia.eye.alarm.entity;

import com.taltalia.publico.entity.QvAlarmMsgItem;

public class AlarmInfo {

	private String id;
	private String alarmId;
	private String devId;
	private int chNum;
	private String chName;
	private int event;
	private String time;
	private int alarmState;
	private String alarmInfo;
	/**
	 * Compared with MSG_STATE_READ by the adapter to choose read or unread styling.
	 */
	private int msgState;
	private int msgSaveType;
	/**
	 * Date digits of the time as an int, used for list grouping; a "yyyy-MM-dd" date part becomes
	 * the number yyyyMMdd.
	 */
	private int section;

	private int sensorChannel;
	private String sensorId;
	private String sensorName;

	private String source;

	private int cloudType;

	public static final int MSG_STATE_UNREAD = 0;
	public static final int MSG_STATE_READ = 1;
	public static final int MESSAGE_STATE_CALL_ACCEPT = 11;

	public AlarmInfo() {

	}

	public AlarmInfo(QvAlarmMsgItem msg) {
		// The section drops the dashes from the text before the first space and parses the rest;
		// any other non-digit character there makes Integer.parseInt throw NumberFormatException.
		this(msg.getId(), msg.getAlarmId(), msg.getDevId(), msg.getChNum(), msg.getChName(), msg.getEvent(), msg.getTime(), msg.getAlarmState(),
				msg.getAlarmInfo(), msg.getMsgState(), msg.getMsgSaveType(), Integer.parseInt(msg.getTime().split(" ")[0].replace("-", "")),
				msg.getSensorChannel(), msg.getSensorId(), msg.getSensorName());
		// Set after delegating because the full constructor has no parameters for source or
		// cloudType.
		source = msg.getSource();
		cloudType = msg.getCloudType();
	}


	/**
	 * Leaves source null and cloudType 0; getSource still returns a non-null value.
	 */
	public AlarmInfo(String id, String alarmId, String devId, int chNum, String chName, int event, String time, int alarmState, String alarmInfo, int msgState, int msgSaveType, int section,
					 int sensorChannel, String sensorId, String sensorName) {
		this.id = id;
		this.alarmId = alarmId;
		this.devId = devId;
		this.chNum = chNum;
		this.chName = chName;
		this.event = event;
		this.time = time;
		this.alarmState = alarmState;
		this.alarmInfo = alarmInfo;
		this.msgState = msgState;
		this.msgSaveType = msgSaveType;
		this.section = section;

		this.sensorChannel = sensorChannel;
		this.sensorId = sensorId;
		this.sensorName = sensorName;
	}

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

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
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

	public int getCloudType() {
		return cloudType;
	}

	public void setCloudType(int cloudType) {
		this.cloudType = cloudType;
	}

	public String getSource() {
		// Replaces a null source with an empty string and stores it, so callers never receive
		// null.
		if (source == null) {
			source = "";
		}
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
