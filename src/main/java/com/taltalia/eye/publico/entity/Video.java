/*
 * Per-window playback search state. The constructor turns a SearchParam into start and end Dates,
 * and setQvData stores the search result and rebuilds the time shaft regions from its file list.
 * The play calendar getters narrow those bounds to the recordings found. The seek flags and
 * calendars are plain holders for callers. updateQvSearchMedia rewrites file URLs in place.
 */
package com.taltalia.eye.publico.entity;

import com.taltalia.eye.publico.widget.timescaleshaft.TimeShaftRegionItem;
import com.taltalia.eye.sdk.qv.util.QvDateTimeUtil;
import com.taltalia.eye.sdk.qv.util.QvMediaFileUtil;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvTimeUtils;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One window's record search (time range, record type), its result and the play/seek position on
 * the time shaft.
 */
public class Video {
    private Date startDate;
    private Date endDate;
    private int recordType;
    private QvSearchMedia qvData;
    private List<TimeShaftRegionItem> timeShaftData = new ArrayList<>();
    private boolean needSeekToStart;
    private boolean needSendSeekCmd;
    private Calendar seekCalendar;
    private Calendar currentPlayCalendar;

    public Video(SearchParam param) {
        // A null param leaves both dates null and recordType 0, and the play calendar getters then
        // fall back to the current time.
        if (param == null) {
            return;
        }
        recordType = param.getRecordType();
        // getStartTime adds the seconds that the search date lacks.
        startDate = QvTimeUtils.string2Date(param.getStartTime());
        endDate = QvTimeUtils.string2Date(param.getEndTime());
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getRecordType() {
        return recordType;
    }

    /** Null until a search result is set. */
    public QvSearchMedia getQvData() {
        return qvData;
    }

    public void setQvData(QvSearchMedia qvData) {
        this.qvData = qvData;
        // A new list each time, so a list a caller got earlier keeps the old regions; a null
        // result or file list leaves this one empty.
        timeShaftData = new ArrayList<>();
        if (qvData == null || qvData.getFileList() == null) {
            return;
        }
        for (QvMediaFile file : qvData.getFileList()) {
            // One region per file, in file list order.
            timeShaftData.add(QvMediaFileUtil.convertTimeShaftRegionItem(file));
        }
    }

    public List<TimeShaftRegionItem> getTimeShaftData() {
        return timeShaftData;
    }

    public boolean isNeedSeekToStart() {
        return needSeekToStart;
    }

    public void setNeedSeekToStart(boolean needSeekToStart) {
        this.needSeekToStart = needSeekToStart;
    }

    public boolean isNeedSendSeekCmd() {
        return needSendSeekCmd;
    }

    public void setNeedSendSeekCmd(boolean needSendSeekCmd) {
        this.needSendSeekCmd = needSendSeekCmd;
    }

    public Calendar getSeekCalendar() {
        return seekCalendar;
    }

    public void setSeekCalendar(Calendar seekCalendar) {
        this.seekCalendar = seekCalendar;
    }

    public Calendar getCurrentPlayCalendar() {
        return currentPlayCalendar;
    }

    public void setCurrentPlayCalendar(Calendar currentPlayCalendar) {
        this.currentPlayCalendar = currentPlayCalendar;
    }

    /**
     * Where play can begin: the first recording's start, but not before the searched start. A new
     * Calendar each call.
     */
    public Calendar getPlayBeginCalendar() {
        Calendar begin = toCalendar(startDate);
        // Only the first file is checked, so the result is correct when the files are in time
        // order.
        if (qvData != null && qvData.getFileList() != null && !qvData.getFileList().isEmpty()) {
            Calendar first = QvDateTimeUtil.convertCalendar(qvData.getFileList().get(0).getStartTime());
            // Example: a search from 08:00 with the first file at 08:12 gives 08:12; a first file
            // at 07:50 keeps 08:00.
            if (first != null && (begin == null || first.after(begin))) {
                begin = first;
            }
        }
        // With no start date and no files, the current time is returned.
        return begin == null ? Calendar.getInstance() : begin;
    }

    /**
     * Where play ends: the last recording's end, but not after the searched end. A new Calendar
     * each call.
     */
    public Calendar getPlayEndCalendar() {
        Calendar end = toCalendar(endDate);
        if (qvData != null && qvData.getFileList() != null && !qvData.getFileList().isEmpty()) {
            QvMediaFile last = qvData.getFileList().get(qvData.getFileList().size() - 1);
            // A file without an end time uses its start time instead.
            Calendar lastEnd = QvDateTimeUtil.convertCalendar(last.getEndTime() != null ? last.getEndTime() : last.getStartTime());
            // Example: a search ending 23:59:59 with the last file ending 18:40 gives 18:40; a
            // last file ending after the search end keeps the search end.
            if (lastEnd != null && (end == null || lastEnd.before(end))) {
                end = lastEnd;
            }
        }
        return end == null ? Calendar.getInstance() : end;
    }

    private static Calendar toCalendar(Date date) {
        return date == null ? null : QvTimeUtils.getCalendarByDate(date);
    }

    /**
     * Puts the device's new password into every file URL ("...user:key@host..."), after a
     * password change.
     */
    public void updateQvSearchMedia(String userName, String newPasswd) {
        // Files are rewritten only when getCount is positive; the file list is then iterated
        // directly.
        if (qvData == null || qvData.getCount() <= 0) {
            return;
        }
        for (QvMediaFile file : qvData.getFileList()) {
            String url = file.getUrl();
            if (url == null) {
                continue;
            }
            // Example: user admin and a URL containing "admin:old@host". begin finds "admin:", end
            // finds the '@', begin moves past the colon, and the URL becomes "admin:NEW@host".
            int begin = url.indexOf(userName + ":");
            // The cut runs to the last '@', so an '@' inside the old password is replaced together
            // with it.
            int end = url.lastIndexOf('@');
            // Skips URLs without the user name, without an '@', or whose last '@' comes before the
            // name.
            if (begin < 0 || end < begin) {
                LogUtil.e("updateQvSearchMedia no key in url");
                continue;
            }
            begin += userName.length() + 1;
            file.setUrl(url.substring(0, begin) + newPasswd + url.substring(end));
        }
    }
}
