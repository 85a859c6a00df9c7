/*
 * Immutable holder of three integers set once in the constructor and read through getters;
 * recordType and recordState pass through exactly as the device reports them, with no check here.
 */
package com.taltalia.publico.entity;

/**
 * Recording state a device reports for one play core (pCamera is the core's handle).
 */
public class QvDeviceRecordInfo {
    private int pCamera;
    private int recordType;
    private int recordState;

    public QvDeviceRecordInfo(int pCamera, int recordType, int recordState) {
        this.pCamera = pCamera;
        this.recordType = recordType;
        this.recordState = recordState;
    }

    public int getpCamera() {
        return pCamera;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getRecordState() {
        return recordState;
    }
}
