/*
 * Date text helpers sharing one pattern, plus an array lookup.
 */
package com.taltalia.eye.publico.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for dates ("yyyy-MM-dd HH:mm:ss") and arrays.
 */
public class Utils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The date of the text, or null if it is not in the pattern. */
    public static Date strToDate(String str) {
        if (str == null) {
            return null;
        }
        try {
            // A new formatter per call avoids sharing the non-thread-safe SimpleDateFormat. parse
            // is lenient and stops at the end of the pattern, so out-of-range fields roll over and
            // trailing text is ignored.
            return new SimpleDateFormat(PATTERN, Locale.US).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String date2Str(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    public static boolean isContains(Integer[] array, int value) {
        if (array == null) {
            return false;
        }
        for (Integer i : array) {
            // The null check comes first because i == value unboxes i.
            if (i != null && i == value) {
                return true;
            }
        }
        return false;
    }
}
