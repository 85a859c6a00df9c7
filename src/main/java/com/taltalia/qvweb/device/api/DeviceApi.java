package com.taltalia.qvweb.device.api;

import com.taltalia.qvweb.device.bean.request.AlarmOutReq;
import com.taltalia.qvweb.device.bean.request.DevAlarmEventReq;
import com.taltalia.qvweb.device.bean.request.FaceCaptureSearchReq;
import com.taltalia.qvweb.device.bean.respond.AlarmOutResp;
import com.taltalia.qvweb.device.bean.respond.DevAlarmEventResp;
import com.taltalia.qvweb.device.bean.respond.DeviceComResp;
import com.taltalia.qvweb.device.bean.respond.FaceCaptureResp;
import com.taltalia.qvweb.device.bean.respond.FaceDatabaseResp;
import com.taltalia.qvweb.device.bean.respond.FaceInfoBean;
import com.taltalia.qvweb.device.bean.respond.FaceInfoListResp;
import com.taltalia.qvweb.device.bean.respond.MediaSearchResp;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The device's XML CGI interface: alarm events and outputs, face databases and captures, media
 * search and file download.
 */
public interface DeviceApi {

    @GET("cgi-bin/alarm/event")
    Observable<DevAlarmEventResp> getAlarmEventList(@Query("ch") int channel);

    @POST("cgi-bin/alarm/event")
    Observable<DeviceComResp> setAlarmEventList(@Query("ch") int channel, @Body DevAlarmEventReq req);

    @GET("cgi-bin/alarm/out")
    Observable<AlarmOutResp> getAlarmOutConfig();

    @POST("cgi-bin/alarm/out")
    Observable<DeviceComResp> setAlarmOutConfig(@Body AlarmOutReq req);

    @GET("cgi-bin/face/db")
    Observable<FaceDatabaseResp> getFaceDatabaseList();

    @GET("cgi-bin/face/list")
    Observable<FaceInfoListResp> getFaceInfoList(@Query("db") int db, @Query("name") String name,
                                                 @Query("start") int start, @Query("count") int count);

    @GET("cgi-bin/face/picture")
    Observable<ResponseBody> getFacePicture(@Query("id") int picId);

    @POST("cgi-bin/face/add")
    Observable<DeviceComResp> addFaceInfo(@Query("db") int db, @Body FaceInfoBean face);

    @POST("cgi-bin/face/modify")
    Observable<DeviceComResp> modifyFaceInfo(@Query("db") int db, @Body FaceInfoBean face);

    @POST("cgi-bin/face/capture")
    Observable<FaceCaptureResp> searchFaceCapture(@Body FaceCaptureSearchReq req);

    @GET("cgi-bin/media/search")
    Observable<MediaSearchResp> searchMedia(@Query("type") int type, @Query("rectype") int recordType,
                                            @Query("stream") int stream, @Query("ch") int channel,
                                            @Query("begin") String begin, @Query("end") String end);

    @Streaming
    @GET("cgi-bin/media/file")
    Observable<ResponseBody> downloadFile(@Query("name") String name);
}
