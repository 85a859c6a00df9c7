/*
 * Immutable record of one search hit: all four fields are final and set once by the constructor,
 * and the getters only read them back.
 */
package com.taltalia.qvweb.device.entity;

/**
 * One face capture found by a sample search: the channel and time it was taken, its similarity
 * to the sample (percent) and the picture to fetch with QvDeviceCore.queryFacePicture.
 */
public class QvFaceCaptureInfo {
    private final int channel;
    private final String time;
    private final int similarity;
    /**
     * Only an int handle is kept here; the picture itself is not held and must be fetched
     * separately.
     */
    private final int picId;

    public QvFaceCaptureInfo(int channel, String time, int similarity, int picId) {
        this.channel = channel;
        this.time = time;
        this.similarity = similarity;
        this.picId = picId;
    }

    public int getChannel() {
        return channel;
    }

    public String getTime() {
        return time;
    }

    public int getSimilarity() {
        return similarity;
    }

    public int getPicId() {
        return picId;
    }
}
