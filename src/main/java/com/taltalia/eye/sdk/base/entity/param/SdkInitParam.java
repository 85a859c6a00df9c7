/*
 * Mutable holder for SDK start-up settings. An IClientCoreProcessor fills it in getSdkInitParam,
 * SdkClientCoreHelper logs its server address and port, and IClientCoreApi.initSdk consumes it.
 */
package com.taltalia.eye.sdk.base.entity.param;

/**
 * 功能描述: 初始化 SDK 时传递的参数实体
 */
public class SdkInitParam {
    /**
     * Nothing has a default: unset strings stay null and the port stays 0, so the processor must
     * set every value the SDK needs before initSdk.
     */
    private String serverAddress;
    /**
     * Logged together with serverAddress as address:port before start-up.
     */
    private int iServerPort;
    private String hsServerAddress;
    private String albumPath;
    private String videoPath;
    private String qv_thumbnailPath;
    private String oemIds;

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getiServerPort() {
        return iServerPort;
    }

    public void setiServerPort(int iServerPort) {
        this.iServerPort = iServerPort;
    }

    public String getHsServerAddress() {
        return hsServerAddress;
    }

    public void setHsServerAddress(String hsServerAddress) {
        this.hsServerAddress = hsServerAddress;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getQv_thumbnailPath() {
        return qv_thumbnailPath;
    }

    public void setQv_thumbnailPath(String qv_thumbnailPath) {
        this.qv_thumbnailPath = qv_thumbnailPath;
    }

    public String getOemIds() {
        return oemIds;
    }

    public void setOemIds(String oemIds) {
        this.oemIds = oemIds;
    }
}
