/*
 * Sets the SDK's push mode and creates the app's notification channels, from a singleton built
 * lazily when getInstance first loads its holder class. initialize sets the push mode first, then
 * the channels, which are made at most once per install unless the alarm channel goes missing.
 */
package com.taltalia.eye.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.qvlib.util.LogUtil;

/**
 * Sets up alarm push at start-up: the push channel the SDK registers with the alarm server and
 * the notification channels the pushes are shown on.
 */
public class AlarmPushManager {
    public static final String CHANNEL_ALARM = "channel_alarm";
    public static final String CHANNEL_SHARE = "channel_share";

    private static class SingletonInstance {
        private static final AlarmPushManager INSTANCE = new AlarmPushManager();
    }

    public static AlarmPushManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private AlarmPushManager() {
    }

    /**
     * @param pushMode QvOpenSDK.PUSH_TYPE_GT or PUSH_TYPE_FCM
     */
    public void initialize(int pushMode) {
        LogUtil.i("AlarmPushManager initialize pushMode = " + pushMode);
        QvOpenSDK.getInstance().setPushMode(pushMode);
        initNotificationChannel(App.getInstance());
    }

    /**
     * Creates the alarm and share channels once (API 26+). The alarm channel takes the in-app
     * vibration and sound settings as its start values; afterwards the system settings own them.
     */
    public void initNotificationChannel(Context context) {
        // Notification channels exist only from Android 8.0 (API 26); earlier versions need
        // nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        SpUtil sp = SpUtil.getInstance();
        // Skips only when the stored flag is set and the alarm channel still exists; with the flag
        // set but the channel deleted, both channels are created again.
        if (sp.getHasInitNotificationChannel() && manager.getNotificationChannel(CHANNEL_ALARM) != null) {
            return;
        }
        NotificationChannel alarmChannel = new NotificationChannel(CHANNEL_ALARM,
                context.getString(R.string.push_channel_alarm), NotificationManager.IMPORTANCE_HIGH);
        alarmChannel.enableVibration(sp.getVibration());
        if (!sp.getNotificationSound()) {
            // A null sound makes the channel silent; otherwise the channel keeps the default
            // notification sound.
            alarmChannel.setSound(null, null);
        }
        // Creating a channel whose id exists does not overwrite sound or vibration the user has
        // changed, which is why the in-app settings count only the first time.
        manager.createNotificationChannel(alarmChannel);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_SHARE,
                context.getString(R.string.push_channel_share), NotificationManager.IMPORTANCE_DEFAULT));
        // The flag is saved only after both channels have been created.
        sp.setHasInitNotificationChannel(true);
    }
}
