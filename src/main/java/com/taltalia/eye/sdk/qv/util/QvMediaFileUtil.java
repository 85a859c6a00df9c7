/*
 * Turns a found media file into a region for the time-scale widget.
 */
package com.taltalia.eye.sdk.qv.util;

import com.taltalia.eye.publico.widget.timescaleshaft.TimeShaftRegionItem;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;

import java.util.Calendar;

/**
 * 功能描述: 检索到的媒体文件转换
 */
public class QvMediaFileUtil {

    /**
     * 媒体文件转为时间轴片段, 录像类型 (0 定时, 1 手动, 2 报警) 即片段的颜色模式. A picture
     * without an end time covers just its start time.
     */
    public static TimeShaftRegionItem convertTimeShaftRegionItem(QvMediaFile file) {
        Calendar begin = QvDateTimeUtil.convertCalendar(file.getStartTime());
        // Reusing begin makes a zero-length region. A null start time gives a null begin, because
        // convertCalendar returns null for it.
        Calendar end = file.getEndTime() == null ? begin : QvDateTimeUtil.convertCalendar(file.getEndTime());
        return new TimeShaftRegionItem(begin, end, file.getRecordType());
    }
}
