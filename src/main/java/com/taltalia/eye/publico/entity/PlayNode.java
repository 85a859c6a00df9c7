/*
 * Abstract serializable base for a playable device node, holding the connection data a player
 * needs: id, online state, credentials, stream types, address, ports and cloud type. The string
 * getters turn a null field into "" and store it, so after any getter runs that field stays
 * non-null until a setter writes null again. updateDevOnlineState guards the online state so
 * outside refreshes cannot overwrite a known state with anything other than 0 or 1. The stream
 * defaults differ by use: sub-stream (2) for preview, main stream (1) for playback.
 */
package com.taltalia.eye.publico.entity;

import java.io.Serializable;

/**
 * 播放节点基类<br>
 */
public abstract class PlayNode implements Serializable, Cloneable {

    protected String uId;//UUID
    protected int devOnlineState = -1; //设备在线状态 0不在线 1在线, -1,未设置,-2 实际对码后返回不在线 目前不考虑 -1与-2差异
    protected String dataEncodeKey;
    protected String devPassword;//设备的访问密码
    protected String pwdExpiredTime;//密码过期时间
    protected int previewStream = 2; //SDK预览码流类型 1主码流 2从码流
    protected int playbackStream = 1;//SDK回放码流类型 1主码流 2从码流
    protected String devUserName = "adminapp"; //设备用户名
    protected String ip = "127.0.0.1";// 设备IP
    protected int streamPort;// 流端口
    protected int cgiPort;// CGI端口
    protected boolean isIpConnectMode =false;//是否为IP直连模式
    protected boolean isEncryptData =true;//是否为加密数据
    protected int cloudType =1;//云平台类型
    public String getuId() {
        // Null is replaced by "" and kept, so callers can compare or concatenate without null
        // checks.
        if (uId == null) {
            uId = "";
        }
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getDataEncodeKey() {
        if (dataEncodeKey == null) {
            dataEncodeKey = "";
        }
        return dataEncodeKey;
    }

    public void setDataEncodeKey(String dataEncodeKey) {
        this.dataEncodeKey = dataEncodeKey;
    }

    public String getDevPassword() {
        if (devPassword == null) {
            devPassword = "";
        }
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public String getPwdExpiredTime() {
        if (pwdExpiredTime == null) {
            pwdExpiredTime = "";
        }
        return pwdExpiredTime;
    }

    public void setPwdExpiredTime(String pwdExpiredTime) {
        this.pwdExpiredTime = pwdExpiredTime;
    }

    public int getDevOnlineState() {
        return devOnlineState;
    }

    public void setDevOnlineState(int status) {
        this.devOnlineState = status;
    }

    //外部数据刷新字段
    public void updateDevOnlineState(int status) {
        // An unset state (-1) accepts any value, -2 included; once a state is known, only 0 or 1
        // replace it. With state 1, an update of -2 is ignored, while with state -1 it is stored.
        if (devOnlineState == -1) {
            setDevOnlineState(status);
        } else if (status == 0 || status == 1) {
            setDevOnlineState(status);
        }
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

    public String getDevUserName() {
        if (devUserName == null){
            devUserName = "";
        }
        return devUserName;
    }

    public void setDevUserName(String devUserName) {
        this.devUserName = devUserName;
    }

    public String getIp() {
        if (ip == null) ip = "";
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public int getCgiPort() {
        return cgiPort;
    }

    public void setCgiPort(int cgiPort) {
        this.cgiPort = cgiPort;
    }

    public boolean isIpConnectMode() {
        return isIpConnectMode;
    }

    public void setIpConnectMode(boolean ipConnectMode) {
        isIpConnectMode = ipConnectMode;
    }

    public boolean isEncryptData() {
        return isEncryptData;
    }

    public void setEncryptData(boolean encryptData){
        isEncryptData = encryptData;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    /**
     * Only a state other than 1, -1 and -2 (0 for a known offline device) makes this false, so a
     * device that is unset or in state -2 still shows as online.
     */
    public boolean isShowOnline(){
        //设备在线 和未设置 -1 未设置好像不存在了
        return (devOnlineState == 1 || devOnlineState == -1 || devOnlineState == -2);
    }

    /**
     * True only for cloudType 2, so a node keeping the default of 1 is not treated as this cloud
     * type.
     */
    public boolean isHsCloudDevice(){
       return cloudType == 2;
    }
}
