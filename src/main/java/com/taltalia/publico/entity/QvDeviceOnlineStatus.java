/*
 * Mutable holder in which uid is fixed at construction, while status and the LAN fields can change
 * afterwards.
 */
package com.taltalia.publico.entity;

/**
 * Online state of one device with its LAN data when it was found in the LAN.
 */
public class QvDeviceOnlineStatus {
    private String uid;
    private int status;
    /**
     * LAN defaults mean "not found in the LAN": empty ip and type, port 0, and -1 for the two int
     * flags, so an unreported flag can be told apart from a reported 0.
     */
    private String localIp = "";
    private int localPort;
    private int adminPasswordSHA256 = -1;
    private int directMode = -1;
    private String type = "";

    /**
     * Sets no LAN data; the setters add it only for a device found in the LAN.
     */
    public QvDeviceOnlineStatus(String uid, int status) {
        this.uid = uid;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets one object be updated in place as new state arrives, rather than replaced.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public int getAdminPasswordSHA256() {
        return adminPasswordSHA256;
    }

    public void setAdminPasswordSHA256(int adminPasswordSHA256) {
        this.adminPasswordSHA256 = adminPasswordSHA256;
    }

    public int getDirectMode() {
        return directMode;
    }

    public void setDirectMode(int directMode) {
        this.directMode = directMode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
