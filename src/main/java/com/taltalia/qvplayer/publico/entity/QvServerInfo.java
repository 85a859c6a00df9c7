package com.taltalia.qvplayer.publico.entity;

import android.net.Uri;

/**
 * A server address the P2P service hands out ("http://host:port/"): type 0 auth, 1 alarm,
 * 4 OAuth, 5 other.
 */
public class QvServerInfo {
    private int type;
    private int groupId;
    private int currentIpGroupId;
    private String httpsAddress;

    public QvServerInfo(int type, int groupId, int currentIpGroupId, String httpsAddress) {
        this.type = type;
        this.groupId = groupId;
        this.currentIpGroupId = currentIpGroupId;
        this.httpsAddress = httpsAddress;
    }

    public int getType() {
        return type;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getCurrentIpGroupId() {
        return currentIpGroupId;
    }

    public String getHttpsAddress() {
        return httpsAddress;
    }

    /**
     * @return the host of the address, "" without one
     */
    public String getHttpsUrl() {
        String host = httpsAddress == null ? null : Uri.parse(httpsAddress).getHost();
        return host == null ? "" : host;
    }

    /**
     * @return the port of the address, 443 when it names none
     */
    public int getHttpsPort() {
        int port = httpsAddress == null ? -1 : Uri.parse(httpsAddress).getPort();
        return port < 0 ? 443 : port;
    }
}
