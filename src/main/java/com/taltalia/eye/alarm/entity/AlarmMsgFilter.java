/*
 * Carries the alarm message filter criteria between screens: device id, begin and end time, event
 * type, node name, a device id list, channel number and cloud type. It can be passed both as
 * Serializable and as Parcelable. The string getters replace null with an empty string and store
 * it, and getQvDevIdList creates an empty list when the field is null. reset restores every field
 * to its default, and updateDeviceInfo copies only the device choice from another filter, filling
 * either the channel number or the id list depending on the cloud type.
 */
package com.taltalia.eye.alarm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmMsgFilter implements Serializable, Parcelable {
	private String deviceId;
	private String beginTime;
	private String endTime;
	private int eventType;
	private String nodeName;
	private List<String> qvDevIdList = new ArrayList<String>();
	private int channelNo;
	/**
	 * Defaults to FILTER_CLOUD_TYPE_ALL, the value reset also restores.
	 */
	private int filterCloudType = FILTER_CLOUD_TYPE_ALL;

	public static final int FILTER_CLOUD_TYPE_ALL = 0;
	public static final int FILTER_CLOUD_TYPE_QV = 1;
	public static final int FILTER_CLOUD_TYPE_HS = 2;

	public AlarmMsgFilter() {
		reset();
	}

	/**
	 * Skips reset, so nodeName stays null until its getter runs and channelNo is 0; the field
	 * initializers still supply the empty id list and FILTER_CLOUD_TYPE_ALL.
	 */
	public AlarmMsgFilter(String deviceId, String beginTime, String endTime, int eventType) {
		this.deviceId = deviceId;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.eventType = eventType;
	}

	public String getDeviceId() {
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getBeginTime() {
		if (beginTime == null) {
			beginTime = "";
		}
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		if (endTime == null) {
			endTime = "";
		}
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public String getNodeName() {
		if (nodeName == null) {
			nodeName = "";
		}
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public List<String> getQvDevIdList() {
		if (qvDevIdList == null) {
			qvDevIdList = new ArrayList<>();
		}
		return qvDevIdList;
	}

	public void setQvDevIdList(List<String> qvDevIdList) {
		this.qvDevIdList = qvDevIdList;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public int getFilterCloudType() {
		return filterCloudType;
	}

	public void setFilterCloudType(int filterCloudType) {
		this.filterCloudType = filterCloudType;
	}

	@Override
	public String toString() {
		// Prints only the device, time range, event type and node name; the id list, channel and
		// cloud type are left out.
		return "AlarmInfo [deviceId=" + deviceId + ", beginTime=" + beginTime + ", endTime=" + endTime + ", eventType = " + eventType + ", nodeName = " + nodeName + "]";
	}

	public void reset() {
		deviceId = "";
		beginTime = "";
		endTime = "";
		eventType = 0;
		nodeName = "";
		channelNo = 0;
		// Empties the existing list object instead of replacing it, so a caller holding a
		// reference from getQvDevIdList sees it emptied.
		qvDevIdList.clear();
		filterCloudType = FILTER_CLOUD_TYPE_ALL;
	}

	public void updateDeviceInfo(AlarmMsgFilter msgFilter) {
		filterCloudType = msgFilter.getFilterCloudType();
		deviceId = msgFilter.getDeviceId();
		nodeName = msgFilter.getNodeName();
		// For the HS cloud type only the channel number is copied and the id list is left
		// unchanged; for any other type the list is replaced by the single device id and channelNo
		// keeps its value.
		if (filterCloudType == FILTER_CLOUD_TYPE_HS) {
			channelNo = msgFilter.getChannelNo();
		} else {
			qvDevIdList.clear();
			qvDevIdList.add(deviceId);
		}
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them; changing the order in
	 * only one of the two methods shifts every following value.
	 */
	protected AlarmMsgFilter(Parcel in) {
		beginTime = in.readString();
		endTime = in.readString();
		eventType = in.readInt();
		qvDevIdList = in.createStringArrayList();
		nodeName = in.readString();
		deviceId = in.readString();
		channelNo = in.readInt();
		filterCloudType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(beginTime);
		dest.writeString(endTime);
		dest.writeInt(eventType);
		// Written with writeStringList so the parcel constructor can rebuild it with
		// createStringArrayList.
		dest.writeStringList(qvDevIdList);
		dest.writeString(nodeName);
		dest.writeString(deviceId);
		dest.writeInt(channelNo);
		dest.writeInt(filterCloudType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AlarmMsgFilter> CREATOR = new Creator<AlarmMsgFilter>() {
		@Override
		public AlarmMsgFilter createFromParcel(Parcel in) {
			return new AlarmMsgFilter(in);
		}

		@Override
		public AlarmMsgFilter[] newArray(int size) {
			return new AlarmMsgFilter[size];
		}
	};
}
