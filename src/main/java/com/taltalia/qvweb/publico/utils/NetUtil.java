/*
 * Registers one connectivity receiver on the application context and reports availability to the
 * callback, once at binding and then only when the state changes. The receiver keeps the last
 * reported state and the last connected network type, so repeated broadcasts with the same result
 * are ignored.
 */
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
 * Watches the network for the SDK: the callback hears the state at binding and every change,
 * a switch of network type as a loss and a return.
 */
public class NetUtil {

    public interface CallBack {
        void isAvailable(boolean isNetworkAvailable);
    }

    public static void bindNetState(Context context, final CallBack callBack) {
        // Falls back to the given context when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            // Null until the first report, so the first call always reaches the callback.
            private Boolean lastState;
            private int lastType = -1;

            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo info = activeNetwork(appContext);
                boolean available = info != null && info.isConnected();
                // A switch to another connected network type is reported as a drop followed by a reconnect
                if (available && lastType >= 0 && info.getType() != lastType && lastState) {
                    lastState = false;
                    callBack.isAvailable(false);
                }
                if (available) {
                    // Example: Wi-Fi is connected and was reported true, then mobile connects. The
                    // check above reports false, lastType becomes mobile, and the lines below
                    // report true.
                    lastType = info.getType();
                }
                if (lastState != null && lastState == available) {
                    return;
                }
                lastState = available;
                LogUtil.i("network available: " + available);
                callBack.isAvailable(available);
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        // Runs the receiver by hand with a null intent, which it never reads, to deliver the state
        // at binding.
        receiver.onReceive(appContext, null);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
