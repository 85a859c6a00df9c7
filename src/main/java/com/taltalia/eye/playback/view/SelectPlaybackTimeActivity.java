/*
 * Shows one month as a grid of day cells, asks the presenter for the days with files whenever the
 * shown month changes, and colours those days once the answer comes back. mMonth is the state
 * everything reads: the adapter, the month title and the stale-answer check. Only changeMonth
 * moves it, and it starts a new query each time. Picking a day builds the result strings from
 * mMonth and mEndTime and closes the screen.
 */
package com.taltalia.eye.playback.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.playback.contract.SelectPlaybackTimeContract;
import com.taltalia.eye.playback.entity.SearchFileDaysParam;
import com.taltalia.eye.playback.model.SelectPlaybackTimeModel;
import com.taltalia.eye.playback.presenter.SelectPlaybackTimePresenter;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.util.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Calendar of one month with the days that hold files marked. Picking a day returns RESULT_OK with
 * "searchDate" (the day from 00:00) and "endTime" (the day at the end time of "searchFileDaysParam1"),
 * both "yyyy-MM-dd HH:mm".
 */
public class SelectPlaybackTimeActivity extends BaseActivity<SelectPlaybackTimePresenter> implements SelectPlaybackTimeContract.View {

    /**
     * The search whose days are marked; its current date is the preselected day and sets the first
     * month shown.
     */
    private SearchFileDaysParam mParam;
    /**
     * Only its hour and minute are used, as the end time of the returned day.
     */
    private Calendar mEndTime;
    private Calendar mMonth;
    private Calendar mSelectedDay;
    /**
     * Day numbers with files in mMonth; empty until the presenter answers for that month.
     */
    private Set<Integer> mFileDays = new HashSet<>();
    private TextView tvMonth;
    private DayAdapter mAdapter;

    @Override
    public SelectPlaybackTimePresenter createPresenter() {
        return new SelectPlaybackTimePresenter(new SelectPlaybackTimeModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.playback_activity_select_playback_time;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mParam = (SearchFileDaysParam) getIntent().getSerializableExtra("searchFileDaysParam");
        SearchFileDaysParam endParam = (SearchFileDaysParam) getIntent().getSerializableExtra("searchFileDaysParam1");
        // A missing extra falls back to a fresh param, whose current date must not be null, since
        // the month is cloned from it.
        if (mParam == null) {
            mParam = new SearchFileDaysParam();
        }
        mSelectedDay = mParam.getCurrentDate();
        // Without the second param, the end time is the current clock time.
        mEndTime = endParam != null ? endParam.getCurrentDate() : Calendar.getInstance();
        // A copy, so paging through months never moves the selected day.
        mMonth = (Calendar) mSelectedDay.clone();
        tvMonth = findViewById(R.id.playback_tv_month);
        GridView gvDays = findViewById(R.id.playback_gv_days);
        mAdapter = new DayAdapter();
        gvDays.setAdapter(mAdapter);
        gvDays.setOnItemClickListener((parent, view, position, id) -> {
            int day = mAdapter.getDay(position);
            // Cells before the first day give zero or less and are ignored.
            if (day > 0) {
                selectDay(day);
            }
        });
        findViewById(R.id.playback_btn_last_month).setOnClickListener(v -> changeMonth(-1));
        findViewById(R.id.playback_btn_next_month).setOnClickListener(v -> changeMonth(1));
    }

    @Override
    public void processLogic() {
        // The month is drawn with no days marked before the search starts, since the answer may
        // take a while.
        showFileDaysView(mMonth, mFileDays);
        // A copy goes to the presenter, so the month it passes back is not the calendar that
        // changeMonth later moves.
        getP().queryFileDays(mParam, (Calendar) mMonth.clone());
    }

    private void changeMonth(int offset) {
        // Calendar.add rolls the year, so one month back from January gives December of the year
        // before.
        mMonth.add(Calendar.MONTH, offset);
        // The old month's days are dropped at once, so they are not coloured in the new month
        // while its query runs.
        mFileDays = new HashSet<>();
        showFileDaysView(mMonth, mFileDays);
        getP().queryFileDays(mParam, (Calendar) mMonth.clone());
    }

    private void selectDay(int day) {
        Calendar picked = (Calendar) mMonth.clone();
        // The day always exists, since clicks reach here only for days 1 up to the month's
        // maximum.
        picked.set(Calendar.DAY_OF_MONTH, day);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime());
        // Only the hour and minute of mEndTime are used: day 5 with an end time of 18:30 returns
        // searchDate "yyyy-MM-05 00:00" and endTime "yyyy-MM-05 18:30".
        String endTime = new SimpleDateFormat("HH:mm", Locale.US).format(mEndTime.getTime());
        Intent data = new Intent();
        data.putExtra("searchDate", date + " 00:00");
        data.putExtra("endTime", date + " " + endTime);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showFileDaysView(Calendar month, Set<Integer> days) {
        // A late answer for a month the user has already left is dropped.
        if (month.get(Calendar.YEAR) != mMonth.get(Calendar.YEAR) || month.get(Calendar.MONTH) != mMonth.get(Calendar.MONTH)) {
            return;
        }
        // The set is replaced, not merged, so it always matches the month shown.
        mFileDays = days;
        tvMonth.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(mMonth.getTime()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Blank cells up to the month's first weekday, then one cell per day.
     */
    private class DayAdapter extends BaseAdapter {

        private int getOffset() {
            // Number of blank cells: a first day on Wednesday (4) in a locale whose week starts on
            // Sunday (1) gives (4 - 1 + 7) % 7 = 3; with Monday (2) as first day it gives 2.
            Calendar first = (Calendar) mMonth.clone();
            first.set(Calendar.DAY_OF_MONTH, 1);
            return (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        }

        int getDay(int position) {
            // With an offset of 3, position 0 gives -2, a blank cell, and position 3 gives day 1.
            return position - getOffset() + 1;
        }

        @Override
        public int getCount() {
            // With 3 blank cells, a 31-day month makes 34 cells; the grid ends at the last day,
            // with no trailing blanks.
            return getOffset() + mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return getDay(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when it is a TextView, and every property is set again
            // below, since it may still carry another day's colour and background.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(SelectPlaybackTimeActivity.this);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(SelectPlaybackTimeActivity.this, 40)));
            tv.setGravity(Gravity.CENTER);
            int day = getDay(position);
            tv.setText(day > 0 ? String.valueOf(day) : "");
            // The highlight shows only when the shown month is the selected day's month.
            boolean selected = day > 0 && mMonth.get(Calendar.YEAR) == mSelectedDay.get(Calendar.YEAR)
                    && mMonth.get(Calendar.MONTH) == mSelectedDay.get(Calendar.MONTH) && day == mSelectedDay.get(Calendar.DAY_OF_MONTH);
            // Blank cells carry day numbers of zero or less, which are never in the set, so they
            // always get the plain colour.
            tv.setTextColor(getResources().getColor(mFileDays.contains(day) ? R.color.playback_day_has_file : R.color.playback_day_text));
            tv.setBackgroundResource(selected ? R.drawable.playback_shape_day_selected : 0);
            return tv;
        }
    }
}
