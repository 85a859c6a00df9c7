/*
 * Immutable request value holding the code string that selects a QR code and the new name for it;
 * both fields are fixed at construction, with no setters.
 */
package com.taltalia.qvweb.device.entity;

/**
 * Renames the unlock QR code with the given code.
 */
public class QvDeviceModifyUnlockQrCodeName {
    private String qrCodeInfo;
    private String name;

    public QvDeviceModifyUnlockQrCodeName(String qrCodeInfo, String name) {
        this.qrCodeInfo = qrCodeInfo;
        this.name = name;
    }

    public String getQrCodeInfo() {
        return qrCodeInfo;
    }

    public String getName() {
        return name;
    }
}
