/*
 * Collects the sub-devices of one root device in one mutable object: fromCloud is fixed in the
 * constructor, and everything else is set through setters. Every sub-device kind extends
 * SubDevice, so name, code, id, enable and visibility are shared and handled alike. Lists and the
 * profile stay null until set, so readers check before iterating. Setters store the lists passed
 * in, not copies.
 */
package com.taltalia.qvweb.device.entity;

import java.util.List;
import java.util.Map;

/**
 * What hangs below a root device: its channels (with their locks), elevators, alarm areas and
 * smart-switch panels. fromCloud is true when built from the cloud's sub-device list, false when
 * read from the device itself.
 */
public class QvDeviceAttachmentInfo {
    /**
     * Final and set only in the constructor, so an object's origin cannot change after it is
     * built.
     */
    private final boolean fromCloud;
    /**
     * Null until setUid is called.
     */
    private String uid;
    /**
     * Defaults to false until setSwitchDirect is called.
     */
    private boolean switchDirect;
    /**
     * Null until setProfile is called.
     */
    private Profile profile;
    private List<Channel> channelList;
    private List<Elevator> elevatorList;
    private List<AlarmInfo> alarmInfoList;
    private List<SmartSwitch> smartSwitchList;

    /**
     * Leaves every other field at its default: null references and false booleans.
     */
    public QvDeviceAttachmentInfo(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isSwitchDirect() {
        return switchDirect;
    }

    public void setSwitchDirect(boolean switchDirect) {
        this.switchDirect = switchDirect;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Stores the Profile object passed in, so changes made to it afterwards show here.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    /**
     * Stores the list passed in, so later changes by the caller show here too.
     */
    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public List<Elevator> getElevatorList() {
        return elevatorList;
    }

    public void setElevatorList(List<Elevator> elevatorList) {
        this.elevatorList = elevatorList;
    }

    public List<AlarmInfo> getAlarmInfoList() {
        return alarmInfoList;
    }

    public void setAlarmInfoList(List<AlarmInfo> alarmInfoList) {
        this.alarmInfoList = alarmInfoList;
    }

    public List<SmartSwitch> getSmartSwitchList() {
        return smartSwitchList;
    }

    public void setSmartSwitchList(List<SmartSwitch> smartSwitchList) {
        this.smartSwitchList = smartSwitchList;
    }

    /**
     * Channel counts by kind.
     */
    public static class Profile {
        /**
         * Plain counts with no checks; nothing here keeps totalChannelNum equal to the sum of the
         * others.
         */
        private int totalChannelNum;
        private int camNum;
        private int cctvNum;
        private int ipgNum;
        private int manageNum;
        private int epNum;

        public int getTotalChannelNum() {
            return totalChannelNum;
        }

        public void setTotalChannelNum(int totalChannelNum) {
            this.totalChannelNum = totalChannelNum;
        }

        public int getCamNum() {
            return camNum;
        }

        public void setCamNum(int camNum) {
            this.camNum = camNum;
        }

        public int getCctvNum() {
            return cctvNum;
        }

        public void setCctvNum(int cctvNum) {
            this.cctvNum = cctvNum;
        }

        public int getIpgNum() {
            return ipgNum;
        }

        public void setIpgNum(int ipgNum) {
            this.ipgNum = ipgNum;
        }

        public int getManageNum() {
            return manageNum;
        }

        public void setManageNum(int manageNum) {
            this.manageNum = manageNum;
        }

        public int getEpNum() {
            // Has no source among GetDeviceAttachmentResp.ChannelInfo's counts, which stop at
            // managenum.
            return epNum;
        }

        public void setEpNum(int epNum) {
            this.epNum = epNum;
        }
    }

    /**
     * Common part of every sub-device. visibility stays null when unknown.
     */
    public static class SubDevice {
        /**
         * code is a String while id is an int; both are stored as given, with no uniqueness check.
         */
        private String name;
        private String code;
        private int id;
        /**
         * A plain boolean, so it reads false until set.
         */
        private boolean enable;
        private Boolean visibility;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public Boolean getVisibility() {
            return visibility;
        }

        /**
         * Accepts null, which keeps the unknown state.
         */
        public void setVisibility(Boolean visibility) {
            this.visibility = visibility;
        }
    }

    /**
     * type: 0 cam, 1 cctv, 2 ipg, 3 manage, 4 ep (device side); subType the same from the cloud.
     */
    public static class Channel extends SubDevice {
        /**
         * type and subType are separate fields, so a Channel filled from one side can leave the
         * other at 0, which is also the cam value.
         */
        private int type;
        private int subType;
        /**
         * talkEnable and video default to false until set.
         */
        private boolean talkEnable;
        private int cctvType;
        private boolean video;
        /**
         * Null until setLockList is called.
         */
        private List<Lock> lockList;
        /**
         * Keys are strings and values are boxed Integers; null until set.
         */
        private Map<String, Integer> childrenVisibilityMap;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public boolean isTalkEnable() {
            return talkEnable;
        }

        public void setTalkEnable(boolean talkEnable) {
            this.talkEnable = talkEnable;
        }

        public int getCctvType() {
            return cctvType;
        }

        public void setCctvType(int cctvType) {
            this.cctvType = cctvType;
        }

        public boolean isVideo() {
            return video;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }

        public List<Lock> getLockList() {
            return lockList;
        }

        /**
         * Stores the list as given, without copying.
         */
        public void setLockList(List<Lock> lockList) {
            this.lockList = lockList;
        }

        public Map<String, Integer> getChildrenVisibilityMap() {
            return childrenVisibilityMap;
        }

        /**
         * Stores the map as given, without copying.
         */
        public void setChildrenVisibilityMap(Map<String, Integer> childrenVisibilityMap) {
            this.childrenVisibilityMap = childrenVisibilityMap;
        }
    }

    /**
     * Adds only parentCode, a code string rather than a reference to the parent object.
     */
    public static class Lock extends SubDevice {
        private String parentCode;

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            // Stored as given; nothing checks that a Channel with this code exists.
            this.parentCode = parentCode;
        }
    }

    /**
     * Adds no fields to SubDevice, so an elevator carries only the shared name, code, id, enable
     * and visibility.
     */
    public static class Elevator extends SubDevice {
    }

    /**
     * An alarm panel: its mode and number of areas.
     */
    public static class AlarmInfo extends SubDevice {
        /**
         * Both ints with no range check; numbers reads 0 until set.
         */
        private int mode;
        private int numbers;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getNumbers() {
            return numbers;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }
    }

    /**
     * A smart-switch panel: its room and number of switches.
     */
    public static class SmartSwitch extends SubDevice {
        /**
         * room and total are ints with no range check and read 0 until set.
         */
        private int room;
        private int total;

        public int getRoom() {
            return room;
        }

        public void setRoom(int room) {
            this.room = room;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
