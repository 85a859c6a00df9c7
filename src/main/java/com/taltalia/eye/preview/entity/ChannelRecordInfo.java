/*
 * Copies the three recording values out of a QvDeviceRecordInfo once, at construction; the copy
 * has only getters, so later changes to the source object do not reach it.
 */
package com.taltalia.eye.preview.entity;

import com.taltalia.publico.entity.QvDeviceRecordInfo;

/**
 * Recording state a device reports for the channel played by one core (pCamera is the core's
 * handle, as QvPlayerCore.getAddr returns it).
 */
public class ChannelRecordInfo {
    private int pCamera;
    private int recordType;
    private int recordState;

    public ChannelRecordInfo(QvDeviceRecordInfo info) {
        this.pCamera = info.getpCamera();
        this.recordType = info.getRecordType();
        this.recordState = info.getRecordState();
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
