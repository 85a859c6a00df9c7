/*
 * One instance runs one count on the main looper: mTick reschedules itself every second while
 * mRemaining is above zero, then calls onComplete once.
 */
package com.taltalia.qvlib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Second-by-second count down on the main looper: onCount(timeOut) ... onCount(1), then
 * onComplete one second later.
 */
public class QvCountDownUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTimeOut = 60;
    private int mRemaining;
    private Listener mListener;

    public interface Listener {
        void onCount(int second);

        void onComplete();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With timeOut 3, start calls onCount(3) at once, then onCount(2) and onCount(1) a
            // second apart, and onComplete a second after that; with 0 or less, onComplete fires
            // at once.
            if (mRemaining > 0) {
                if (mListener != null) mListener.onCount(mRemaining);
                mRemaining--;
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onComplete();
            }
        }
    };

    public void setTimeOut(int seconds) {
        this.mTimeOut = seconds;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Starts again from the full time-out, dropping a count already running.
     */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mRemaining = mTimeOut;
        // Runs synchronously rather than posted, so the first onCount arrives on the caller's
        // thread before start returns; later ticks come on the main thread.
        mTick.run();
    }

    public void release() {
        mHandler.removeCallbacks(mTick);
        mListener = null;
    }
}
