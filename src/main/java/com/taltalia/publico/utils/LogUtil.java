/*
 * Static logging front for the SDK under the tag "QvSDK", or "QvSDK-jni" for native lines. Every
 * method first checks isShow, which starts false. When customLogger is set it receives the raw
 * message; otherwise android.util.Log receives it, and String.valueOf turns null into "null". Of
 * CustomLogger's many overloads, this class calls only d, i and e.
 */
package com.taltalia.publico.utils;

import android.util.Log;

/**
 * SDK log. Off until LogSwitch(true); a customLogger set by the app receives the lines instead of
 * android.util.Log.
 */
public class LogUtil {
    private static final String TAG = "QvSDK";
    private static boolean isShow = false;

    /**
     * Public and settable at any time; setting it back to null restores the android.util.Log path.
     */
    public static CustomLogger customLogger;

    public interface CustomLogger {
        void d(String tag, String message);

        void d(String tag, String message, Throwable throwable);

        void e(String tag, String message);

        void e(String tag, String message, Throwable throwable);

        void i(String tag, String message);

        void i(String tag, String message, Throwable throwable);

        void v(String tag, String message);

        void v(String tag, String message, Throwable throwable);

        void w(String tag, String message);

        void w(String tag, String message, Throwable throwable);

        void w(String tag, Throwable throwable);

        void wtf(String tag, String message);

        void wtf(String tag, String message, Throwable throwable);

        void wtf(String tag, Throwable throwable);
    }

    public static void LogSwitch(boolean show) {
        isShow = show;
    }

    public static void d(String msg) {
        if (!isShow) return;
        if (customLogger != null) {
            customLogger.d(TAG, msg);
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (!isShow) return;
        if (customLogger != null) {
            customLogger.i(TAG, msg);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (!isShow) return;
        if (customLogger != null) {
            customLogger.e(TAG, msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Null throwables are skipped; the throwable goes out at error level with an empty message, so
     * its stack trace carries the content.
     */
    public static void printStackTrace(Throwable throwable) {
        if (!isShow || throwable == null) return;
        if (customLogger != null) {
            customLogger.e(TAG, "", throwable);
        } else {
            Log.e(TAG, "", throwable);
        }
    }

    /**
     * Lines of the native player library.
     */
    public static void jniLog(String msg) {
        // Same gating as the other methods, but at info level and with "-jni" appended to the tag,
        // so native lines can be filtered apart.
        if (!isShow) return;
        if (customLogger != null) {
            customLogger.i(TAG + "-jni", msg);
        } else {
            Log.i(TAG + "-jni", String.valueOf(msg));
        }
    }
}
