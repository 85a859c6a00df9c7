/*
 * Retrofit interface for the alarm server: each method posts one request object as the body to its
 * path and returns an RxJava Observable of the parsed reply. The request classes also name the
 * command in their header. Nothing is sent until an Observable is subscribed, and the base URL and
 * converters come from whoever builds the Retrofit instance.
 */
package com.taltalia.qvweb.Alarm.api;

import com.taltalia.qvweb.Alarm.bean.request.AlarmListDelReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListQueryReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmListReadedUpdateReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmLoginReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmServerLogoutReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSettingsQueryReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSettingsReq;
import com.taltalia.qvweb.Alarm.bean.request.AlarmTestMessageReq;
import com.taltalia.qvweb.Alarm.bean.response.AlarmCommonHandleResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmListDelResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmListQueryResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmListReadedUpdateResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmLoginResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmServerLogoutResp;
import com.taltalia.qvweb.Alarm.bean.response.AlarmSimpleResp;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The alarm (push-record) server: XML requests and replies, the session kept by cookie.
 */
public interface AlarmApi {

    @POST("alarm/login")
    Observable<AlarmLoginResp> loginAlarm(@Body AlarmLoginReq req);

    @POST("alarm/logout")
    Observable<AlarmServerLogoutResp> alarmServerLogout(@Body AlarmServerLogoutReq req);

    @POST("alarm/settings/query")
    Observable<AlarmCommonHandleResp> queryAlarmSettings(@Body AlarmSettingsQueryReq req);

    /**
     * Returns the same AlarmCommonHandleResp as the query, parsed with the same optional fields.
     */
    @POST("alarm/settings/set")
    Observable<AlarmCommonHandleResp> setAlarmPush(@Body AlarmSettingsReq req);

    @POST("alarm/list/query")
    Observable<AlarmListQueryResp> queryAlarmList(@Body AlarmListQueryReq req);

    @POST("alarm/list/delete")
    Observable<AlarmListDelResp> deleteAlarmList(@Body AlarmListDelReq req);

    @POST("alarm/list/read")
    Observable<AlarmListReadedUpdateResp> updateReadedAlarmList(@Body AlarmListReadedUpdateReq req);

    /**
     * Reuses AlarmListDelResp, which reads only the response header.
     */
    @POST("alarm/record/state")
    Observable<AlarmListDelResp> setRecordState(@Body AlarmSetRecordStateReq req);

    @POST("alarm/test")
    Observable<AlarmSimpleResp> sendTestMessage(@Body AlarmTestMessageReq req);
}
