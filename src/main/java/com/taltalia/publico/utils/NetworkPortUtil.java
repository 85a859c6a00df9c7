/*
 * Caches, per device uid, the local port that each device-side port was mapped to through
 * QvJniApi's P2P tunnel calls. devPort reuses a cached port while QvJniApi.checkPort accepts it
 * and otherwise opens a new tunnel; resetPort and clearAllPort delete the tunnels and drop the
 * cache. All three methods synchronize on the class, so two threads never change the maps at once.
 */
package com.taltalia.publico.utils;

import com.taltalia.qvplayer.jni.QvJniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Local ports opened through P2P to a device's services, kept per device until reset.
 */
public class NetworkPortUtil {
    /**
     * The device's media stream service port.
     */
    public static final int STREAM_PORT = 34567;
    /**
     * The device's CGI (HTTP) service port.
     */
    public static final int CGI_PORT = 80;

    private static final Map<String, Map<Integer, Integer>> portMap = new HashMap<>();

    /**
     * @return the local port that reaches the device's stream service, or a value below 1 when
     * the tunnel could not be opened
     */
    public static int devStreamPort(String uid) {
        return devPort(uid, STREAM_PORT);
    }

    /**
     * @return the local port that reaches the device's CGI service, below 1 on failure
     */
    public static int devCgiPort(String uid) {
        return devPort(uid, CGI_PORT);
    }

    private static synchronized int devPort(String uid, int devicePort) {
        Map<Integer, Integer> ports = portMap.get(uid);
        if (ports == null) {
            ports = new HashMap<>();
            portMap.put(uid, ports);
        }
        Integer port = ports.get(devicePort);
        // Example: a cached 50001 for STREAM_PORT is returned without a new tunnel only while
        // checkPort accepts it; a stale or non-positive entry falls through and a new tunnel is
        // opened.
        if (port != null && port > 0 && QvJniApi.checkPort(uid, port)) {
            return port;
        }
        int newPort = QvJniApi.addPortByP2P(uid, devicePort, 0);
        LogUtil.i("dev port: " + uid + " " + devicePort + " -> " + newPort);
        if (newPort > 0) {
            ports.put(devicePort, newPort);
        } else {
            // A failed open drops any stale entry, so the next call tries again; the uid's inner
            // map itself stays, possibly empty.
            ports.remove(devicePort);
        }
        return newPort;
    }

    /**
     * Closes and forgets the device's tunnels.
     */
    public static synchronized void resetPort(String uid) {
        Map<Integer, Integer> ports = portMap.remove(uid);
        if (ports == null) {
            return;
        }
        for (Integer port : ports.values()) {
            QvJniApi.deletePortByP2P(uid, port);
        }
    }

    public static synchronized void clearAllPort() {
        // Keys are copied to an array first because resetPort removes entries from portMap during
        // the loop, which would break iteration over the live key set.
        for (String uid : portMap.keySet().toArray(new String[0])) {
            resetPort(uid);
        }
    }
}
