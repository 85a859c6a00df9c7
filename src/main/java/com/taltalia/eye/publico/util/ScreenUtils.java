/*
 * Reads the current configuration and display metrics.
 */
package com.taltalia.eye.publico.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size and orientation of the given context.
 */
public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        // Sizes follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
