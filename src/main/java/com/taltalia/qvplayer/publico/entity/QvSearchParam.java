package com.taltalia.qvplayer.publico.entity;

/**
 * A media search on a device: type 1 recordings, 2 pictures; record type 255 is any. The player
 * library reads the fields directly.
 */
public class QvSearchParam {
    private int type;
    private int recordType;
    private int streamType;
    private int channel;
    private QvDateTime beginTime;
    private QvDateTime endTime;

    public QvSearchParam(int type, int recordType, int streamType, int channel, QvDateTime beginTime, QvDateTime endTime) {
        this.type = type;
        this.recordType = recordType;
        this.streamType = streamType;
        this.channel = channel;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getChannel() {
        return channel;
    }

    public QvDateTime getBeginTime() {
        return beginTime;
    }

    public QvDateTime getEndTime() {
        return endTime;
    }
}
