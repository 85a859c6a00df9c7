/*
 * Tracks and probes network connectivity on Android. A receiver registered by bindNetState reads
 * the active network on each connectivity or Wi-Fi broadcast and passes the result to setNetState,
 * which keeps one static flag and forwards only real changes to the single bound callback.
 * Reachability checks run an HTTP GET on a worker thread bounded by a join timeout and deliver a
 * boolean on the main thread; isGoogleNetAvailable chains two such checks behind a static busy
 * flag. PingService streams the output lines of the system ping command as an Observable.
 */
package com.taltalia.eye.publico.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    /**
     * Last state passed to setNetState; it starts false, so the first connected broadcast counts
     * as a change.
     */
    private static boolean netAvailable;
    /**
     * Only one listener is held at a time; bindNetState replaces it and unbindNetState sets it to
     * null.
     */
    private static CallBack callBackNetState;
    private static boolean isBindNetState;

    /**
     * The stored flag is compared first, so repeated broadcasts with the same state never reach
     * the callback; synchronized keeps the compare and the store together across callers.
     */
    private static synchronized void setNetState(boolean isAvailable) {
        if (netAvailable == isAvailable) return;
        LogUtil.i("network state change: " + isAvailable);
        netAvailable = isAvailable;
        if (callBackNetState != null) callBackNetState.isAvailable(isAvailable);
    }

    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Type of the last active network seen; it is -1 until the first non-null broadcast, so
        // that broadcast never takes the drop-and-reconnect branch.
        int oldType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            LogUtil.i("network info： " + ((netInfo == null) ? "null" : netInfo.toString()));

            // oldType is left unchanged here, so a later return on a different connected type
            // still takes the drop-and-reconnect branch.
            if (netInfo == null) {
                setNetState(false);
                return;
            }
            int type = netInfo.getType();
            LogUtil.i("current type = " + type);
            // A switch to another connected network type is reported as a drop followed by a reconnect
            if (oldType >= 0 && type != oldType && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                oldType = type;
                // Example: with oldType 1, a connected broadcast of type 0 calls
                // setNetState(false) then setNetState(true). If the flag was already false, the
                // first call returns early and only true is reported.
                setNetState(false);
                setNetState(true);
            } else {
                oldType = type;
                // The same type, or any state other than CONNECTED, sets the flag directly from
                // the state.
                setNetState(netInfo.getState() == NetworkInfo.State.CONNECTED);
            }
        }
    };

    /**
     * The callback is stored before registering, so the first broadcast delivered to the shared
     * receiver can reach it.
     */
    public static void bindNetState(Context context, CallBack callBack) {
        isBindNetState = true;
        callBackNetState = callBack;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * The callback is cleared first so no further change is reported. If the receiver is not
     * registered with this activity, unregisterReceiver throws and the exception is only logged.
     */
    public static void unbindNetState(Activity activity) {
        isBindNetState = false;
        callBackNetState = null;
        try {
            activity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Reflects the last bind or unbind call, not whether registration succeeded.
     */
    public static boolean isIsBindNetState() {
        return isBindNetState;
    }

    /**
     * This checks isAvailable instead of isConnected, so it can return true while getNetworkType
     * returns -1. A null context gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            return mNetworkInfo != null && mNetworkInfo.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * Returns the ConnectivityManager type constant of the active network. It gives -1 for a null
     * context, for no active network, or for a network that is not connected.
     */
    public static int getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return -1;
            return info.getType();
        } else {
            return -1;
        }
    }

    /**
     * A non-empty extra info is preferred over the type name, and null means there is no active
     * network. Unlike the two methods above, the context must not be null here.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) return null;
        String extra = info.getExtraInfo();
        if (extra != null && extra.length() > 0) return extra;
        return info.getTypeName();
    }

    /**
     * Set while a check chain runs. A call made during that time returns at once, and its callback
     * is never invoked.
     */
    private static boolean isCheckGoogle;

    /**
     * The callback runs once on the main thread. It gets true only when both URLs answered with a
     * non-zero code, and each probe waits at most 5 seconds.
     */
    public static void isGoogleNetAvailable(CallBack callBack) {
        LogUtil.i("check google network");
        if (isCheckGoogle) {
            return;
        }
        isCheckGoogle = true;
        String appleUrl = "https://apple.com";
        String googleUrl = "https://google.com";
        // The second host is tried only if the first answers. When the first fails, the flag is
        // cleared and callBack reports false.
        isNetWorkAvailableOfGet(appleUrl, 5, isAvailable -> {
            if (isAvailable) {
                isNetWorkAvailableOfGet(googleUrl, 5, isAvailable1 -> {
                    isCheckGoogle = false;
                    callBack.isAvailable(isAvailable1);
                });
            } else {
                isCheckGoogle = false;
                callBack.isAvailable(false);
            }
        });
    }

    /**
     * The probe runs on the io scheduler, and callBack is called once on the main thread. It gets
     * false for a 0 code or when the wait is interrupted.
     */
    public static void isNetWorkAvailableOfGet(String url, int timeout, CallBack callBack) {
        Observable.create((ObservableOnSubscribe<Integer>) e -> {
            emitResponseCode(url, timeout, e);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {
                        LogUtil.i("check connect ret = " + value);
                        // Any HTTP status, including 404 or 500, proves the server answered. Only
                        // the 0 left by a failed or unfinished request means unreachable.
                        if (value != 0) {
                            callBack.isAvailable(true);
                        } else {
                            callBack.isAvailable(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(e.getMessage());
                        callBack.isAvailable(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The timeout is in seconds, so 5 gives a 5000 ms join. If the request is still running when
     * the join returns, get() yields the initial 0 and the probe reports false while that thread
     * keeps running.
     */
    private static void emitResponseCode(String url, int timeout, ObservableEmitter<Integer> e) throws InterruptedException {
        Connection connection = new Connection(url);
        Thread thread = new Thread(connection);
        thread.start();
        // 限制超时
        thread.join(timeout * 1000);
        int code = connection.get();
        e.onNext(code);
        e.onComplete();
    }

    // Requests the URL and records the HTTP response code; 0 means no response was received
    private static class Connection implements Runnable {
        /**
         * The request thread writes this and the waiting thread reads it, so both accessors are
         * synchronized. It stays 0 unless a response code arrives.
         */
        private int responseCode;
        private String urlStr;

        public Connection(String url) {
            urlStr = url;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setRequestMethod("GET");
                    connection.connect();
                    set(connection.getResponseCode());
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                } finally {
                    // getInputStream can itself throw here, for error statuses or a failed
                    // connection. That is logged, and disconnect still runs.
                    try {
                        connection.getInputStream().close();
                    } catch (IOException e) {
                        LogUtil.e(e.getMessage());
                    }
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Malformed URLs and openConnection failures end here and leave the code at 0.
                LogUtil.e(e.getMessage());
            }
        }

        public synchronized void set(int code) {
            responseCode = code;
        }

        public synchronized int get() {
            return responseCode;
        }
    }

    public static Observable<String> PingService(String ip) {
        // The one-argument form sends 10 echo requests.
        return PingService(ip, 10);
    }

    /**
     * Cold Observable: each subscription starts its own process running "ping -c <count> <ip>" on
     * the io scheduler and emits lines on that thread. Standard output is read to the end before
     * standard error, and failures are only printed, so the stream always ends with onComplete and
     * never with onError.
     */
    public static Observable<String> PingService(String ip, int count) {
        return Observable
                .<String>create(emitter -> {
                    String strSpace = " ";
                    String strCount = "-c";
                    String strPing = "ping";
                    String command = strPing + strSpace + strCount + strSpace + count + strSpace + ip;

                    Process process = null;
                    BufferedReader successReader = null;
                    BufferedReader errorReader = null;

                    try {
                        process = Runtime.getRuntime().exec(command);
                        InputStream inputStream = process.getInputStream();
                        successReader = new BufferedReader(new InputStreamReader(inputStream));
                        errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                        String line;
                        while ((line = successReader.readLine()) != null) {
                            // Disposal stops the reading, and the finally block still closes both
                            // readers and destroys the process.
                            if (emitter.isDisposed()) break;
                            LogUtil.i("info: " + line);
                            emitter.onNext(line);
                        }
                        while ((line = errorReader.readLine()) != null) {
                            if (emitter.isDisposed()) break;
                            LogUtil.i("error: " + line);
                            emitter.onNext(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (successReader != null) successReader.close();
                            if (errorReader != null) errorReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (process != null) process.destroy();
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Receives one boolean result per check or state change; true means reachable or connected.
     */
    public interface CallBack {
        void isAvailable(boolean isOk);
    }
}
