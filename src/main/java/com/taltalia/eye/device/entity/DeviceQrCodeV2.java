/*
 * Holds four string values and exposes three of them through getters; the fourth, t, is used only
 * inside isVsuDevice and toString.
 */
package com.taltalia.eye.device.entity;

import com.taltalia.eye.publico.helper.DeviceHelper;

/**
 * V2 device QR code, a JSON object: "u" uid, "c" auth code, "m" model, "t" device type.
 */
public class DeviceQrCodeV2 {
    private String u;
    private String c;
    private String m;
    private String t;

    public String getU() {
        return u;
    }

    public String getC() {
        return c;
    }

    public String getM() {
        return m;
    }

    /**
     * Without a device type the model name decides.
     */
    public boolean isVsuDevice() {
        // A null or empty t is passed on as "UNDEF", so DeviceHelper always receives a non-empty
        // type string.
        return DeviceHelper.getInstance().isVsuDevice(t == null || t.isEmpty() ? "UNDEF" : t, m);
    }

    @Override
    public String toString() {
        // The text lists u, m and t; c is left out.
        return "DeviceQrCodeV2{u='" + u + "', m='" + m + "', t='" + t + "'}";
    }
}
