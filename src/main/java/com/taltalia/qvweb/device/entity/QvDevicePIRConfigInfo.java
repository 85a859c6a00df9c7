/*
 * Holds a motion sensor's settings. The on/off flag, sensitivity and recording link are fixed by
 * the constructor, while the weekly schedule list can be replaced or edited in place. Each
 * Schedule is a plain mutable bean for one day's time window.
 */
package com.taltalia.qvweb.device.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * PIR motion-sensor configuration. Schedule weeks are 0 (monday) to 6 (sunday), times "HH:mm".
 */
public class QvDevicePIRConfigInfo {
    private boolean enable;
    private int sensitivity;
    private boolean linkRecord;
    /**
     * Starts as an empty list, so getScheduleList returns null only after setScheduleList(null).
     */
    private List<Schedule> scheduleList = new ArrayList<>();

    public QvDevicePIRConfigInfo(boolean enable, int sensitivity, boolean linkRecord) {
        this.enable = enable;
        this.sensitivity = sensitivity;
        this.linkRecord = linkRecord;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public boolean isLinkRecord() {
        return linkRecord;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object.
     */
    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    /**
     * Stores the given list by reference, so later edits by the caller show through.
     */
    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public static class Schedule {
        private boolean enable;
        private String start;
        private String end;
        /**
         * Defaults to 0, which is monday, when it is never set.
         */
        private int week;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }
    }
}
