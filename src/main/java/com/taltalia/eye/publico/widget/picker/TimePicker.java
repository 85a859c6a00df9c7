/*
 * Lays out two zero-padded wheels, hours 0 to 23 and minutes 0 to 59, that start at the current
 * time. Both wheels share one scroll listener for their wrap and completion events. setCalendar
 * copies hour and minute from a calendar without firing the wheels' value listeners, then reports
 * completion once.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taltalia.eye.R;

import java.util.Calendar;

/**
 * Hour and minute wheels; the hour wheel has the id time_hours, so a listener can tell it apart.
 * setCalendar moves them from code and reports it as a completed scroll.
 */
public class TimePicker extends LinearLayout {
    private final NumberPicker npHour;
    private final NumberPicker npMinute;
    private NumberPicker.OnScrollListener mListener;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        npHour = addPicker(context, 23);
        // The id lets a shared listener tell an hour wrap from a minute wrap.
        npHour.setId(R.id.time_hours);
        npMinute = addPicker(context, 59);
        Calendar now = Calendar.getInstance();
        npHour.setValue(now.get(Calendar.HOUR_OF_DAY));
        npMinute.setValue(now.get(Calendar.MINUTE));
    }

    private NumberPicker addPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Every value shows with two digits, so 5 reads 05.
        picker.setFormatter(v -> String.format("%02d", v));
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setOnScrollListener(NumberPicker.OnScrollListener listener) {
        mListener = listener;
        npHour.setOnScrollListener(listener);
        npMinute.setOnScrollListener(listener);
    }

    public void setCalendar(Calendar calendar) {
        npHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        npMinute.setValue(calendar.get(Calendar.MINUTE));
        // Completion is reported once, after both wheels are set.
        if (mListener != null) mListener.onScrollCompleted();
    }

    public int getHourOfDay() {
        return npHour.getValue();
    }

    public int getMinute() {
        return npMinute.getValue();
    }
}
