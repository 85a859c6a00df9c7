/*
 * Immutable event naming, by uid, the device whose share was withdrawn.
 */
package com.taltalia.eye.publico.event;

/**
 * Posted when the owner of a shared device cancelled the share; the device is already removed.
 */
public class DeviceShareCancelEvent {
    private final String uid;

    public DeviceShareCancelEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
