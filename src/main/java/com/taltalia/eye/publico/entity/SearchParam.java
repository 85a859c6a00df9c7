/*
 * Serializable search window. The start is kept without seconds and completed by getStartTime,
 * while the end is stored with seconds.
 */
package com.taltalia.eye.publico.entity;

import com.taltalia.eye.sdk.core.common.SdkStatus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Playback search window: the start ("yyyy-MM-dd HH:mm", the search date), the end
 * ("yyyy-MM-dd HH:mm:ss") and the record type (255 = all).
 */
public class SearchParam implements Serializable {
    private int recordType;
    private String searchDate;
    private String endTime;

    /**
     * Stores the strings exactly as given, without checking them.
     */
    public SearchParam(int recordType, String searchDate, String endTime) {
        this.recordType = recordType;
        this.searchDate = searchDate;
        this.endTime = endTime;
    }

    /** All record types of today, from 00:00 to 23:59:59. */
    public static SearchParam getDefaultInstance() {
        // Locale.US keeps ASCII digits whatever the device locale, so the text matches the fixed
        // patterns.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return new SearchParam(SdkStatus.REC_TYPE_ALL, day + " 00:00", day + " 23:59:59");
    }

    public int getRecordType() {
        return recordType;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }

    /** The start with seconds, "yyyy-MM-dd HH:mm:ss". */
    public String getStartTime() {
        // Example: a search date ending in "08:30" gives "08:30:00". A search date that already
        // has seconds would get a second ":00".
        return searchDate + ":00";
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
