/*
 * Pairs a device with one other account tied to it by a share, as a serializable holder filled
 * once through the constructor and only read afterwards.
 */
package com.taltalia.eye.share.entity;

import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.User;

import java.io.Serializable;

/**
 * One share: the device and the other account of it (the receiver for the sharer, the owner for
 * the receiver).
 */
public class ShareInfo implements Serializable {
    private User user;
    private Device device;

    public ShareInfo(User user, Device device) {
        this.user = user;
        this.device = device;
    }

    public User getUser() {
        return user;
    }

    public Device getDevice() {
        return device;
    }
}
