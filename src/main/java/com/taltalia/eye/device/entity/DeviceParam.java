/*
 * Pairs a device's channel count with a raw ability byte array, the array field being marked
 * deprecated; the constructor sets both and the accessors read and replace them.
 */
package com.taltalia.eye.device.entity;

public class DeviceParam {
    private int channelNum;

    @Deprecated
    private byte[] abilitySet;

    public DeviceParam(int channelNum, byte[] abilitySet) {
        this.channelNum = channelNum;
        this.abilitySet = abilitySet;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public byte[] getAbilitySet() {
        return abilitySet;
    }

    public void setAbilitySet(byte[] abilitySet) {
        this.abilitySet = abilitySet;
    }
}
