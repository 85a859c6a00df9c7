/*
 * Immutable request value naming which light of which room to rename and the new name; all three
 * fields are set once in the constructor and only read afterwards.
 */
package com.taltalia.qvweb.device.entity;

/**
 * New name of one light in a room.
 */
public class QvDeviceModifyRoomLightName {
    private int roomNumber;
    private int lightNumber;
    private String name;

    public QvDeviceModifyRoomLightName(int roomNumber, int lightNumber, String name) {
        this.roomNumber = roomNumber;
        this.lightNumber = lightNumber;
        this.name = name;
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public int getLightNumber() {
        return lightNumber;
    }

    public String getName() {
        return name;
    }
}
