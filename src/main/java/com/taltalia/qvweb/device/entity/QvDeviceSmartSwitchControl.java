/*
 * Immutable command value: the room, switch and channel numbers address one channel, and state
 * carries the wanted on/off value. Every field is set once in the constructor and only read
 * through getters.
 */
package com.taltalia.qvweb.device.entity;

/**
 * Turns one channel of a smart switch on or off.
 */
public class QvDeviceSmartSwitchControl {
    private int roomNumber;
    private int switchNumber;
    private int channelNumber;
    private boolean state;

    public QvDeviceSmartSwitchControl(int roomNumber, int switchNumber, int channelNumber, boolean state) {
        this.roomNumber = roomNumber;
        this.switchNumber = switchNumber;
        this.channelNumber = channelNumber;
        this.state = state;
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

    public boolean isState() {
        return state;
    }
}
