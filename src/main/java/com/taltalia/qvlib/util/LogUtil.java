/*
 * Static wrappers over android.util.Log for five levels, each with a default-tag overload that
 * uses "qvlib". sLogSwitch starts true, so logging is on until setLogSwitch(false); volatile makes
 * a change from one thread visible to loggers on others.
 */
package com.taltalia.qvlib.util;

import android.util.Log;

/**
 * App log output through android.util.Log, behind one switch (see QvAppReportHelper).
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "qvlib";
    private static volatile boolean sLogSwitch = true;

    public static void setLogSwitch(boolean on) {
        sLogSwitch = on;
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (sLogSwitch) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogSwitch) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sLogSwitch) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (sLogSwitch) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLogSwitch) Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        // Skipped for null; the whole stack trace goes out as one error message under the default
        // tag.
        if (sLogSwitch && t != null) Log.e(DEFAULT_TAG, Log.getStackTraceString(t));
    }
}
