/*
 * Immutable request value pairing a room number with its new name; there are no setters, so both
 * are fixed when the object is built.
 */
package com.taltalia.qvweb.device.entity;

/**
 * New name of one room.
 */
public class QvDeviceModifyRoomName {
    private int roomNumber;
    private String name;

    public QvDeviceModifyRoomName(int roomNumber, String name) {
        this.roomNumber = roomNumber;
        this.name = name;
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public String getName() {
        return name;
    }
}
