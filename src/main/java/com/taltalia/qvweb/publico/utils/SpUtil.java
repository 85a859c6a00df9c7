/*
 * Stores app settings in the shared preferences file named "save" through the QvSpUtil base,
 * reached as a lazily created singleton. Server URLs, push tokens and no-login credentials go
 * through setEncryptValue and getEncryptValue. Per-account records and the current alarm login are
 * written with putString and putInt on the editor. Account records use keys built as a prefix, "_"
 * and the account name, so several accounts sit side by side and are read or cleared by name.
 */
package com.taltalia.qvweb.publico.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltalia.qvweb.publico.entity.QvAccountInfo;

public class SpUtil extends QvSpUtil {

    private SpUtil() {}

    @Override
    protected String getSharePreferencesName() {
        // Name of the preferences file, supplied to QvSpUtil through this override.
        return "save";
    }

    public static SpUtil getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first call to getInstance, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final SpUtil instance = new SpUtil();
    }

    /**
     * Short preference keys; TYPE_URL_AUTH, TYPE_URL_ALARM, TYPE_URL_UST and USER_ACCOUNT also
     * serve as prefixes for per-account keys.
     */
    private static final String TYPE_URL_AUTH = "uat";
    private static final String TYPE_URL_ALARM = "ual";
    private static final String TYPE_URL_LOCAL = "tul";
    private static final String TYPE_URL_UST = "sul";
    private static final String TYPE_URL_GROUP = "tug";
    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_GROUP_ID = "user_group_id";
    private static final String APP_PUSH_TOKEN_FCM = "aptf";
    private static final String APP_PUSH_TOKEN_GT = "aptg";
    private static final String NO_LOGIN_USER_NAME = "nlun";
    private static final String NO_LOGIN_PASSWORD = "nlp";
    private static final String CURRENT_ALARM_LOGIN_ADDRESS = "cala";
    private static final String CURRENT_ALARM_LOGIN_ACCOUNT_ID = "calai";
    private static final String CURRENT_ALARM_LOGIN_CLIENT = "calc";

    public void setAuthUrl(String authUrl) {
        setEncryptValue(TYPE_URL_AUTH, authUrl);
    }

    public String getAuthUrl() {
        return getEncryptValue(TYPE_URL_AUTH);
    }

    public void setAlarmUrl(String alarmUrl) {
        setEncryptValue(TYPE_URL_ALARM, alarmUrl);
    }

    public String getAlarmUrl() {
        return getEncryptValue(TYPE_URL_ALARM);
    }

    public void setLocalUrl(String localUrl) {
        setEncryptValue(TYPE_URL_LOCAL, localUrl);
    }

    public String getLocalUrl() {
        return getEncryptValue(TYPE_URL_LOCAL);
    }

    public void setUstUrl(String ustUrl) {
        setEncryptValue(TYPE_URL_UST, ustUrl);
    }

    public String getUstUrl() {
        return getEncryptValue(TYPE_URL_UST);
    }

    public void setAddressGroupId(int id) {
        setIntValue(TYPE_URL_GROUP, id);
    }

    public int getAddressGroupId() {
        // Read straight from the preferences, returning 0 when no id was ever set.
        return getSP().getInt(TYPE_URL_GROUP, 0);
    }

    /**
     * For account "a1" this writes user_account_a1, uat_a1, ual_a1, sul_a1 and user_group_id_a1 in
     * one editor. The local URL is not part of the record. apply saves in the background.
     */
    public void setAccountInfo(QvAccountInfo accountInfo) {
        String account = accountInfo.getAccount();
        String accountKey = USER_ACCOUNT + "_" + account;
        String authUrlKey = TYPE_URL_AUTH + "_" + account;
        String alarmUrlKey = TYPE_URL_ALARM + "_" + account;
        String ustUrlKey = TYPE_URL_UST + "_" + account;
        String groupIdKey = USER_GROUP_ID + "_" + account;
        SharedPreferences.Editor editor = getEditor();
        editor.putString(accountKey, account);
        editor.putString(authUrlKey, accountInfo.getAuthUrl());
        editor.putString(alarmUrlKey, accountInfo.getAlarmUrl());
        editor.putString(ustUrlKey, accountInfo.getUstUrl());
        editor.putInt(groupIdKey, accountInfo.getGroupId());
        editor.apply();
    }

    /**
     * Removes the same five keys setAccountInfo writes; keys that are absent are skipped without
     * error.
     */
    public void clearAccountInfo(String account) {
        String accountKey = USER_ACCOUNT + "_" + account;
        String authUrlKey = TYPE_URL_AUTH + "_" + account;
        String alarmUrlKey = TYPE_URL_ALARM + "_" + account;
        String ustUrlKey = TYPE_URL_UST + "_" + account;
        String groupIdKey = USER_GROUP_ID + "_" + account;
        SharedPreferences.Editor editor = getEditor();
        editor.remove(accountKey);
        editor.remove(authUrlKey);
        editor.remove(alarmUrlKey);
        editor.remove(ustUrlKey);
        editor.remove(groupIdKey);
        editor.apply();
    }


    public QvAccountInfo getAccountInfo(String account) {
        String accountKey = USER_ACCOUNT + "_" + account;
        String authUrlKey = TYPE_URL_AUTH + "_" + account;
        String alarmUrlKey = TYPE_URL_ALARM + "_" + account;
        String ustUrlKey = TYPE_URL_UST + "_" + account;
        String groupIdKey = USER_GROUP_ID + "_" + account;

        // The stored account name marks the record as present; if it is missing or empty, null is
        // returned even when other keys exist.
        String storedAccount = getSP().getString(accountKey, "");
        if (TextUtils.isEmpty(storedAccount)) return null;

        // Any other missing field falls back to an empty string, or to 0 for the group id.
        return new QvAccountInfo(account,
                getSP().getString(authUrlKey, ""),
                getSP().getString(alarmUrlKey, ""),
                getSP().getString(ustUrlKey, ""),
                getSP().getInt(groupIdKey, 0)
        );
    }


    public void setAppFcmPushToken(String token) {
        setEncryptValue(APP_PUSH_TOKEN_FCM, token);
    }

    public String getAppFcmPushToken() {
        return getEncryptValue(APP_PUSH_TOKEN_FCM);
    }

    public void setAppGTPushToken(String token) {
        setEncryptValue(APP_PUSH_TOKEN_GT, token);
    }

    public String getAppGTPushToken() {
        return getEncryptValue(APP_PUSH_TOKEN_GT);
    }

    public void setNoLoginUserName(String userName) {
        setEncryptValue(NO_LOGIN_USER_NAME, userName);
    }

    public String getNoLoginUserName() {
        return getEncryptValue(NO_LOGIN_USER_NAME);
    }

    public void setNoLoginPassword(String password) {
        setEncryptValue(NO_LOGIN_PASSWORD, password);
    }

    public String getNoLoginPassword() {
        return getEncryptValue(NO_LOGIN_PASSWORD);
    }

    /**
     * Clears by writing empty strings rather than removing the keys, so the getters return ""
     * afterwards.
     */
    public void clearCurrentAlarmLoginInfo() {
        setCurrentAlarmLoginInfo("","","");
    }

    public void setCurrentAlarmLoginInfo(String alarmAddress, String accountId,String client) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(CURRENT_ALARM_LOGIN_ADDRESS, alarmAddress);
        editor.putString(CURRENT_ALARM_LOGIN_ACCOUNT_ID, accountId);
        editor.putString(CURRENT_ALARM_LOGIN_CLIENT,client);
        // commit writes synchronously and finishes before returning, unlike apply in
        // setAccountInfo; its boolean result is ignored.
        editor.commit();
    }

    /**
     * Read with getValue, since these keys are stored with putString and not through
     * setEncryptValue.
     */
    public String getCurrentAlarmLoginClient() {
        return getValue(CURRENT_ALARM_LOGIN_CLIENT);
    }

    public String getCurrentAlarmLoginAddress() {
        return getValue(CURRENT_ALARM_LOGIN_ADDRESS);
    }

    public String getCurrentAlarmLoginAccountId() {
        return getValue(CURRENT_ALARM_LOGIN_ACCOUNT_ID);
    }

}
