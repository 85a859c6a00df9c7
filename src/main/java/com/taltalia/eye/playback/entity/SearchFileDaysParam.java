/*
 * Search inputs held as plain fields, defaulting to now, media files and all record types.
 * Channels are always copied in, and the date is kept as milliseconds and handed out as a new
 * Calendar.
 */
package com.taltalia.eye.playback.entity;

import com.taltalia.eye.sdk.core.common.SdkStatus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * What the date screen searches the days with files for: device, stream, channels, file type
 * (1 recordings, 2 pictures), record type, and the date it opens on.
 */
public class SearchFileDaysParam implements Serializable {
    private String devUid;
    private int streamType;
    private List<Integer> channelList = new ArrayList<>();
    private long currentDate = System.currentTimeMillis();
    private int fileType = SdkStatus.FILE_TYPE_MEDIA;
    private int recordType = SdkStatus.REC_TYPE_ALL;

    public String getDevUid() {
        return devUid;
    }

    public void setDevUid(String devUid) {
        this.devUid = devUid;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public List<Integer> getChannelList() {
        return channelList;
    }

    /**
     * Replaces the list rather than adding to it, so only this channel remains.
     */
    public void setChannelMask(int channelNo) {
        channelList = new ArrayList<>();
        channelList.add(channelNo);
    }

    public void setChannelMask(List<Integer> channels) {
        // Copied, so later changes to the caller's list do not reach this parameter.
        channelList = new ArrayList<>(channels);
    }

    /**
     * An unparsable date keeps the previous one (now by default).
     */
    public void setCurrentDate(String date, String pattern) {
        try {
            // Parsed with Locale.US so month and day names in the pattern read the same on every
            // device locale; a null date or pattern throws NullPointerException, caught along with
            // the parse error.
            currentDate = new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Calendar getCurrentDate() {
        // A new Calendar on every call, so callers may change it freely.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);
        return calendar;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
