package com.taltalia.qvnet.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A search for face captures like the sample photos (the pictures' bytes) on some channels within
 * a time window; -1 leaves similarity or count to the device.
 */
public class QvFaceSearchPictureParam {
    private final List<byte[]> picDataList = new ArrayList<>();
    private final List<Integer> chNoList = new ArrayList<>();
    private int similarity = -1;
    private int maxCount = -1;
    private QvFaceSystemTime beginTime;
    private QvFaceSystemTime endTime;

    public List<byte[]> getPicDataList() {
        return picDataList;
    }

    public List<Integer> getChNoList() {
        return chNoList;
    }

    public int getSimilarity() {
        return similarity;
    }

    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public QvFaceSystemTime getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(QvFaceSystemTime beginTime) {
        this.beginTime = beginTime;
    }

    public QvFaceSystemTime getEndTime() {
        return endTime;
    }

    public void setEndTime(QvFaceSystemTime endTime) {
        this.endTime = endTime;
    }
}
