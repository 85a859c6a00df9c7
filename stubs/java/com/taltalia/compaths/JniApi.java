package com.taltalia.compaths;

import standin.DeviceData;
import standin.DeviceStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the HS vendor's P2P library (native in the product): HS device state, port
 * tunnels and LAN search answered from the stand-in device data (standin.DeviceData, "um" ids).
 */
public class JniApi {
    private static long nextHandle = 1;
    private static final Map<Long, Client> clients = new HashMap<>();

    private static class Client {
        final Set<String> queries = new HashSet<>();
        final Map<String, Integer> states = new HashMap<>();
        final Set<Integer> ports = new HashSet<>();
    }

    public static class LanDevice {
        public String uid;
        public String ip;
        public String oemId;
        public String name;
        public String user;
        public int channels;
    }

    /**
     * @return a handle, 0 when the service address is missing
     */
    public static synchronized long initP2P(String address, int port, String authId, String authPwd) {
        if (address == null || address.isEmpty() || port <= 0) {
            return 0;
        }
        long handle = nextHandle++;
        clients.put(handle, new Client());
        return handle;
    }

    public static synchronized void unInitP2P(long handle) {
        clients.remove(handle);
    }

    public static synchronized int getConnectStatus(long handle) {
        return clients.containsKey(handle) ? 1 : 0;
    }

    public static synchronized int addDeviceStatusQuery(long handle, String deviceId) {
        Client client = clients.get(handle);
        if (client == null || deviceId == null) {
            return -1;
        }
        client.queries.add(deviceId);
        return 0;
    }

    /**
     * Asks the state of every queried device; the answers are read with getDeviceState.
     */
    public static synchronized int startDeviceStatusQuery(long handle, int timeoutMs) {
        Client client = clients.get(handle);
        if (client == null) {
            return -1;
        }
        for (String uid : client.queries) {
            DeviceData.Dev dev = DeviceData.find(uid);
            client.states.put(uid, dev == null || !dev.isHs() ? -1 : (dev.online ? 1 : 0));
        }
        return 0;
    }

    /**
     * @return 1 online, 0 offline, -1 unknown or not asked yet
     */
    public static synchronized int getDeviceState(long handle, String deviceId) {
        Client client = clients.get(handle);
        if (client == null) {
            return -1;
        }
        Integer state = client.states.get(deviceId);
        return state == null ? -1 : state;
    }

    /**
     * Opens a local port to the device's service.
     *
     * @return the local port, -1 when the device is unknown or offline
     */
    public static int addPort(long handle, String deviceId, int port) {
        DeviceData.Dev dev = DeviceData.find(deviceId);
        synchronized (JniApi.class) {
            if (!clients.containsKey(handle) || dev == null || !dev.isHs() || !dev.online) {
                return -1;
            }
        }
        int local = DeviceStandIn.portFor(dev.uid);
        synchronized (JniApi.class) {
            Client client = clients.get(handle);
            if (client == null) {
                return -1;
            }
            client.ports.add(local);
        }
        return local;
    }

    public static synchronized int deletePort(long handle, int port) {
        Client client = clients.get(handle);
        if (client == null) {
            return -1;
        }
        client.ports.remove(port);
        return 0;
    }

    /**
     * The HS devices that answer a LAN search.
     */
    public static LanDevice[] lanSearch(int timeoutMs) {
        List<LanDevice> list = new ArrayList<>();
        for (DeviceData.Dev dev : DeviceData.all()) {
            if (!dev.isHs() || !dev.lan) {
                continue;
            }
            LanDevice d = new LanDevice();
            d.uid = dev.uid;
            d.ip = "127.0.0.1";
            d.oemId = dev.oemId;
            d.name = dev.name;
            d.user = dev.hsUser;
            d.channels = dev.channels;
            list.add(d);
        }
        return list.toArray(new LanDevice[0]);
    }
}
