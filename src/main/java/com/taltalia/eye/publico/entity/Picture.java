/*
 * Holds one recording search for a device: the time window taken from a SearchParam, and the
 * results either as a TVideoFile list walked with dataIndex or as a QvSearchMedia file list. Both
 * result setters rebuild the same timeShaftData list of timeline regions, so the timeline shows
 * whichever setter ran last. Playback code steps through the TVideoFile list with hasNext, next
 * and getCurrentFile, all of which read and move dataIndex. The start and end dates are kept as
 * Date and converted on each read into the player's Date_Time form.
 */
package com.taltalia.eye.publico.entity;

import com.Player.Source.Date_Time;
import com.Player.Source.TDownFrame;
import com.Player.Source.TVideoFile;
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

public class Picture {
    private int type;
    public String name;
    private String path;
    private String deviceid;//设备ID
    private Date starttime;//检索起始时间
    private Date endtime;//检索结束时间
    /**
     * Starts as an empty list, so hasNext and next work before any search result is set.
     */
    private List<TVideoFile> hsData = new ArrayList<>();
    private List<TimeShaftRegionItem> timeShaftData;
    private long id;
    /**
     * Position in hsData of the file being played; next moves it forward by one before reading.
     */
    private int dataIndex;
    private TDownFrame tDownFrame;
    private int recordType;
    public int fileSize;
    private long currentPos;//当前文件起始位置
    private long seek;//结束位置
    private boolean isNeedSeekToStart;
    private boolean isTimeNeedSeekToStart = false;

    private QvSearchMedia qvData;

    public boolean isTimeNeedSeekToStart() {
        return isTimeNeedSeekToStart;
    }

    public void setTimeNeedSeekToStart(boolean timeNeedSeekToStart) {
        isTimeNeedSeekToStart = timeNeedSeekToStart;
    }

    public boolean isNeedSeekToStart() {
        return isNeedSeekToStart;
    }

    public void setNeedSeekToStart(boolean needSeekToStart) {
        isNeedSeekToStart = needSeekToStart;
    }

    /**
     * 查询完回放数据后是否有下一个
     *
     * @return
     */
    public boolean hasNext() {
        // False only when the list is non-empty and dataIndex sits on its last entry. With three
        // files, index 1 gives true and index 2 gives false; an empty list gives true, but next
        // still returns null for it.
        return !(hsData.size() > 0 && dataIndex == hsData.size() - 1);
    }

    /**
     * 获取下一个;
     *
     * @return
     */
    public TVideoFile next() {
        // Because the index is advanced before reading, next never returns the entry at the
        // starting dataIndex; getCurrentFile is the way to read that one.
        if (hsData.size() > 0) {
            if (hasNext()) {
                dataIndex++;
                return hsData.get(dataIndex);
            }
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<TVideoFile> getHsData() {
        return hsData;
    }

    public void setHsData(List<TVideoFile> hsData) {
        // The timeline list is rebuilt from the new files at once, replacing any regions built
        // earlier from qvData.
        this.hsData = hsData;
        //存储后进行转换一次时间轴数据
        convertData2TimeShaftData(hsData);
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public Date_Time getStarttime() {
        // A new object is built on every call from the stored Date in the default time zone;
        // Calendar months run from 0, hence the +1, so March (2) becomes 3.
        Date_Time ht = new Date_Time();
        if (starttime != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(starttime);
            ht.year = (short) calendar.get(Calendar.YEAR);
            ht.month = (short) (calendar.get(Calendar.MONTH) + 1);
            ht.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            ht.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            ht.minute = (byte) calendar.get(Calendar.MINUTE);
            ht.second = (byte) calendar.get(Calendar.SECOND);
            return ht;
        } else {
            return null;
        }
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    public Date getStartDateTime() {
        return starttime;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentpos) {
        this.currentPos = currentpos;
    }

    public long getSeek() {
        return seek;
    }

    public void setSeek(long seek) {
        this.seek = seek;
    }

    public Picture() {
    }

    public Picture(SearchParam param) {
        // A null param leaves type, window and record type at their defaults, the same as the
        // empty constructor.
        if (param == null) {
            return;
        }
        recordType = param.getRecordType();
        starttime = QvTimeUtils.string2Date(param.getStartTime());
        endtime = QvTimeUtils.string2Date(param.getEndTime());
    }

    public Date_Time getEndtime() {
        Date_Time ht = new Date_Time();
        if (endtime != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endtime);
            ht.year = (short) calendar.get(Calendar.YEAR);
            ht.month = (short) (calendar.get(Calendar.MONTH) + 1);
            ht.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            ht.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            ht.minute = (byte) calendar.get(Calendar.MINUTE);
            ht.second = (byte) calendar.get(Calendar.SECOND);
            return ht;
        } else {
            return null;
        }
    }

    //最后赋值当前文件对象
    private TVideoFile currentFile;

    public TVideoFile getCurrentFile() {
        if (hsData != null && hsData.size() > 0) {
            // An index past the end gives null instead of an exception; otherwise the file is also
            // cached in currentFile.
            if (dataIndex >= hsData.size()) return null;
            currentFile = hsData.get(dataIndex);
            return currentFile;
        } else
            return null;
    }

    public void setCurrentFile(TVideoFile currentFile) {
        this.currentFile = currentFile;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public Date getEndDateTime() {
        return endtime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public final int LOCAL_VIDEO = 1;
    public final int REMOTE_VIDEO = 2;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public List<TimeShaftRegionItem> getTimeShaftData() {
        // When nothing has been converted yet, a fresh empty list is returned and not stored, so
        // items added to it are lost.
        if (timeShaftData == null) return new ArrayList<>();
        else return timeShaftData;
    }

    /**
     * 将原有文件列表转为时间轴控件需要的数据
     *
     * @param data
     */
    private void convertData2TimeShaftData(List<TVideoFile> data) {
        // The existing list is cleared in place, so a reference obtained earlier from
        // getTimeShaftData sees the new contents.
        if (timeShaftData == null) timeShaftData = new ArrayList<>();
        else timeShaftData.clear();
        if (data == null) return;
        for (TVideoFile file : data) {
            TimeShaftRegionItem item = QvDateTimeUtil.convertTimeShaftRegionItem(file);
            timeShaftData.add(item);
        }
    }

    public QvSearchMedia getQvData() {
        // As with the timeline, an empty QvSearchMedia is returned without being stored when no
        // result was set.
        if (qvData == null) return new QvSearchMedia();
        else return qvData;
    }

    public void setQvData(QvSearchMedia qvData) {
        this.qvData = qvData;
        //存储后进行转换一次时间轴数据
        convertQvData2TimeShaftData(qvData);
    }

    /**
     * 检索数据时间轴转换
     *
     * @param data
     */
    private void convertQvData2TimeShaftData(QvSearchMedia data) {
        if (timeShaftData == null) timeShaftData = new ArrayList<>();
        else timeShaftData.clear();
        // An empty or missing file list leaves the timeline empty rather than keeping regions from
        // the previous search.
        if (data == null || data.getFileList() == null || data.getFileList().size() <= 0) return;
        for (QvMediaFile file : data.getFileList()) {
            TimeShaftRegionItem item = QvMediaFileUtil.convertTimeShaftRegionItem(file);
            timeShaftData.add(item);
        }
    }

    /**
     * 通过index获取回放段落
     * index 不小于集合size时 返回null 注意判断是否为null
     * @param index
     * @return
     */
    public QvMediaFile getQvMediaFile(int index) {
        // Returns null when index is not below the list size, so the caller must check for null.
        if (getQvData() == null || getQvData().getFileList() == null || getQvData().getFileList().size() <= index)
            return null;
        return getQvData().getFileList().get(index);
    }

    /**
     * 回放URL刷新
     *
     * @param newPasswd
     */
    public void updateQvSearchMedia(String userName, String newPasswd) {
        if (qvData != null && qvData.getCount() > 0) {
            // All files share one try block, so an exception on one file stops the loop; files
            // before it keep their new URL and later ones keep the old URL.
            try {
                for (QvMediaFile file : qvData.getFileList()) {
                    String oldUrl = file.getUrl();
                    // The key is the text between "userName:" and the last '@'. For
                    // "...user:abc@host" it is "abc". Only that span is swapped for the new value;
                    // the rest of the URL is kept as it was.
                    String oldEncodingKey = oldUrl.substring(oldUrl.indexOf(userName + ":") + userName.length() + 1, oldUrl.lastIndexOf("@"));
                    // The prefix is cut where the old key begins, found by stepping back its
                    // length from the last '@', and the new password is placed between that prefix
                    // and the '@' part.
                    String newUrl = oldUrl.substring(0, oldUrl.lastIndexOf("@") - oldEncodingKey.length()) + newPasswd + oldUrl.substring(oldUrl.lastIndexOf("@"));
                    file.setUrl(newUrl);
                }
            } catch (Exception e) {
                LogUtil.e("updateQvSearchMedia e = " + e.getMessage());
            }
        }
    }
}
