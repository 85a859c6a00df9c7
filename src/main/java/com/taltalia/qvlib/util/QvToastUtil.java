package com.taltalia.qvlib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltalia.qvlib.base.QvBaseApp;

/**
 * Short and long toasts on the application context, shown on the main thread from any thread.
 */
public class QvToastUtil {
    public static void showS(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showS(int resId) {
        show(QvBaseApp.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showL(int resId) {
        show(QvBaseApp.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(QvBaseApp.getInstance(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(QvBaseApp.getInstance(), msg, duration).show());
        }
    }
}
