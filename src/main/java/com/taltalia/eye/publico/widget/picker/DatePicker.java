/*
 * Lays out year, month and day wheels and keeps the day range matched to the chosen month. On each
 * user change, the year and month wheels run updateDayRange through their hook. One scroll
 * listener is shared by all three wheels. setCalendar sets year, then month, then the range, then
 * the day, before reporting completion.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels. setCalendar moves them from code and reports it as a completed
 * scroll.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker npYear;
    private final NumberPicker npMonth;
    private final NumberPicker npDay;
    private NumberPicker.OnScrollListener mListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Years 1970 to 2100. Months are 1-based on the wheel and are converted on the way in and
        // out.
        npYear = addPicker(context, 1970, 2100);
        npMonth = addPicker(context, 1, 12);
        npDay = addPicker(context, 1, 31);
        // Days follow the chosen month and year.
        npYear.valueChangeHook = this::updateDayRange;
        npMonth.valueChangeHook = this::updateDayRange;
        Calendar now = Calendar.getInstance();
        npYear.setValue(now.get(Calendar.YEAR));
        npMonth.setValue(now.get(Calendar.MONTH) + 1);
        // setValue from code does not fire the value-change listener, so the hook does not run
        // here and the range is set by hand before the day.
        updateDayRange();
        npDay.setValue(now.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields, so only year, month and day 1 are set.
        c.clear();
        // In a leap year, month 2 gives February and a maximum of 29; month 4 gives 30. Lowering
        // the maximum pulls a larger current day down to it.
        c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        npDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setOnScrollListener(NumberPicker.OnScrollListener listener) {
        mListener = listener;
        npYear.setOnScrollListener(listener);
        npMonth.setOnScrollListener(listener);
        npDay.setOnScrollListener(listener);
    }

    public void setCalendar(Calendar calendar) {
        npYear.setValue(calendar.get(Calendar.YEAR));
        npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        // The change is reported as a finished scroll, so the listener reads the new values as it
        // would after a user scroll; no wrap is reported.
        if (mListener != null) mListener.onScrollCompleted();
    }

    public int getYear() {
        return npYear.getValue();
    }

    /** 0-based, as Calendar.MONTH. */
    public int getMonth() {
        return npMonth.getValue() - 1;
    }

    public int getDay() {
        return npDay.getValue();
    }
}
