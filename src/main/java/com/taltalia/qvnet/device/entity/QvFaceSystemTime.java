package com.taltalia.qvnet.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * A date (and time) as a face device keeps it; month 1-based. All zero means unset.
 */
public class QvFaceSystemTime implements Parcelable {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public QvFaceSystemTime() {
    }

    public QvFaceSystemTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    protected QvFaceSystemTime(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
    }

    public static final Creator<QvFaceSystemTime> CREATOR = new Creator<QvFaceSystemTime>() {
        @Override
        public QvFaceSystemTime createFromParcel(Parcel in) {
            return new QvFaceSystemTime(in);
        }

        @Override
        public QvFaceSystemTime[] newArray(int size) {
            return new QvFaceSystemTime[size];
        }
    };

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(second);
    }
}
