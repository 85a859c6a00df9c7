/*
 * Declares the Retrofit endpoints for the XML side of user auth. There are four up-channel POSTs
 * that differ only by path and return RxJava Observables of the raw body. There is also a
 * down-channel pair: initDownChannel must open the channel before downChannel polls it. A reply to
 * an up-channel request never arrives in that request's own response; it comes later through
 * downChannel.
 */
package com.taltalia.qvweb.userauth.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user-auth server, XML. An up-channel POST only hands the request over (any 2xx); its
 * answer comes back on the down channel, matched by seq. The down-channel calls return Call, as
 * RetrofitUtil.getAuthUpRetrofit builds them without converter and call adapter.
 */
public interface UserApi {

    @POST("auth/up")
    Observable<ResponseBody> upChannel(@Body RequestBody body);

    @POST("auth/up/free")
    Observable<ResponseBody> upChannelForFreeLogin(@Body RequestBody body);

    @POST("auth/up/third")
    Observable<ResponseBody> upChannelForThird(@Body RequestBody body);

    @POST("auth/up/deli")
    Observable<ResponseBody> upChannelForDeli(@Body RequestBody body);

    /**
     * Opens (or reopens) this client's down channel in a server group; the server keeps the
     * channel by the session cookie it sets.
     */
    @POST("auth/down/init")
    Call<ResponseBody> initDownChannel(@Query("group") int groupId);

    /**
     * Long poll: 200 with one message, 204 when none came in time, 401 when the server no longer
     * knows the channel.
     */
    @GET("auth/down")
    Call<ResponseBody> downChannel();
}
