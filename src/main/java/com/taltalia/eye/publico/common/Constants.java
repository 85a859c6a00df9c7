/*
 * Mixes true constants with mutable static fields that screens read and write as shared flags.
 * Nothing here is persisted or synchronized.
 */
package com.taltalia.eye.publico.common;

/**
 * Shared constants and the flags screens set for each other.
 */
public class Constants {
    /** Broadcast action sent when the device list has been reloaded. */
    public static final String Device_Load_ACTION = "com.taltalia.eye.DEVICE_LOAD";

    /** Scale marks per hour on the playback time shaft (1, 2 or 12). */
    public static int SCALE_NUM = 1;

    /** Set after a login, so the alarm list is fetched again. */
    public static boolean GetAlarmInfo = false;

    // Answers to the "switched to mobile data" warning.
    public static boolean isClickedCancel = false;
    /**
     * Each answer is a separate flag, and nothing in this class resets them, so whoever reads one
     * has to clear it.
     */
    public static boolean isClickedContinue = false;
    public static boolean isClickedContinueInPreview = false;

    // Start and end ("yyyy-MM-dd HH:mm:ss") last picked on the playback search screen.
    public static String startTime;
    /**
     * Null, like startTime, until the search screen stores a value.
     */
    public static String endTime;
}
