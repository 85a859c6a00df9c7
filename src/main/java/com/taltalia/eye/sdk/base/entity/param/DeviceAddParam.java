/*
 * Carries the inputs for adding a device and turns them into a QvDevice. The constructors taking
 * an auth code leave isHsDevice false, and the six-argument constructor sets it true and fills the
 * hs_ login, channel and transparent data fields. convertToQvDevice reads that flag to choose
 * which group of fields to copy, so only one group reaches the QvDevice.
 */
package com.taltalia.eye.sdk.base.entity.param;

import com.taltalia.publico.entity.QvDevice;

/**
 * 功能描述: 添加设备时传递的参数实体
 */
public class DeviceAddParam {

    private String devName;
    private String uId;
    private String qv_authCode;
    private String hs_username;
    private String hs_password;
    private int hs_channelNum;
    private String hs_transparentData;
    /**
     * Drives the branch in convertToQvDevice; if setHsDevice flips it after construction, the
     * newly chosen group's fields may still be null or 0.
     */
    private boolean isHsDevice = false;

    public DeviceAddParam(String uId, String authCode) {
        this.uId = uId;
        this.qv_authCode = authCode;
    }

    public DeviceAddParam(String deviceName, String uId, String authCode) {
        this.devName = deviceName;
        this.uId = uId;
        this.qv_authCode = authCode;
    }

    public DeviceAddParam(String deviceName, String uId, String hs_username, String hs_password, int hs_channelNum, String hs_transparentData) {
        this.isHsDevice = true;

        this.devName = deviceName;
        this.uId = uId;
        this.hs_username = hs_username;
        this.hs_password = hs_password;
        this.hs_channelNum = hs_channelNum;
        this.hs_transparentData = hs_transparentData;
    }

    /**
     * Name, uid and auth code getters map null to an empty string; the hs_ getters return the raw
     * field, which stays null unless it was set.
     */
    public String getDevName() {
        return devName == null ? "" : devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getuId() {
        return uId == null ? "" : uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getQv_authCode() {
        return qv_authCode == null ? "" : qv_authCode;
    }

    public void setQv_authCode(String qv_authCode) {
        this.qv_authCode = qv_authCode;
    }

    public String getHs_username() {
        return hs_username;
    }

    public void setHs_username(String hs_username) {
        this.hs_username = hs_username;
    }

    public String getHs_password() {
        return hs_password;
    }

    public void setHs_password(String hs_password) {
        this.hs_password = hs_password;
    }

    public int getHs_channelNum() {
        return hs_channelNum;
    }

    public void setHs_channelNum(int hs_channelNum) {
        this.hs_channelNum = hs_channelNum;
    }

    public String getHs_transparentData() {
        return hs_transparentData;
    }

    public void setHs_transparentData(String hs_transparentData) {
        this.hs_transparentData = hs_transparentData;
    }

    public boolean isHsDevice() {
        return isHsDevice;
    }

    public void setHsDevice(boolean hsDevice) {
        isHsDevice = hsDevice;
    }

    /**
     * Reads the fields directly rather than through the getters, so a null name, uid or auth code
     * reaches QvDevice as null, not as an empty string.
     */
    public QvDevice convertToQvDevice() {
        QvDevice qvDevice = new QvDevice();
        // 云类型: 2 为 HS 设备, 1 为 QV 设备
        qvDevice.setCloudType(isHsDevice ? 2 : 1);
        qvDevice.setDevName(devName);
        qvDevice.setUmid(uId);
        if (isHsDevice) {
            qvDevice.setUsername(hs_username);
            qvDevice.setPassword(hs_password);
            qvDevice.setChannelNum(hs_channelNum);
            qvDevice.setTransparentBasedata(hs_transparentData);
        } else {
            qvDevice.setAuthCode(qv_authCode);
        }
        return qvDevice;
    }

}
