package com.taltalia.qvweb.device.api;

import com.taltalia.qvweb.device.bean.respond.HsDeviceInfoResp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The HS device's own XML interface (always plain http), logged in with its user and password.
 */
public interface HsDeviceApi {

    @GET("cgi-bin/hs/info")
    Observable<HsDeviceInfoResp> getDeviceInfo(@Query("user") String user, @Query("pwd") String pwd);
}
