/*
 * One formatter for device protocol timestamps.
 */
package com.taltalia.eye.publico.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats the device protocol uses.
 */
public class DateUtil {

    /** The time as the device's XML search requests write it, same pattern as QvDeviceCoreApi. */
    public static String convertToXmlTime(Date date) {
        // The letters t and z are literal, and the time is written in the default time zone. A new
        // formatter per call is needed because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd't'HH:mm:ss'z'", Locale.US).format(date);
    }
}
