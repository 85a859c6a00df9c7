/*
 * Immutable request value for a rename: the room and switch numbers pick the switch, the channel
 * number picks one channel or the whole switch, and name is the new text.
 */
package com.taltalia.qvweb.device.entity;

/**
 * New name of a smart switch, or of one of its channels when channelNumber is not -1.
 */
public class QvDeviceModifySmartSwitchName {
    private int roomNumber;
    private int switchNumber;
    /**
     * Stored exactly as given and read back through getChannelNumber; no range check is made here.
     */
    private int channelNumber;
    private String name;

    public QvDeviceModifySmartSwitchName(int roomNumber, int switchNumber, int channelNumber, String name) {
        this.roomNumber = roomNumber;
        this.switchNumber = switchNumber;
        this.channelNumber = channelNumber;
        this.name = name;
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public int getSwitchNumber() {
        return switchNumber;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getName() {
        return name;
    }
}
