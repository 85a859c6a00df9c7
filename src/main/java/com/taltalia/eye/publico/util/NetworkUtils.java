/*
 * Each check queries NetUtil again, where -1 means no connection.
 */
package com.taltalia.eye.publico.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Questions about the active network, answered from NetUtil's connected-type check.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        // Any connected type counts, including ones that are neither Wi-Fi nor mobile.
        return NetUtil.getNetworkType(context) != -1;
    }

    public static boolean isWifiConnected(Context context) {
        return NetUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        return NetUtil.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
    }
}
