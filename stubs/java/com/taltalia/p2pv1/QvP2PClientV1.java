package com.taltalia.p2pv1;

import android.content.Context;

import com.taltalia.p2p.QvP2PManager;
import com.taltalia.publico.entity.QvLanSearchInfo;
import com.taltalia.qvplayer.publico.entity.QvServerInfo;

import standin.DeviceData;
import standin.DeviceStandIn;
import standin.Tunnel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the product's P2P client library: service addressing answered with the configured
 * server itself (auth 0, alarm 1, OAuth 4, group 0, plain http), device state and LAN search from
 * the stand-in device data, port tunnels (each a loopback port of its own) to the device stand-in's port.
 */
public class QvP2PClientV1 extends QvP2PManager {
    private static final int[] SERVICE_TYPES = {0, 1, 4};

    private boolean connected = false;
    private boolean searching = false;
    private boolean forceTrans = false;
    private final Set<String> queries = new HashSet<>();
    /**
     * open tunnels by local port
     */
    private final Map<Integer, Tunnel> tunnels = new HashMap<>();
    private final List<QvLanSearchInfo> lanFound = new ArrayList<>();

    private static class SingletonHolder {
        private static final QvP2PClientV1 instance = new QvP2PClientV1();
    }

    private QvP2PClientV1() {
    }

    public static QvP2PClientV1 getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void init(Context context) {
        synchronized (this) {
            connected = serviceUrl != null && !serviceUrl.isEmpty() && servicePort > 0;
        }
        if (connected) {
            answerServiceQueries();
            if (onUstConnectListener != null) {
                onUstConnectListener.onStatusChange(true);
            }
        }
    }

    @Override
    public void setOnServiceQueryListener(OnServiceQueryListener listener) {
        super.setOnServiceQueryListener(listener);
        if (isConnectUst()) {
            answerServiceQueries();
        }
    }

    @Override
    public int queryServiceAddress(int type, int groupId) {
        if (!isConnectUst()) {
            return -1;
        }
        answerServiceQueries();
        return 0;
    }

    /**
     * The answers come from the library's own thread, as in the product.
     */
    private void answerServiceQueries() {
        final OnServiceQueryListener listener = onServiceQueryListener;
        if (listener == null) {
            return;
        }
        final String address = "http://" + serviceUrl + ":" + servicePort + "/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int type : SERVICE_TYPES) {
                    listener.onQuery(new QvServerInfo(type, 0, 0, address));
                }
            }
        }, "p2p-addressing").start();
    }

    @Override
    public synchronized boolean isConnectUst() {
        return connected;
    }

    @Override
    public synchronized int getConnectStatus() {
        return connected ? 1 : 0;
    }

    @Override
    public synchronized void addDeviceStatusQuery(String uid) {
        if (uid != null) {
            queries.add(uid);
        }
    }

    @Override
    public synchronized void addDeviceListStatusQuery(String[] uids) {
        for (String uid : uids) {
            addDeviceStatusQuery(uid);
        }
    }

    @Override
    public synchronized int getDeviceStatus(String uid) {
        if (!connected || !queries.contains(uid)) {
            return -1;
        }
        return state(uid);
    }

    @Override
    public synchronized int getDirectDeviceStatus(String uid) {
        return connected ? state(uid) : -1;
    }

    private static int state(String uid) {
        DeviceData.Dev dev = uid == null ? null : DeviceData.find(uid);
        return dev == null ? -1 : (dev.online ? 1 : 0);
    }

    /**
     * 0 not reachable, 1 LAN, 2 P2P, 3 relayed
     */
    @Override
    public synchronized int getDeviceConnectType(String uid) {
        DeviceData.Dev dev = uid == null ? null : DeviceData.find(uid);
        if (!connected || dev == null || !dev.online) {
            return 0;
        }
        return dev.lan ? 1 : (forceTrans ? 3 : 2);
    }

    @Override
    public synchronized int lanSearchDeviceStart() {
        searching = true;
        findLanDevices();
        return 0;
    }

    @Override
    public synchronized int lanSearchDeviceStop() {
        searching = false;
        lanFound.clear();
        return 0;
    }

    /**
     * Forgets what was found; the devices answer the running search again.
     */
    @Override
    public synchronized void lanSearchDeviceClear() {
        lanFound.clear();
        if (searching) {
            findLanDevices();
        }
    }

    @Override
    public synchronized QvLanSearchInfo[] lanSearchDeviceGet() {
        QvLanSearchInfo[] infos = lanFound.toArray(new QvLanSearchInfo[0]);
        lanFound.clear();
        return infos;
    }

    private void findLanDevices() {
        for (DeviceData.Dev dev : DeviceData.all()) {
            if (!dev.lan || dev.isHs()) {
                continue;
            }
            QvLanSearchInfo info = new QvLanSearchInfo();
            info.setUid(dev.uid);
            info.setOemId(dev.oemId);
            info.setIp("127.0.0.1");
            info.setCgiPort(DeviceStandIn.portFor(dev.uid));
            info.setDirectMode(0);
            info.setType(dev.type);
            info.setAdminPasswordSHA256(1);
            info.setChannel(dev.channels);
            lanFound.add(info);
        }
    }

    @Override
    public int addPort(String uid, int devicePort, int localPort) {
        DeviceData.Dev dev = uid == null ? null : DeviceData.find(uid);
        synchronized (this) {
            if (!connected || dev == null || !dev.online) {
                return -1;
            }
        }
        Tunnel tunnel;
        try {
            tunnel = new Tunnel(dev.uid, DeviceStandIn.portFor(dev.uid));
        } catch (IOException e) {
            return -1;
        }
        synchronized (this) {
            tunnels.put(tunnel.getPort(), tunnel);
        }
        return tunnel.getPort();
    }

    @Override
    public synchronized void deletePort(int port) {
        Tunnel tunnel = tunnels.remove(port);
        if (tunnel != null) {
            tunnel.close();
        }
    }

    @Override
    public synchronized boolean checkPort(int port) {
        return connected && tunnels.containsKey(port);
    }

    @Override
    public synchronized void setForceTrans(boolean enable) {
        forceTrans = enable;
    }

    @Override
    public void reconnect() {
        Set<String> dropped;
        synchronized (this) {
            dropped = dropTunnels();
            connected = serviceUrl != null && !serviceUrl.isEmpty() && servicePort > 0;
        }
        notifyDisconnect(dropped);
        if (onUstConnectListener != null) {
            onUstConnectListener.onStatusChange(isConnectUst());
        }
    }

    @Override
    public void release() {
        Set<String> dropped;
        synchronized (this) {
            connected = false;
            searching = false;
            dropped = dropTunnels();
            lanFound.clear();
        }
        notifyDisconnect(dropped);
        if (onUstConnectListener != null) {
            onUstConnectListener.onStatusChange(false);
        }
    }

    private Set<String> dropTunnels() {
        Set<String> uids = new HashSet<>();
        for (Tunnel tunnel : tunnels.values()) {
            uids.add(tunnel.uid);
            tunnel.close();
        }
        tunnels.clear();
        return uids;
    }

    /**
     * Devices whose tunnels were dropped are reported as disconnected.
     */
    private void notifyDisconnect(Set<String> uids) {
        if (onDeviceConnectListener == null) {
            return;
        }
        for (String uid : uids) {
            onDeviceConnectListener.onDisConnect(uid);
        }
    }
}
