/*
 * Turns an AlarmMessageInfo into an EventBus event and a system notification. handleAlarmMessage
 * splits on the event: a share request posts SharePushEvent and notifies on the share channel. Any
 * other event posts AlarmPushEvent and notifies on the alarm channel unless do-not-disturb is on.
 * Both paths end in notify, which builds a PendingIntent back into MainActivity that carries the
 * channel id. The class is a lazily created singleton with no state of its own, and it reads
 * settings from SpUtil on every call.
 */
package com.taltalia.eye.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.event.AlarmPushEvent;
import com.taltalia.eye.publico.event.SharePushEvent;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.push.entity.AlarmMessageInfo;
import com.taltalia.eye.push.entity.ShareMessage;
import com.taltalia.eye.sdk.qv.api.QvAlarmCoreApi;
import com.taltalia.eye.share.entity.card.DeviceShareCard;
import com.taltalia.qvlib.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a received push into what the user sees: a notification that opens MainActivity on the
 * alarm list ("channel_alarm") or the share screen, and the event that marks the menu or asks
 * MainActivity to look for the new share.
 */
public class AlarmPushProcessor {
    /**
     * Used both as the notification id and as the PendingIntent request code. The alarm and share
     * intents therefore stay apart, and each new alarm replaces the alarm notification already
     * shown.
     */
    private static final int NOTIFY_ID_ALARM = 1;
    private static final int NOTIFY_ID_SHARE = 2;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class SingletonInstance {
        private static final AlarmPushProcessor INSTANCE = new AlarmPushProcessor();
    }

    public static AlarmPushProcessor getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private AlarmPushProcessor() {
    }

    /**
     * A null info does nothing, and neither does a share event without a ShareMessage.
     * Do-not-disturb is checked only on the alarm path, so share notifications are never
     * suppressed by it.
     */
    public void handleAlarmMessage(AlarmMessageInfo info) {
        if (info == null) {
            return;
        }
        Context context = App.getInstance();
        if (info.getAlarmEvent() == AlarmMessageInfo.ALARM_EVENT_SHARE) {
            ShareMessage shareMessage = info.getShareMessage();
            if (shareMessage == null) {
                return;
            }
            EventBus.getDefault().post(new SharePushEvent(shareMessage));
            DeviceShareCard card = new DeviceShareCard(shareMessage);
            // text() turns null names into empty strings, so the formatted message never shows the
            // word null.
            String content = context.getString(R.string.push_share_content, text(card.getSrcName()), text(card.getDevName()));
            notify(context, AlarmPushManager.CHANNEL_SHARE, NOTIFY_ID_SHARE,
                    context.getString(R.string.push_share_title), content);
            return;
        }

        EventBus.getDefault().post(new AlarmPushEvent(true));
        // Do-not-disturb keeps the menu mark but shows no notification.
        if (SpUtil.getInstance().getNoDisturb()) {
            LogUtil.i("alarm push in no-disturb mode: " + info.getAlarmId());
            return;
        }
        // The title falls back to the camera name when the push has none. The content falls back
        // to the alarm type text, a space and the alarm time, so a null time gives the type text
        // with a trailing space.
        String title = !TextUtils.isEmpty(info.getTitle()) ? info.getTitle() : text(info.getCameraName());
        String content = info.getBody();
        if (TextUtils.isEmpty(content)) {
            content = QvAlarmCoreApi.getInstance().getAlarmTypeTextByServer(context, info.getAlarmEvent())
                    + " " + text(info.getAlarmTime());
        }
        notify(context, AlarmPushManager.CHANNEL_ALARM, NOTIFY_ID_ALARM, title, content);
    }

    private void notify(Context context, String channelId, int notifyId, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application rather than an
        // activity. SINGLE_TOP hands the extra to a MainActivity already on top instead of
        // stacking a new one.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("push_channel_id", channelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification posted to a channel that does not exist is not
            // shown, so the channels are set up before each build.
            AlarmPushManager.getInstance().initNotificationChannel(context);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            // Before notification channels the in-app settings choose sound and vibration.
            int defaults = Notification.DEFAULT_LIGHTS;
            if (SpUtil.getInstance().getVibration()) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (SpUtil.getInstance().getNotificationSound()) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            builder.setDefaults(defaults);
        }
        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notifyId, builder.build());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
