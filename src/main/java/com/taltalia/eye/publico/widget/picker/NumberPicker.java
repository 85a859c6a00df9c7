/*
 * Extends the platform number wheel with a listener of its own that gets two kinds of events. A
 * user change from the maximum straight to the minimum, or back, is reported as a wrap, and the
 * wheel going idle is reported as a completed scroll. The package hook runs on each such change
 * before either report, even with no listener set.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel of numbers that tells its listener when the user has finished scrolling it, and when
 * it wrapped around its ends (used to carry into the next field, e.g. 23 to 0 hours is a day on).
 */
public class NumberPicker extends android.widget.NumberPicker {
    /** onScrollStateChange state: the wheel passed its maximum and went on from its minimum. */
    public static final int WRAP_FORWARD = 0;
    /** onScrollStateChange state: the wheel passed its minimum and went on from its maximum. */
    public static final int WRAP_BACKWARD = 1;

    public interface OnScrollListener {
        void onScrollStateChange(NumberPicker view, int scrollState);

        void onScrollCompleted();
    }

    private OnScrollListener mListener;
    /** Run on every value change; lets the date wheels follow each other. */
    Runnable valueChangeHook;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (valueChangeHook != null) valueChangeHook.run();
            if (mListener == null) return;
            // On an hour wheel of 0 to 23, 23 to 0 reports WRAP_FORWARD and 0 to 23 reports
            // WRAP_BACKWARD; 5 to 6 reports nothing.
            if (oldVal == getMaxValue() && newVal == getMinValue()) {
                mListener.onScrollStateChange(this, WRAP_FORWARD);
            } else if (oldVal == getMinValue() && newVal == getMaxValue()) {
                mListener.onScrollStateChange(this, WRAP_BACKWARD);
            }
        });
        // Set on super, because this class's setOnScrollListener takes the other listener type and
        // only stores it.
        super.setOnScrollListener(new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
                // Only the idle state counts; touch scroll and fling states are dropped.
                if (scrollState == SCROLL_STATE_IDLE && mListener != null) {
                    mListener.onScrollCompleted();
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }
}
