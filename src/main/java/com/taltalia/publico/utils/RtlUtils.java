/*
 * True when the default locale lays text out right to left, as Arabic or Hebrew do.
 */
package com.taltalia.publico.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class RtlUtils {
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
