package com.taltalia.qvlib.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import java.io.File;

/**
 * System and app-storage queries.
 */
public class QvSystemUtil {

    /**
     * True when the colour is light enough that dark text reads on it.
     */
    public static boolean isLightColor(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness >= 127.5;
    }

    /**
     * True on Android 10 (Q) and later.
     */
    public static boolean IsAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The app's internal cache directory, ending with a separator.
     */
    public static String getInternalCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * The app's internal files directory, ending with a separator.
     */
    public static String getInternalFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
