/*
 * Converts device time types to Calendar, and HS recording files to time-axis regions through
 * those conversions.
 */
package com.taltalia.eye.sdk.qv.util;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeShaftRegionItem;
import com.taltalia.qvplayer.publico.entity.QvDateTime;

import java.util.Calendar;

/**
 * 功能描述: 设备时间与 Calendar 之间的转换
 */
public class QvDateTimeUtil {

    /**
     * A null time gives null.
     */
    public static Calendar convertCalendar(QvDateTime dateTime) {
        return dateTime == null ? null : dateTime.toCalendar();
    }

    /**
     * Date_Time months are 1-based, Calendar months 0-based; fields are read in the default time zone.
     */
    public static Calendar convertCalendar(Date_Time dateTime) {
        // dateTime must not be null, unlike the QvDateTime overload. clear() zeroes the
        // milliseconds, which set() leaves alone, so equal device times give equal Calendars. For
        // example, month 12 becomes Calendar month 11, December.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dateTime.year, dateTime.month - 1, dateTime.day, dateTime.hour, dateTime.minute, dateTime.second);
        return calendar;
    }

    /**
     * HS 录像文件转为时间轴片段, 录像类型 (0 定时, 1 手动, 2 报警) 即片段的颜色模式
     */
    public static TimeShaftRegionItem convertTimeShaftRegionItem(TVideoFile file) {
        // Both file times go through the Date_Time conversion, so file.startTime and file.endTime
        // must be set.
        return new TimeShaftRegionItem(convertCalendar(file.startTime), convertCalendar(file.endTime), file.recordType);
    }
}
