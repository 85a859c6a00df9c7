/*
 * The name is set only in the constructor and has no setter; it may be null.
 */
package com.taltalia.eye.publico.entity;

import java.io.Serializable;

/**
 * A named folder of favourite channels.
 */
public class DeviceFolder implements Serializable {
    private String name;

    public DeviceFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
