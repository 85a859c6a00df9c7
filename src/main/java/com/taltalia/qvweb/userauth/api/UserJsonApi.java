/*
 * Declares the JSON versions of the four up-channel endpoints under auth/json/up. Retrofit must
 * turn the Envelope into the body with a converter, and the reply stays raw because the answer
 * itself comes back on the down channel.
 */
package com.taltalia.qvweb.userauth.api;

import com.taltalia.qvweb.userauth.bean.request.Envelope;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user-auth server, JSON requests; answers come on the down channel like the XML ones.
 */
public interface UserJsonApi {

    @POST("auth/json/up")
    Observable<ResponseBody> upChannel(@Body Envelope envelope);

    @POST("auth/json/up/free")
    Observable<ResponseBody> upChannelForFreeLogin(@Body Envelope envelope);

    @POST("auth/json/up/third")
    Observable<ResponseBody> upChannelForThird(@Body Envelope envelope);

    @POST("auth/json/up/deli")
    Observable<ResponseBody> upChannelForDeli(@Body Envelope envelope);
}
