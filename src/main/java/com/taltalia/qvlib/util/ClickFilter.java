/*
 * One global debounce shared by all views: a single static record of the last accepted tap's view
 * id, time and application.
 */
package com.taltalia.qvlib.util;

import android.os.SystemClock;

import com.taltalia.qvlib.base.QvBaseApp;

/**
 * Drops a repeated tap on the same view within a short interval.
 */
public class ClickFilter {
    private static final long INTERVAL_MS = 500;
    private static int sLastViewId;
    private static long sLastClickTime;
    // The application the last tap came from; a tap from an earlier app start never counts.
    private static Object sLastApp;

    /**
     * @return true when the tap repeats the last view's tap within the interval and must be dropped.
     */
    public static synchronized boolean filter(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Object app = QvBaseApp.getInstance();
        // Example: taps on id 7 at 1000 ms and 1300 ms give false, then true. A dropped tap does
        // not update the record, so a third tap at 1600 ms is 600 ms after 1000 and passes.
        if (viewId == sLastViewId && app == sLastApp && now >= sLastClickTime
                && now - sLastClickTime < INTERVAL_MS) {
            return true;
        }
        sLastViewId = viewId;
        sLastClickTime = now;
        sLastApp = app;
        return false;
    }
}
