/*
 * States what a P2P client implementation must provide; the base class only stores configuration
 * and listeners in protected fields for subclasses to read. Config setters return this so they
 * chain; the listener setters return void and replace any listener set before. Device state works
 * in two ways: register uids, then read their state with getDeviceStatus, or ask one device at
 * once with getDirectDeviceStatus. LAN search runs between start and stop, and its finds are
 * drained through lanSearchDeviceGet. Tunnel ports come from addPort and go back through
 * deletePort.
 */
package com.taltalia.p2p;

import android.content.Context;

import com.taltalia.publico.entity.QvLanSearchInfo;
import com.taltalia.qvplayer.publico.entity.QvServerInfo;

/**
 * A P2P client: it addresses the cloud servers through the P2P service, tracks devices' online
 * state, searches the LAN and opens local ports that tunnel to device services. Configure it with
 * the setters, then init().
 */
public abstract class QvP2PManager {
    /**
     * Nothing here checks these values, so a string that is never set stays null and an int stays
     * 0.
     */
    protected String serviceUrl;
    protected int servicePort;
    protected String caPath;
    protected String keyPath;
    protected String certPath;
    protected String oem;
    protected String appId;
    protected String appType;
    protected String clientId;
    protected int p2pTestTimeout;

    /**
     * Each listener stays null until its setter runs, and only one of each kind is held.
     */
    protected OnServiceQueryListener onServiceQueryListener;
    protected OnUstConnectListener onUstConnectListener;
    protected OnDeviceConnectListener onDeviceConnectListener;

    /**
     * Returns this so calls chain, e.g. setServiceUrl(url).setServicePort(port).setOem(oem).
     */
    public QvP2PManager setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
        return this;
    }

    public QvP2PManager setServicePort(int servicePort) {
        this.servicePort = servicePort;
        return this;
    }

    public QvP2PManager setCaPath(String caPath) {
        this.caPath = caPath;
        return this;
    }

    public QvP2PManager setKeyPath(String keyPath) {
        this.keyPath = keyPath;
        return this;
    }

    public QvP2PManager setCertPath(String certPath) {
        this.certPath = certPath;
        return this;
    }

    public QvP2PManager setOem(String oem) {
        this.oem = oem;
        return this;
    }

    public QvP2PManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public QvP2PManager setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    public QvP2PManager setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public QvP2PManager setP2pTestTimeout(int p2pTestTimeout) {
        this.p2pTestTimeout = p2pTestTimeout;
        return this;
    }

    /**
     * Answers to service address queries (auth 0, alarm 1, OAuth 4 ...) go to this listener.
     */
    public void setOnServiceQueryListener(OnServiceQueryListener listener) {
        this.onServiceQueryListener = listener;
    }

    public void setOnUstConnectListener(OnUstConnectListener listener) {
        this.onUstConnectListener = listener;
    }

    /**
     * Sets onDeviceConnectListener, although the method name has no "On".
     */
    public void setDeviceConnectListener(OnDeviceConnectListener listener) {
        this.onDeviceConnectListener = listener;
    }

    /**
     * Connects to the P2P service and starts addressing the servers.
     */
    public abstract void init(Context context);

    /**
     * Asks the address of a server type again; the answer goes to the service query listener.
     */
    public abstract int queryServiceAddress(int type, int groupId);

    public abstract boolean isConnectUst();

    public abstract int getConnectStatus();

    /**
     * Registers a uid for the queried state that getDeviceStatus reports; the list variant takes
     * many uids at once.
     */
    public abstract void addDeviceStatusQuery(String uid);

    public abstract void addDeviceListStatusQuery(String[] uids);

    /**
     * @return state of a queried device: above 0 online, 0 offline, below 0 unknown
     */
    public abstract int getDeviceStatus(String uid);

    /**
     * Asks one device's state now: 1 online, 0 offline, below 0 unknown.
     */
    public abstract int getDirectDeviceStatus(String uid);

    public abstract int getDeviceConnectType(String uid);

    /**
     * Begins a LAN search whose finds lanSearchDeviceGet returns; lanSearchDeviceStop ends it.
     */
    public abstract int lanSearchDeviceStart();

    public abstract int lanSearchDeviceStop();

    public abstract void lanSearchDeviceClear();

    /**
     * Devices found since the last call; each found device is given once.
     */
    public abstract QvLanSearchInfo[] lanSearchDeviceGet();

    /**
     * Opens a local port that tunnels to the device's service port.
     *
     * @return the local port, 0 or below on failure
     */
    public abstract int addPort(String uid, int devicePort, int localPort);

    /**
     * Takes a local port that addPort returned.
     */
    public abstract void deletePort(int port);

    public abstract boolean checkPort(int port);

    public abstract void setForceTrans(boolean enable);

    public abstract void reconnect();

    public abstract void release();

    /**
     * Gets every service address answer, including answers to queryServiceAddress.
     */
    public interface OnServiceQueryListener {
        void onQuery(QvServerInfo info);
    }

    public interface OnUstConnectListener {
        void onStatusChange(boolean isConnect);
    }

    /**
     * Gets the uid of a device whose connection dropped.
     */
    public interface OnDeviceConnectListener {
        void onDisConnect(String uid);
    }
}
