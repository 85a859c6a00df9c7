/*
 * Carries the values for making an unlock QR code; all are fixed in the constructor, and there are
 * no setters.
 */
package com.taltalia.qvweb.device.entity;

import java.util.List;

/**
 * A new unlock QR code: its name, start time (UTC "yyyy-MM-dd HH:mm:ss"), valid minutes and the
 * channel locks it opens (Lock.numbers = uses allowed).
 */
public class QvDeviceCreateUnlockQrCodeInfo {
    private String name;
    private String startTime;
    /**
     * An int count of minutes; nothing here checks that it is positive.
     */
    private int times;
    /**
     * Uses QvDeviceUnlockQrCodeInfo.Channel as its entry type and holds the list as passed, not a
     * copy.
     */
    private List<QvDeviceUnlockQrCodeInfo.Channel> channelList;

    public QvDeviceCreateUnlockQrCodeInfo(String name, String startTime, int times,
                                          List<QvDeviceUnlockQrCodeInfo.Channel> channelList) {
        this.name = name;
        this.startTime = startTime;
        this.times = times;
        this.channelList = channelList;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTimes() {
        return times;
    }

    public List<QvDeviceUnlockQrCodeInfo.Channel> getChannelList() {
        return channelList;
    }
}
