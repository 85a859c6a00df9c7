/*
 * Holds the device's answer to a QR code request: the code text and a URL, both null until set.
 */
package com.taltalia.qvweb.device.entity;

/**
 * The code the device made for a new unlock QR code, and the URL it is shown at.
 */
public class QvDeviceCreateUnlockQrCodeInfoResp {
    private String qrCodeInfo;
    private String url;

    public String getQrCodeInfo() {
        return qrCodeInfo;
    }

    public void setQrCodeInfo(String qrCodeInfo) {
        this.qrCodeInfo = qrCodeInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
