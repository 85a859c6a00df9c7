/*
 * Wraps a native P2P handle behind a lazily opened session. initP2P opens the handle once through
 * JniApi. Every query or port method first calls checkInit, which opens the session with the
 * default address and port from setDefaultParam when no handle exists. A zero handle means
 * uninitialised, so each wrapper returns -1 instead of calling native code if opening failed.
 * startDeviceStatusQuery passes the shared timeout field in milliseconds, and unInitP2P releases
 * the handle so the next wrapper call opens it again.
 */
package com.taltalia.compaths;

import com.taltalia.publico.utils.LogUtil;

public class QvCompatHsP2PManager {
    private static final String AUTH_ID = "YOUR_AUTH_ID";
    private static final String AUTH_PASSWORD = "YOUR_AUTH_PASSWORD";
    /**
     * Native session handle; 0 means not initialised, and isInit, checkInit and every wrapper rely
     * on that.
     */
    private long handle;
    private String defaultAddress;
    private int defaultPost;

    /**
     * 设备状态查询超时时间
     */
    private int timeout = 500;

    /**
     * Call this before any wrapper that may trigger checkInit, otherwise checkInit passes a null
     * address and port 0 to initP2P.
     */
    public void setDefaultParam(String defaultAddress, int defaultPost) {
        this.defaultAddress = defaultAddress;
        this.defaultPost = defaultPost;
    }

    public void initP2P(String address, int port) {
        LogUtil.i("init p2p: " + address + " , port = " + port);
        // Only the first call opens a handle; later calls are logged and ignored until unInitP2P
        // resets it to 0, so a new address is not applied to an open session.
        if (handle == 0) {
            // A port of 0 falls back to defaultPost, e.g. initP2P(addr, 0) after
            // setDefaultParam(addr, 7000) opens on port 7000; the address has no such fallback.
            handle = JniApi.initP2P(address, port == 0 ? defaultPost : port, AUTH_ID, AUTH_PASSWORD);
        } else {
            LogUtil.i("p2p already init");
        }
    }

    /**
     * 设置设备状态查询超时时间
     *
     * @param timeout 毫秒
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 获取设备状态查询超时时间
     *
     * @return 毫秒
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * 添加设备状态查询，未初始化时返回 -1
     */
    public int addDeviceStatusQuery(String deviceId) {
        checkInit();
        return handle == 0 ? -1 : JniApi.addDeviceStatusQuery(handle, deviceId);
    }

    /**
     * 开始设备状态查询，未初始化时返回 -1
     */
    public int startDeviceStatusQuery() {
        checkInit();
        return handle == 0 ? -1 : JniApi.startDeviceStatusQuery(handle, timeout);
    }

    /**
     * 获取设备状态，未初始化时返回 -1
     */
    public int getDeviceState(String deviceId) {
        checkInit();
        return handle == 0 ? -1 : JniApi.getDeviceState(handle, deviceId);
    }

    /**
     * 添加需要被连接的服务端口，未初始化时返回 -1
     */
    public int addPort(String deviceId, int port) {
        checkInit();
        return handle == 0 ? -1 : JniApi.addPort(handle, deviceId, port);
    }

    /**
     * 删除连接服务端口，未初始化时返回 -1
     */
    public int deletePort(int srv) {
        checkInit();
        return handle == 0 ? -1 : JniApi.deletePort(handle, srv);
    }

    /**
     * 获取服务连接状态，未初始化时返回 -1
     */
    public int getConnectStatus() {
        checkInit();
        return handle == 0 ? -1 : JniApi.getConnectStatus(handle);
    }

    public boolean isInit() {
        return handle != 0;
    }

    public void unInitP2P() {
        if (isInit()) {
            // The field is cleared before the native release, so isInit already reports false
            // while JniApi.unInitP2P runs.
            long oldHandle = handle;
            handle = 0;
            JniApi.unInitP2P(oldHandle);
        }
    }

    /**
     * Every wrapper calls this first; if the default initialisation also leaves the handle at 0,
     * the wrapper still returns -1.
     */
    private void checkInit() {
        if (!isInit()) {
            LogUtil.i("init default p2p");
            initP2P(defaultAddress, defaultPost);
        }
    }
}
