/*
 * Immutable event carrying one flag that subscribers use to show or hide the new-alarm mark.
 */
package com.taltalia.eye.publico.event;

/**
 * Posted when an alarm arrives (true) or the alarm list was read (false); the menu shows or hides
 * its new-alarm mark.
 */
public class AlarmPushEvent {
    private final boolean showNewAlarmIcon;

    public AlarmPushEvent(boolean showNewAlarmIcon) {
        this.showNewAlarmIcon = showNewAlarmIcon;
    }

    public boolean isShowNewAlarmIcon() {
        return showNewAlarmIcon;
    }
}
