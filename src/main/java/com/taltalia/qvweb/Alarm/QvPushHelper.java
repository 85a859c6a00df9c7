/*
 * Records the chosen push type in the shared SDKVariates. When an account is logged in, it re-runs
 * the alarm-server login so the server learns the new channel. The result or error is only logged;
 * nothing waits on it or retries.
 */
package com.taltalia.qvweb.Alarm;

import android.text.TextUtils;

import com.taltalia.core.QvAlarmCore;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Switches the push channel the alarm server delivers to.
 */
public class QvPushHelper {

    private QvPushHelper() {
    }

    /**
     * @param pushMode QvOpenSDK.PUSH_TYPE_GT or PUSH_TYPE_FCM
     */
    public static void PushModeSwitch(int pushMode) {
        // Stored before the account check, so the type is in place for the next login even when
        // nobody is logged in yet.
        SDKVariates.PUSH_TOKEN_TYPE = pushMode;
        // A logged-in account logs in to the alarm server again so it registers the new channel.
        if (TextUtils.isEmpty(SDKVariates.ACCOUNT_ID)) {
            return;
        }
        QvAlarmCore.getInstance().loginAlarm().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer ret) {
                LogUtil.i("push mode " + pushMode + " ret " + ret);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i("push mode " + pushMode + " ret " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
