/*
 * Deserialized token pair whose snake_case field names match the reply's JSON keys; with no
 * setters, a field stays null when its key is missing.
 */
package com.taltalia.qvweb.oauth.bean.response;

/**
 * Token reply: both tokens are "header.payload.signature" with a base64url JSON payload holding exp.
 */
public class GetTokenResp {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
