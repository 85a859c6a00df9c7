/*
 * Parses time strings from the server into epoch milliseconds, reading them as UTC whatever zone
 * the phone is in.
 */
package com.taltalia.publico.entity;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times the cloud and the devices send, "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class QvDateUtil {
    public static final String UTC_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the time in ms since the epoch, 0 for an empty or unreadable time
     */
    public static long getStringToUtcDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        // A new format on each call, since SimpleDateFormat keeps parse state and is not shared
        // between threads here.
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Turns an ISO 'T' separator into a space so both forms parse; parse(String) also
            // ignores text after the seconds.
            return format.parse(time.replace('T', ' ')).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
