/*
 * Holds the sample as two final fields; the byte array is stored and returned as given, so every
 * holder shares the same array.
 */
package com.taltalia.eye.face.entity;

import com.taltalia.qvnet.device.entity.QvFaceInfo;

/**
 * The sample a face capture search compares with: the picture's bytes, and the face database entry
 * it came from (null for a photo from the phone).
 */
public class FaceSamplePicInfo {
    private final QvFaceInfo faceInfo;
    private final byte[] picData;

    /**
     * No null checks: faceInfo may be null, and picData is not copied.
     */
    public FaceSamplePicInfo(QvFaceInfo faceInfo, byte[] picData) {
        this.faceInfo = faceInfo;
        this.picData = picData;
    }

    public QvFaceInfo getFaceInfo() {
        return faceInfo;
    }

    public byte[] getPicData() {
        return picData;
    }
}
