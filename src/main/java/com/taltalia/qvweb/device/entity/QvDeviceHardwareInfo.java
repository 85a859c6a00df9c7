/*
 * Holds battery readings set one by one through setters; every field starts at 0 until set.
 */
package com.taltalia.qvweb.device.entity;

/**
 * Battery and charging state of a battery device. chargeSource 0-3 as the device reports it, -1
 * unknown; chargeStatus 1 charging, 0 not.
 */
public class QvDeviceHardwareInfo {
    /**
     * An int with no range check.
     */
    private int batQuality;
    /**
     * A double, so fractional readings are kept as given.
     */
    private double voltmeterTemp;
    private int chargeStatus;
    /**
     * A new instance reads 0 here, which is a source value rather than -1, until setChargeSource
     * is called.
     */
    private int chargeSource;

    public int getBatQuality() {
        return batQuality;
    }

    public void setBatQuality(int batQuality) {
        this.batQuality = batQuality;
    }

    public double getVoltmeterTemp() {
        return voltmeterTemp;
    }

    public void setVoltmeterTemp(double voltmeterTemp) {
        this.voltmeterTemp = voltmeterTemp;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getChargeSource() {
        return chargeSource;
    }

    public void setChargeSource(int chargeSource) {
        this.chargeSource = chargeSource;
    }
}
