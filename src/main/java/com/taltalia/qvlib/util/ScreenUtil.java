package com.taltalia.qvlib.util;

import android.content.res.Configuration;

import com.taltalia.qvlib.base.QvBaseApp;

/**
 * Screen state of the running app.
 */
public class ScreenUtil {

    public static boolean isPortrait() {
        return QvBaseApp.getInstance().getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
