/*
 * Unpacks the push platform's intents in a started service and hands the results to an app
 * subclass. onStartCommand routes a new-token intent to onNewToken, which stores the token and
 * switches the alarm server's push channel through QvPushHelper. A message intent with extras goes
 * to dispatchMessage, which maps the flat string extras into a share or alarm push object and
 * calls the matching abstract callback. Each start stops itself by its own start id and is not
 * restarted if the process is killed.
 */
package com.taltalia.qvpushf.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvPushInfo;
import com.taltalia.publico.entity.QvSharePushInfo;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.Alarm.QvPushHelper;
import com.taltalia.qvweb.publico.utils.SpUtil;

/**
 * Receives the push platform's intents: a new push token, or a data message that becomes a
 * QvPushInfo (alarm) or a QvSharePushInfo (data "type" = "share") for the app's subclass.
 */
public abstract class QvFcmPushService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";
    public static final String TYPE_SHARE = "share";

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it runs only through started intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (ACTION_MESSAGE.equals(intent.getAction()) && intent.getExtras() != null) {
                dispatchMessage(intent.getExtras());
            }
        }
        // stopSelf(startId) ends the service only if no later start has arrived, so overlapping
        // intents are all handled first.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Keeps the token and has the alarm server push to it from now on.
     */
    public void onNewToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Sets the shared application context only while it is still null, before the SpUtil and
        // QvPushHelper calls that follow; a context set earlier is kept.
        if (SDKVariates.applicationContext == null) {
            SDKVariates.applicationContext = getApplicationContext();
        }
        SpUtil.getInstance().setAppFcmPushToken(token);
        // Records FCM as the push type and, when an account is logged in, logs in to the alarm
        // server again.
        QvPushHelper.PushModeSwitch(QvOpenSDK.PUSH_TYPE_FCM);
    }

    public abstract void onQvMessageReceived(QvPushInfo message);

    public abstract void onQvShareMessageReceived(QvSharePushInfo message);

    private void dispatchMessage(Bundle data) {
        LogUtil.i("push message: " + data);
        // Any other type, including a missing one, is handled as an alarm.
        if (TYPE_SHARE.equals(data.getString("type"))) {
            onQvShareMessageReceived(new QvSharePushInfo(data.getString("destName"), data.getString("srcAccountId"),
                    data.getString("srcName"), getInt(data, "requestType"), data.getString("devInfo"),
                    getInt(data, "notReadCount"), data.getString("additionalInfo"), data.getString("requestTime")));
        } else {
            // Title and body become empty strings when absent, while the other string fields are
            // passed on as null.
            onQvMessageReceived(new QvPushInfo(data.getString("alarmId"), data.getString("cid"),
                    getInt(data, "channel"), data.getString("cameraName"), getInt(data, "notReadCount"),
                    getInt(data, "alarmEvent"), data.getString("alarmTime"), data.getString("source"),
                    data.getString("sourceName"), data.getString("alarmInfo"), getInt(data, "state"),
                    1, text(data.getString("title")), text(data.getString("body"))));
        }
    }

    /**
     * Data message values are strings; a missing or unreadable number is 0.
     */
    private static int getInt(Bundle data, String key) {
        try {
            // "12" gives 12, while null or "12a" throws NumberFormatException and gives 0.
            return Integer.parseInt(data.getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
