/*
 * Receives FCM push callbacks and converts alarm and share pushes into AlarmMessageInfo objects
 * tagged with the FCM push mode, then hands each to the AlarmPushProcessor singleton. Alarm pushes
 * pass a device filter first, using DeviceManager, while share pushes go straight through. Both
 * paths end at the same handleAlarmMessage call.
 */
package com.taltalia.eye.push.fcm;

import android.text.TextUtils;

import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.push.AlarmPushProcessor;
import com.taltalia.eye.push.entity.AlarmMessageInfo;
import com.taltalia.eye.push.entity.ShareMessage;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.entity.QvPushInfo;
import com.taltalia.publico.entity.QvSharePushInfo;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvpushf.service.QvFcmPushService;

public class FcmPushMessageService extends QvFcmPushService {

    private static final String TAG = "Push_Fcm";

    @Override
    public void onNewToken(String s) {
        // Lets the base service handle the token first; this override only adds a log line.
        super.onNewToken(s);
        LogUtil.i(TAG, "onNewToken: " + s);
    }

    @Override
    public void onQvMessageReceived(QvPushInfo message) {
        if (message == null) {
            LogUtil.e("onQvMessageReceived info = null");
            return;
        }
        LogUtil.i("onQvMessageReceived: " + message.toString());
        // Built before the filter runs, so a dropped message still costs one allocation.
        AlarmMessageInfo alarmMessageInfo = new AlarmMessageInfo(message, QvOpenSDK.PUSH_TYPE_FCM);
        //根据uid过滤不存在的vsu设备
        String uId = message.getCid();
        // A null or empty cid skips the filter, so the message is still handled; only a non-empty
        // cid that DeviceManager does not hold is dropped.
        if (!TextUtils.isEmpty(uId) && !DeviceManager.isContainsDevice(uId)) {
            LogUtil.i("onQvMessageReceived filter no vsu device uId = " + uId);
            return;
        }
        AlarmPushProcessor.getInstance().handleAlarmMessage(alarmMessageInfo);
    }

    @Override
    public void onQvShareMessageReceived(QvSharePushInfo message) {
        LogUtil.i("onQvShareMessageReceived: " + message.toString());
        AlarmMessageInfo alarmMessageInfo = new AlarmMessageInfo();
        ShareMessage shareMessage = new ShareMessage(message.getDestName(),
                message.getSrcAccountId(), message.getSrcName(),
                message.getRequestType(), message.getDevInfo(),
                message.getNotReadCount(), message.getAdditionalInfo(),
                message.getRequestTime());
        alarmMessageInfo.setShareMessage(shareMessage);
        // Share pushes reuse the alarm processor path and are marked by ALARM_EVENT_SHARE, with
        // the ShareMessage built from the push fields attached.
        alarmMessageInfo.setAlarmEvent(AlarmMessageInfo.ALARM_EVENT_SHARE);
        alarmMessageInfo.setPushMode(QvOpenSDK.PUSH_TYPE_FCM);
        AlarmPushProcessor.getInstance().handleAlarmMessage(alarmMessageInfo);
    }
}
