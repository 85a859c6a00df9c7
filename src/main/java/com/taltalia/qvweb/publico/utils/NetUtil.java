package com.taltalia.qvweb.publico.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.taltalia.publico.utils.LogUtil;

/**
 * Watches the network for the SDK: the callback hears the state at binding and every change.
 */
public class NetUtil {

    public interface CallBack {
        void isAvailable(boolean isNetworkAvailable);
    }

    public static void bindNetState(Context context, final CallBack callBack) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            private Boolean lastState;

            @Override
            public void onReceive(Context c, Intent intent) {
                boolean available = isNetworkAvailable(appContext);
                if (lastState != null && lastState == available) {
                    return;
                }
                lastState = available;
                LogUtil.i("network available: " + available);
                callBack.isAvailable(available);
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        receiver.onReceive(appContext, null);
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
