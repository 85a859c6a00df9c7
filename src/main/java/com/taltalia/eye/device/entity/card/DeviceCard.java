/*
 * Describes a device for add, delete, rename and conversion calls, with two credential modes
 * chosen by cloudType: value 2 uses username and password, and any other value uses outAuthCode.
 * Each constructor fills a different subset of fields. Only the username/password constructor sets
 * cloudType to 2; the other explicit constructors keep the default 1. DeviceCard(Device) copies
 * from a Device entity and picks its credential fields through isHsCloudDevice. convertToQvDevice
 * maps back the other way to a QvDevice for the SDK.
 */
package com.taltalia.eye.device.entity.card;

import com.taltalia.eye.publico.entity.Device;
import com.taltalia.publico.entity.QvDevice;

import java.io.Serializable;

public class DeviceCard implements Serializable {
    private String devName;
    private String uId;
    private String outAuthCode;
    /**
     * Stays 1 unless the seven-argument constructor or DeviceCard(Device) sets it.
     */
    private int channelNum = 1;
    private int previewStream;
    private int playbackStream;
    private int devSource;
    /**
     * Defaults to 1. isQvCloudDevice is true for every value except 2, so 0 or 3 are also treated
     * as the auth-code mode.
     */
    private int cloudType = 1;
    private boolean isShareDevice;
    private String username;
    private String password;
    /**
     * No constructor sets this, so it stays "" until setTransparentData is called.
     */
    private String transparentData = "";
    public DeviceCard(String devName, String uId, String outAuthCode) {
        this.devName = devName;
        this.uId = uId;
        this.outAuthCode = outAuthCode;
    }

    /**
     * The only explicit constructor that switches to username/password mode; outAuthCode stays
     * null here, and getOutAuthCode returns "".
     */
    public DeviceCard(String devName, String uId, String username, String password, int previewStream, int playbackStream) {
        this.cloudType = 2;
        this.devName = devName;
        this.uId = uId;
        this.username = username;
        this.password = password;
        this.previewStream = previewStream;
        this.playbackStream = playbackStream;
    }

    public DeviceCard(String devName, String uId, String outAuthCode, int previewStream, int playbackStream) {
        this.devName = devName;
        this.uId = uId;
        this.outAuthCode = outAuthCode;
        this.previewStream = previewStream;
        this.playbackStream = playbackStream;
    }

    public DeviceCard(String devName, String uId, String outAuthCode, int channelNum, int previewStream, int playbackStream, int devSource) {
        this.devName = devName;
        this.uId = uId;
        this.outAuthCode = outAuthCode;
        this.channelNum = channelNum;
        this.previewStream = previewStream;
        this.playbackStream = playbackStream;
        this.devSource = devSource;
    }

    public DeviceCard(Device device) {
        // cloudType must be assigned before the isHsCloudDevice check below; otherwise the default
        // 1 would send every device down the auth-code branch.
        this.cloudType = device.getCloudType();
        this.devName = device.getDevName();
        this.uId = device.getuId();

        // Only one credential set is copied: cloudType 2 takes username and password, and any
        // other type takes the auth code, leaving the other fields null.
        if(this.isHsCloudDevice()) {
            this.username = device.getDevUserName();
            this.password = device.getDevPassword();
        } else {
            this.outAuthCode = device.getOutAuthCode();
        }

        this.channelNum = device.getChannelNum();
        this.devSource = device.getDevSource();
        this.previewStream = device.getPreviewStream();
        this.playbackStream = device.getPlaybackStream();
        this.isShareDevice = device.isShareDevice();
    }

    /**
     * Name, id and auth code getters return "" for null without storing it. Username, password and
     * transparentData are returned as they are and may be null.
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

    public String getOutAuthCode() {
        return outAuthCode == null ? "" : outAuthCode;
    }

    public void setOutAuthCode(String outAuthCode) {
        this.outAuthCode = outAuthCode;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getPreviewStream() {
        return previewStream;
    }

    public void setPreviewStream(int previewStream) {
        this.previewStream = previewStream;
    }

    public int getPlaybackStream() {
        return playbackStream;
    }

    public void setPlaybackStream(int playbackStream) {
        this.playbackStream = playbackStream;
    }

    public int getDevSource() {
        return devSource;
    }

    public void setDevSource(int devSource) {
        this.devSource = devSource;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTransparentData() {
        return transparentData;
    }

    public void setTransparentData(String transparentData) {
        this.transparentData = transparentData;
    }

    public boolean isQvCloudDevice() {
        return cloudType != 2;
    }

    public boolean isHsCloudDevice() {
        return cloudType == 2;
    }

    public boolean isShareDevice() {
        return isShareDevice;
    }

    public void setShareDevice(boolean shareDevice) {
        isShareDevice = shareDevice;
    }

    public QvDevice convertToQvDevice() {
        QvDevice qvDevice = new QvDevice();
        qvDevice.setCloudType(this.cloudType);
        qvDevice.setDevName(this.devName);
        qvDevice.setUmid(this.uId);
        // The boolean share flag becomes the integer 1 or 0 that QvDevice expects.
        qvDevice.setFromShare(this.isShareDevice ? 1 : 0);

        // Mirrors the constructor's choice: cloudType 2 passes the username, and any other type
        // passes the auth code.
        if(this.isHsCloudDevice()) {
            qvDevice.setUsername(this.username);
        } else {
            qvDevice.setAuthCode(this.outAuthCode);
        }
        // The password is copied in both modes; for a card in auth-code mode it is usually null.
        qvDevice.setPassword(this.password);
        return qvDevice;
    }
}
