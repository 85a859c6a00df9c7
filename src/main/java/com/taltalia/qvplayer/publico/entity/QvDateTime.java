package com.taltalia.qvplayer.publico.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A device time (local to the device, month 1-based). The player library reads and writes the
 * six fields directly.
 */
public class QvDateTime implements Serializable {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public QvDateTime() {
    }

    public QvDateTime(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    /**
     * Takes the six numbers of the text in order, so "yyyy-MM-dd HH:mm:ss" and
     * "yyyy-MM-dd't'HH:mm:ss'z'" both parse; missing ones stay 0.
     */
    public QvDateTime(String time) {
        int[] v = new int[6];
        Matcher m = NUMBER.matcher(time == null ? "" : time);
        for (int i = 0; i < v.length && m.find(); i++) {
            v[i] = Integer.parseInt(m.group());
        }
        year = v[0];
        month = v[1];
        day = v[2];
        hour = v[3];
        minute = v[4];
        second = v[5];
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar;
    }

    /**
     * @return the time in milliseconds
     */
    public long parseTime() {
        return toCalendar().getTimeInMillis();
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }
}
