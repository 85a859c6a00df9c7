/*
 * Turns call arguments into the request objects that AlarmApi posts, each pairing a fixed command
 * header with a content body. The list-based requests pass their id, device and event lists
 * through nonEmpty, which always returns a new list with no null or empty entries, so callers may
 * pass null. Deletion comes in two forms: by explicit ids, or by device, event and day, with the
 * unused fields left null.
 */
package com.taltalia.qvweb.Alarm;

import android.text.TextUtils;

import com.taltalia.compat.QvCompatManager;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListDelReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListDelReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListQueryReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListQueryReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListReadedUpdateReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListReadedUpdateReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmLoginReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmLoginReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmServerLogoutReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmServerLogoutReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSettingsQueryReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSettingsQueryReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSettingsReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSettingsReqContent;
import com.taltalia.qvweb.Alarm.bean.request.AlarmTestMessageReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmTestMessageReqContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the alarm-server request bodies.
 */
public class AlarmRequestHelper {

    /**
     * No instances; only the static methods are used.
     */
    private AlarmRequestHelper() {
    }

    /**
     * The OEM id comes from SDKVariates rather than from info; everything else is read from info,
     * so a null info throws NullPointerException.
     */
    public static AlarmLoginReq getLoginReq(QvCompatManager.PushClientInfo info) {
        return new AlarmLoginReq(new AlarmLoginReqContent(info.getClientId(), info.getAccountId(), info.getCid(),
                info.getClientType(), info.getAppId(), SDKVariates.OEM_ID, info.getUuid(), info.getLanguage(),
                info.getPushType(), info.getPushToken(), info.getPushFlag()));
    }

    public static AlarmServerLogoutReq alarmServerLogoutReq(String clientId, String accountId) {
        return new AlarmServerLogoutReq(new AlarmServerLogoutReqContent(clientId, accountId));
    }

    /**
     * channelId is nullable; a null leaves the optional chno element out of the XML.
     */
    public static AlarmSettingsQueryReq getAlarmSettingsQueryReq(String devId, int ifShare, Integer channelId, int detail) {
        return new AlarmSettingsQueryReq(new AlarmSettingsQueryReqContent(devId, ifShare, channelId, detail));
    }

    /**
     * isHytDev, channelId and detail are boxed, so a null drops the matching optional element from
     * the request.
     */
    public static AlarmSettingsReq getAlarmSettingsReq(String devId, Integer isHytDev, int enable, int ifShare,
                                                       Integer channelId, Long detail) {
        return new AlarmSettingsReq(new AlarmSettingsReqContent(devId, isHytDev, enable, ifShare, channelId, detail));
    }

    /**
     * Both filter lists go through nonEmpty, so a device list of "cam1", "" and null is sent as
     * just cam1.
     */
    public static AlarmListQueryReq getQueryAlarmListReq(String maxid, int pageno, int pagecnt, List<String> devid,
                                                         List<String> event, String start, String end) {
        return new AlarmListQueryReq(new AlarmListQueryReqContent(maxid, pageno, pagecnt, nonEmpty(devid),
                nonEmpty(event), start, end));
    }

    /**
     * Deletes by explicit ids; device, event and day are null and drop out of the XML.
     */
    public static AlarmListDelReq getDelAlarmListReq(List<String> idList) {
        return new AlarmListDelReq(new AlarmListDelReqContent(nonEmpty(idList), null, null, null));
    }

    /**
     * Deletes by device, event and day; idList is null, so no idlist element is written.
     */
    public static AlarmListDelReq getDelAlarmListReq(String devId, String event, String day) {
        return new AlarmListDelReq(new AlarmListDelReqContent(null, devId, event, day));
    }

    public static AlarmListReadedUpdateReq getUpdateAlarmListReadedReq(List<String> idList) {
        return new AlarmListReadedUpdateReq(new AlarmListReadedUpdateReqContent(nonEmpty(idList)));
    }

    /**
     * recordList is passed as given, not through nonEmpty; a null list leaves out the recordlist
     * element.
     */
    public static AlarmSetRecordStateReq setRecordState(int state, List<AlarmSetRecordStateReqContent.Record> recordList) {
        return new AlarmSetRecordStateReq(new AlarmSetRecordStateReqContent(state, recordList));
    }

    public static AlarmTestMessageReq sendTestMessage(String uid, String time, int alarmId, int alarmType) {
        return new AlarmTestMessageReq(new AlarmTestMessageReqContent(uid, time, alarmId, alarmType));
    }

    /**
     * An empty or null entry means "any", so only real values are sent; an empty list asks for all.
     */
    private static List<String> nonEmpty(List<String> values) {
        // A fresh list is always built, so the caller's list is never changed and the result is
        // never null.
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }
}
