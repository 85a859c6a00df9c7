/*
 * Holds one recorded span for the time shaft: its begin and end as Calendar objects and the create
 * mode, all set in the constructor with no setters. The Calendars are stored as passed, so later
 * changes the caller makes to them show through here.
 */
package com.taltalia.eye.publico.widget.timescaleshaft;

import java.util.Calendar;

/**
 * One recorded span drawn on the time shaft; the create mode picks its colour (0 timer, 1 manual,
 * 2 alarm).
 */
public class TimeShaftRegionItem {
    private Calendar beginCalendar;
    private Calendar endCalendar;
    private int iCreateMode;

    public TimeShaftRegionItem(Calendar beginCalendar, Calendar endCalendar, int iCreateMode) {
        this.beginCalendar = beginCalendar;
        this.endCalendar = endCalendar;
        this.iCreateMode = iCreateMode;
    }

    public Calendar getBeginCalendar() {
        return beginCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public int getiCreateMode() {
        return iCreateMode;
    }
}
