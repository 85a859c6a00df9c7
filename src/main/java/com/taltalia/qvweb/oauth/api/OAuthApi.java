/*
 * Retrofit interface in which both methods POST the map as form fields to oauth/token, relative to
 * the base URL, and emit the parsed GetTokenResp.
 */
package com.taltalia.qvweb.oauth.api;

import com.taltalia.qvweb.oauth.bean.response.GetTokenResp;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The OAuth token endpoint: a password grant or a refresh-token grant, answered in JSON.
 */
public interface OAuthApi {

    @FormUrlEncoded
    @POST("oauth/token")
    Observable<GetTokenResp> getToken(@FieldMap Map<String, String> fields);

    /**
     * Has the same request shape as getToken; only the fields in the map set the two calls apart.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<GetTokenResp> refreshToken(@FieldMap Map<String, String> fields);
}
