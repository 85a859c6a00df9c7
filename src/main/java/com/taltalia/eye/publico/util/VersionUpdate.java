/*
 * Singleton that fetches the server's version file. resolveJsonFileIsSuccess signals onStart, runs
 * fetch on a new thread, then posts the outcome to the main thread. fetch stores the version code
 * and apk name in static fields and the descriptive fields in SpUtil. The static fields are valid
 * only after an onSuccess.
 */
package com.taltalia.eye.publico.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltalia.eye.publico.common.AppConfig;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.qvlib.util.LogUtil;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the version file the app server offers (app/version.json on the configured server) and
 * keeps the newest version's code and package name; the rest goes into the settings.
 */
public class VersionUpdate {
    /**
     * Written by the background thread. If versionCode parses but apkName is missing, this field
     * changes even though the fetch reports failure.
     */
    public static int mVersionCode;
    public static String mApkFileName = "";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class SingletonHolder {
        private static final VersionUpdate INSTANCE = new VersionUpdate();
    }

    public static VersionUpdate getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VersionUpdate() {
    }

    /** Fetches in the background; the listener hears onSuccess or onFail on the main thread. */
    public void resolveJsonFileIsSuccess(LoadListenerImpl listener, Context context) {
        listener.onStart();
        // A new thread runs on every call, so overlapping calls both write the static fields.
        new Thread(() -> {
            boolean ok = fetch(context);
            mainHandler.post(() -> {
                if (ok) {
                    listener.onSuccess(mApkFileName);
                } else {
                    listener.onFail();
                }
            });
        }).start();
    }

    private boolean fetch(Context context) {
        SpUtil sp = SpUtil.getInstance(context);
        // An empty stored address or port falls back to the AppConfig defaults.
        String host = TextUtils.isEmpty(sp.getServerAddress()) ? AppConfig.QV_SERVER_ADDRESS : sp.getServerAddress();
        String port = TextUtils.isEmpty(sp.getServerPort()) ? String.valueOf(AppConfig.QV_SERVER_PORT) : sp.getServerPort();
        Request request = new Request.Builder().url("http://" + host + ":" + port + "/app/version.json").build();
        // try-with-resources closes the response body on every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            JSONObject json = new JSONObject(response.body().string());
            // getInt and getString throw when the key is missing, which sends the fetch to the
            // catch block and a false result.
            mVersionCode = json.getInt("versionCode");
            mApkFileName = json.getString("apkName");
            // optString returns "" for a missing key, so these four fields never fail the fetch.
            sp.setVersionName(json.optString("versionName"));
            sp.setVersionTime(json.optString("time"));
            sp.setVersionFeature(json.optString("feature"));
            sp.setApkSize(json.optString("size"));
            return true;
        } catch (Exception e) {
            LogUtil.e("version file: " + e);
            return false;
        }
    }
}
