/*
 * Models one device entry: it extends PlayNode with naming, sharing, permission and auth-code
 * data, and owns the list of its Channel objects. The QvDevice constructor copies a server record
 * and builds the channels, each receiving the same connection credentials; parseQvDevice goes the
 * other way. Ability and permission objects are derived lazily from transparentBaseData and the
 * permission string. They are cached until resetDevAbility or resetDevicePermissionInfo clears
 * them. The String getters here return an empty string in place of null.
 */
package com.taltalia.eye.publico.entity;

import androidx.annotation.IntDef;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceAbility;
import com.taltalia.qvlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Device extends PlayNode {

    public static final int DEV_SOURCE_FROM_BIND = 0x00;//绑定过来的设备
    public static final int DEV_SOURCE_FROM_SHARE = 0x01;//分享过来的设备

    public static final String DEV_TYPE_IPC = "IPC";
    public static final String DEV_TYPE_NVR = "NVR";
    public static final String DEV_TYPE_UVR = "UVR";

    /**型号未知*/
    public static final int DEVICE_MODEL_UNKNOWN = 0;
    /**智能语音面板*/
    public static final int DEVICE_MODEL_VDP = 1;
    /**新的IOT物联网设备*/
    public static final int DEVICE_MODEL_IOT = 2;
    /**VS-U系列设备（快取机）*/
    public static final int DEVICE_MODEL_VSU = 3;

    @IntDef({DEV_SOURCE_FROM_BIND, DEV_SOURCE_FROM_SHARE})
    public @interface DevSource{}

    private String transparentBaseData;//透传服务器参数的Json格式数据
    private String devName;//设备名称
    /**
     * These three stay -1 when the device is built with the no-argument constructor or from a null
     * QvDevice.
     */
    private int shareNum = -1;
    private int shareLimits = -1;
    private int shareStatus = -1;//是否接受分享（-1 表示该字段无效）
    private int channelNum;//设备的通道数量
    private String permission;//用 0000 (0-9)表示 是否能使用相应功能
    private String weekdays;//使用权限的周期
    private String periods;//可使用的时段
    private String accountId;//账号ID
    private String memoName;//分享给你的设备的别名
    private String devType;//设备的类型（UVR、NVR等）
    private String devModel;//设备的具体型号
    private int iDevModel;//设备的大体型号，参考DEVICE_MODEL_*
    private DevicePermissionInfo devicePermissionInfo;//设备的操作权限数据

    private int devSource;//设备来源
    private String outAuthCode;//播放这个设备需要的授权码
    private String defaultOutAuthCode;//默认的设备授权码
    private boolean bDefaultOutAuthCode;//默认的设备的授权码是否可用

    private List<Channel> channelList = new ArrayList<>();

    private DevAbility devAbility;

    public Device(){}

    public Device (QvDevice qvDevice){
        // A null record gives an empty device: every field keeps its default and the channel list
        // stays empty.
        if (qvDevice == null) {
            return;
        }
        uId = qvDevice.getUmid();
        devName = qvDevice.getDevName();
        dataEncodeKey = qvDevice.getDataEncodeKey();
        devPassword = qvDevice.getPassword();
        // The expiry is stored as a string by concatenation, e.g. 3600 becomes "3600".
        pwdExpiredTime = qvDevice.getPwdExpiredTime()+"";
        transparentBaseData = qvDevice.getTransparentBasedata();
        // isShareDevice tests only for DEV_SOURCE_FROM_SHARE (1), so any other value stored here
        // reads as a bound device.
        devSource = qvDevice.getFromShare();//0:自己添加的设备，其余的为分享设备
        defaultOutAuthCode = qvDevice.getDefaultOutAuthcode();
        // Only the value 1 counts as usable; 0 or any other value gives false.
        bDefaultOutAuthCode = qvDevice.getIsDefaultOutAuthcode() == 1 ? true : false;
        shareNum = qvDevice.getShareNum();
        shareLimits = qvDevice.getShareLimits();
        accountId  = qvDevice.getAccountId();
        memoName = qvDevice.getMemoName();
        shareStatus = qvDevice.getShareState();
        permission = qvDevice.getPowers();
        periods = qvDevice.getPeriods();
        weekdays = qvDevice.getWeekdays();
        iDevModel = qvDevice.getDeviceModel();
        devModel = qvDevice.getModel();
        devType = qvDevice.getType();
        channelNum = qvDevice.getChannelNum();
        cloudType = qvDevice.getCloudType();
        if(qvDevice.isHsDevice()){
            devUserName = qvDevice.getUsername();
        }
        // Each channel reported by the server becomes a Channel carrying this device's uId, key,
        // password and cloud type.
        if (qvDevice.getChannelList()!= null && qvDevice.getChannelList().size() > 0) {
            for (QvDevice.Channel qvChannel : qvDevice.getChannelList()) {
                Channel channel = new Channel(qvDevice,qvChannel);
                getChannelList().add(channel);
            }
        } else {
            // A record without channels still gets one channel, number 1, named after the device,
            // e.g. "Gate:1". The field is concatenated rather than getDevName, so a null name
            // gives "null:1".
            QvDevice.Channel qvChannel = new QvDevice.Channel(1,devName+":1");
            Channel channel = new Channel(qvDevice,qvChannel);
            getChannelList().add(channel);
        }
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setTransparentBaseData(String transparentBaseData) {
        this.transparentBaseData = transparentBaseData;
    }

    public String getDevModel(){
        if (devModel == null) {
            devModel = "";
        }
        return devModel;
    }

    public String getDevType(){
        if(devType == null){
            devType = "";
        }
        return devType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getDevName() {
        if(devName == null){
            // Returns an empty string without storing it, so the field itself can remain null.
            return "";
        }
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getTransparentBaseData(){
        if(transparentBaseData == null){
            transparentBaseData = "";
        }
        return transparentBaseData;
    }

    public int getDevSource() {
        return devSource;
    }

    public String getDefaultOutAuthCode() {
        if (defaultOutAuthCode == null) {
            defaultOutAuthCode = "";
        }
        return defaultOutAuthCode;
    }

    public boolean isbDefaultOutAuthCode() {
        return bDefaultOutAuthCode;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getShareLimits() {
        return shareLimits;
    }

    public String getAccountId() {
        if (accountId == null) {
            accountId = "";
        }
        return accountId;
    }

    public void setAccountId( String accountId) {
        this.accountId = accountId;
    }

    public String getMemoName() {
        if (memoName == null) {
            memoName = "";
        }
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setDevSource(int devSource) {
        this.devSource = devSource;
    }

    public void setDefaultOutAuthCode(String defaultOutAuthCode) {
        this.defaultOutAuthCode = defaultOutAuthCode;
    }

    public void setbDefaultOutAuthCode(boolean bDefaultOutAuthCode) {
        this.bDefaultOutAuthCode = bDefaultOutAuthCode;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setShareLimits(int shareLimits) {
        this.shareLimits = shareLimits;
    }


    public String getOutAuthCode() {
        if (outAuthCode == null) outAuthCode = "";
        return outAuthCode;
    }

    public void setOutAuthCode(String outAuthCode) {
        this.outAuthCode = outAuthCode;
    }

    public List<Channel> getChannelList() {
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public String getPermission() {
        if (permission == null) {
            permission = "";
        }
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getWeekdays() {
        if(weekdays == null){
            weekdays = "";
        }
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public String getPeriods() {
        if(periods == null){
            periods = "";
        }
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public DevAbility getDevAbility() {
        // Parses ability data from uId and transparentBaseData once and caches it. If parsing
        // throws, the message is logged and an ability built from empty data is used, so this
        // never returns null.
        if(devAbility == null){
            QvDeviceAbility qvDeviceAbility;
            try {
                qvDeviceAbility = new QvDeviceAbility(uId,transparentBaseData);
            } catch (Exception e) {
                LogUtil.e("getDevAbility e = " + e.getMessage());
                qvDeviceAbility = new QvDeviceAbility(uId,"");
            }
            devAbility = new DevAbility(qvDeviceAbility);
        }
        return devAbility;
    }

    public void setDevAbility(DevAbility devAbility) {
        this.devAbility = devAbility;
    }

    /**
     * Clearing the cache makes the next getDevAbility parse transparentBaseData again, e.g. after
     * setTransparentBaseData.
     */
    public void resetDevAbility() {
        this.devAbility = null;
    }

    public DevicePermissionInfo getDevicePermissionInfo() {
        // Shared devices use the permission field as it is. The result is cached, so later calls
        // to setPermission or setDevSource have no effect until resetDevicePermissionInfo.
        if(devicePermissionInfo == null){
            // 非分享设备拥有全部权限
            devicePermissionInfo = new DevicePermissionInfo(isShareDevice()?permission:"9999");
        }
        return devicePermissionInfo;
    }

    public void resetDevicePermissionInfo(){
        this.devicePermissionInfo = null;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof Device) {
            Device item = (Device) obj;
            // Equality needs both uId and name, so the same device under a new name compares
            // unequal. getDevName keeps a null name from failing the comparison.
            if (this.getuId().equals(item.getuId()) && this.getDevName().equals(item.getDevName()))
                result = true;
        }
        return result;
    }

    public Channel convertChannel(int channel) {
        // The new channel takes its connection data from this device. Its name joins getDevName
        // and the number, e.g. "Gate" and 3 give "Gate:3".
        Channel mChannel = new Channel();
        mChannel.setDeviceInfo(this);
        mChannel.setChannelNo(channel);
        mChannel.setChanName(getDevName() + ":" + channel);
        return mChannel;
    }

    public QvDevice parseQvDevice() {
        // Carries more than Channel.parseQvDevice does: auth code, local mode, channel count,
        // model and base data. Model and base data pass through getters that replace null with an
        // empty string.
        QvDevice device = new QvDevice();
        device.setUmid(uId);
        device.setUsername(getDevUserName());
        device.setPassword(getDevPassword());
        device.setIp(ip);
        device.setPort(streamPort);
        device.setCgiPort(cgiPort);
        device.setAuthCode(outAuthCode);
        device.setDataEncodeKey(dataEncodeKey);
        device.setLocalMode(isIpConnectMode);
        device.setCloudType(cloudType);
        device.setChannelNum(channelNum);
        device.setModel(getDevModel());
        device.setTransparentBasedata(getTransparentBaseData());
        return device;
    }

    public boolean isShareDevice(){
        return devSource == DEV_SOURCE_FROM_SHARE;
    }

    /**
     * 是否能接受分享
     * @return true：能
     *          false：不能
     */
    public boolean isAcceptShare(){
        // -1 marks the field as not provided and is treated as accepting, as is 1. Any other
        // value, e.g. 0, means sharing is refused.
        return getShareStatus() == -1 || getShareStatus() == 1;
    }

    @Override
    public String toString() {
        // Only uId is printed; names, credentials and channels are left out of the string.
        return "Device{" +
                "uId='" + uId + '\'' +
                '}';
    }
}
