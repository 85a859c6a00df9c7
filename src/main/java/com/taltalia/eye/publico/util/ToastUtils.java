/*
 * Toast helpers bound to the App instance. Calls from a thread that is not the main thread are
 * posted to the main looper.
 */
package com.taltalia.eye.publico.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taltalia.eye.publico.App;

/**
 * Toasts on the application context; callers on other threads are moved to the main thread.
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so it works from any calling thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showS(int resId) {
        // The string is resolved on the calling thread before any hand-off.
        show(App.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showS(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showL(int resId) {
        show(App.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        // Only the main thread shows the toast directly; any other thread posts it to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getInstance(), msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(App.getInstance(), msg, duration).show());
        }
    }
}
