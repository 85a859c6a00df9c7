/*
 * Event payload holding a device uid; the getter replaces a null uid with an empty string.
 */
package com.taltalia.eye.publico.event;

public class DeviceInfoUpdateEvent {
    private String uId;

    public DeviceInfoUpdateEvent(String uId) {
        this.uId =uId;
    }

    public String getuId() {
        if (uId == null) {
            uId = "";
        }
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
