/*
 * Persists OAuth data in the "oauth" preferences through QvSpUtil, keyed by a short prefix plus a
 * user id for tokens or a region id for URLs. Tokens are AES-encoded on write and read back
 * through getEncryptValue, while OAuth and cloud URLs use the base class's setValue and getValue.
 * QvOAuthManager reads and writes the tokens and OAuth URLs stored here.
 */
package com.taltalia.qvweb.oauth;

import android.content.SharedPreferences;

import com.taltalia.qvweb.publico.utils.EncryptUtil;
import com.taltalia.qvweb.publico.utils.QvSpUtil;

public class QvOAuthSpUtil extends QvSpUtil {
    /**
     * Key prefixes; e.g. user id "u1" keeps its access token under "aat_u1" and region 2 its OAuth
     * URL under "uo_2".
     */
    private static final String KEY_AUTH_ACCESS_TOKEN = "aat_";
    private static final String KEY_AUTH_REFRESH_TOKEN = "art_";
    private static final String KEY_URL_OAUTH = "uo_";
    private static final String KEY_URL_CLOUD = "uc_";

    private QvOAuthSpUtil() {
    }

    public static QvOAuthSpUtil getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected String getSharePreferencesName() {
        return "oauth";
    }

    /**
     * Writes both tokens with one synchronous commit, so they are stored before the manager hands
     * the access token to subscribers.
     */
    public void setAccountInfo(String id, String account, String pwd, String token, String refreshToken) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString(KEY_AUTH_ACCESS_TOKEN + id, EncryptUtil.encodeWithAes(token));
        edit.putString(KEY_AUTH_REFRESH_TOKEN + id, EncryptUtil.encodeWithAes(refreshToken));
        edit.commit();
    }

    /**
     * Removes both tokens for id in one commit, so the manager finds no cached access token and
     * requests a new one.
     */
    public void clearAccountInfo(String id) {
        SharedPreferences.Editor editor = getEditor();
        editor.remove(KEY_AUTH_ACCESS_TOKEN + id);
        editor.remove(KEY_AUTH_REFRESH_TOKEN + id);
        editor.commit();
    }

    public String getAuthAccessToken(String id) {
        return getEncryptValue(KEY_AUTH_ACCESS_TOKEN + id);
    }

    public String getAuthRefreshToken(String id) {
        return getEncryptValue(KEY_AUTH_REFRESH_TOKEN + id);
    }

    public void setOAuthUrl(int id, String url) {
        setValue(KEY_URL_OAUTH + id, url);
    }

    public String getOAuthUrl(int id) {
        return getValue(KEY_URL_OAUTH + id);
    }

    public void setCloudUrl(int id, String url) {
        setValue(KEY_URL_CLOUD + id, url);
    }

    public String getCloudUrl(int id) {
        return getValue(KEY_URL_CLOUD + id);
    }

    private static class SingletonHolder {
        private static final QvOAuthSpUtil instance = new QvOAuthSpUtil();
    }
}
