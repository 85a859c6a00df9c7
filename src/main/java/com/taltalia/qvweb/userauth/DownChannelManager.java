/*
 * Runs the down channel on one daemon thread. The thread opens a session for the current group,
 * then repeats blocking polls and hands each message to the listener; after errors or a lost
 * session it goes back to opening. The field loop names the thread that owns the channel. stop
 * clears loop, interrupts the sleep and cancels the blocking call, and the old thread exits once
 * alive() sees it is no longer the owner. isInit, groupId and currentCall are read by the worker,
 * by callers and by RxJava threads, so they are volatile.
 */
package com.taltalia.qvweb.userauth;

import android.content.Context;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.persistentcookiejar.CookieHelper;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.api.UserApi;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Predicate;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The down channel of the user-auth server: a long poll that brings the answers to the up-channel
 * requests (and the server's own messages) one at a time. The channel is the server session the
 * auth cookie names; it is opened first (init), then polled until stopped.
 */
public class DownChannelManager {
    /**
     * Pause after a failed open, an unexpected status or an exception, so a server that is down is
     * retried every 2 s instead of in a tight loop.
     */
    private static final long RETRY_MS = 2000;
    /**
     * How long checkConnect waits for an open channel (and a login) before failing.
     */
    private static final long CONNECT_WAIT_MS = 10000;

    private Context context;
    private String url;
    private OnDownChannelListener listener;
    private volatile onDownChannelInitListener initListener;
    private volatile int groupId;
    private volatile boolean isInit;
    /**
     * The worker thread that owns the channel, or null when stopped. A thread compares itself with
     * this field to decide whether to go on.
     */
    private volatile Thread loop;
    /**
     * The blocking request in flight, kept so that stop can cancel it from another thread.
     */
    private volatile Call<ResponseBody> currentCall;

    public interface OnDownChannelListener {
        void onReceiveMessage(ResponseBody body);

        /**
         * The server dropped the session, so its cookie was cleared; a new channel follows.
         */
        void onCookieClear();
    }

    public interface onDownChannelInitListener {
        void initComplete();
    }

    public interface OnCheckLoginListener {
        boolean isLogin();
    }

    public static DownChannelManager getInstance() {
        return SingletonHolder.instance;
    }

    private DownChannelManager() {
    }

    /**
     * Sets the auth server; a channel running to another one is stopped, one running to this one
     * goes on.
     */
    public synchronized void init(Context context, String url, OnDownChannelListener listener) {
        // When no worker runs, stop still clears isInit. init never starts a worker; start,
        // restart or checkConnect do that.
        if (loop == null || !url.equals(this.url)) {
            stop();
        }
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * The channel is open and polled.
     */
    public boolean isRunning() {
        return loop != null && isInit;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Told each time a channel has been opened.
     */
    public void setDownChannelInitListener(onDownChannelInitListener initListener) {
        this.initListener = initListener;
    }

    public synchronized void start() {
        // A null URL means init has not run. A non-null loop means a worker already owns the
        // channel, so repeated start calls leave exactly one thread.
        if (url == null || loop != null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLoop();
            }
        }, "down-channel");
        // As a daemon, the thread does not keep the process from exiting.
        thread.setDaemon(true);
        // loop is set before the thread starts, so the thread's first alive() check already
        // passes.
        loop = thread;
        thread.start();
    }

    /**
     * Opens the channel again (same session cookie, current group), if an auth server is set.
     */
    public synchronized void restart() {
        // Both calls run under this object's lock, so no other start or stop can slip in between
        // them.
        stop();
        start();
    }

    private synchronized void stop() {
        Thread thread = loop;
        // loop is cleared before the interrupt and the cancel. When the old thread wakes from its
        // sleep or its failed call, alive() is already false and it exits.
        loop = null;
        isInit = false;
        if (thread != null) {
            thread.interrupt();
        }
        Call<ResponseBody> call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Emits once the channel is open (and, if needLogin, the user logged in). Fails after 10 s with
     * -10015 (no channel) or 100100001 (not logged in).
     */
    public Observable<Long> checkConnect(final boolean needLogin, final OnCheckLoginListener loginListener) {
        // start does nothing if a worker already runs, so this only makes sure one exists.
        start();
        // Checks every 100 ms, and take(1) ends the stream at the first tick that passes.
        // loginListener is consulted only when needLogin is true, so it may be null otherwise.
        return Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return isInit && (!needLogin || loginListener.isLogin());
                    }
                })
                .take(1)
                .timeout(CONNECT_WAIT_MS, TimeUnit.MILLISECONDS, Observable.defer(new Callable<ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> call() {
                        // defer reads isInit when the 10 s run out, so the error tells which
                        // condition failed. Example: a channel open at 3 s with no login by 10 s
                        // gives "100100001"; no channel at all gives "-10015".
                        return Observable.error(new Throwable(String.valueOf(isInit ? 100100001 : -10015)));
                    }
                }));
    }

    private boolean alive() {
        // True only for the thread most recently installed by start; a stopped or replaced worker
        // sees false.
        return loop == Thread.currentThread();
    }

    private void runLoop() {
        // The API is bound to the URL and context at the moment the worker starts. A different URL
        // goes through init, which stops this worker.
        UserApi api = RetrofitUtil.getAuthUpRetrofit(url, context).create(UserApi.class);
        while (alive()) {
            try {
                if (!isInit) {
                    // While isInit is false the worker opens a session; while it is true the
                    // worker polls. A lost session or an error sets it back to false, which forces
                    // a new open.
                    openChannel(api);
                } else {
                    poll(api);
                }
            } catch (IOException | RuntimeException e) {
                // Failures caused by stop (a cancelled call or an interrupted sleep) end the loop
                // quietly. RuntimeExceptions, including any thrown by the listener, land here too,
                // so a failing handler reopens the channel instead of killing the thread.
                if (!alive()) {
                    break;
                }
                // The channel is opened again once the server answers.
                LogUtil.e("down channel: " + e);
                isInit = false;
                pause();
            }
        }
        LogUtil.i("down channel stopped");
    }

    private void openChannel(UserApi api) throws IOException {
        // groupId is read once, so the group recorded below is the one that was sent, even if
        // setGroupId changes it meanwhile.
        int group = groupId;
        Response<ResponseBody> response = execute(api.initDownChannel(group));
        // Only the status matters here, so the body is closed at once to free the connection.
        closeBody(response);
        if (!response.isSuccessful()) {
            LogUtil.e("down channel init: " + response.code());
            // isInit stays false, so the loop tries to open again after the pause.
            pause();
            return;
        }
        // alive is checked and isInit set under the same lock that stop holds. This keeps a worker
        // that was stopped meanwhile from marking the channel open for its successor.
        synchronized (this) {
            if (!alive()) {
                return;
            }
            isInit = true;
        }
        // These are written only after a successful open, so they hold the group and server of the
        // last channel that opened.
        SDKVariates.ADDRESS_CURRENT_CONNECTING_GROUP_ID = group;
        SpUtil.getInstance().setAuthUrl(url);
        SpUtil.getInstance().setAddressGroupId(group);
        LogUtil.i("down channel init, group " + group);
        // The listener is read once, so a concurrent setDownChannelInitListener cannot null it
        // between the check and the call. Wait(0) delivers initComplete on the main thread.
        final onDownChannelInitListener l = initListener;
        if (l != null) {
            RxJavaUtils.Wait(0, new RxJavaUtils.WaitCallBack() {
                @Override
                public void onWait() {
                    l.initComplete();
                }
            });
        }
    }

    private void poll(UserApi api) throws IOException {
        Response<ResponseBody> response = execute(api.downChannel());
        // A response that arrives after stop belongs to a dropped channel, so it is closed unread.
        if (!alive()) {
            closeBody(response);
            return;
        }
        int code = response.code();
        if (code == 200) {
            ResponseBody body = response.body();
            try {
                // The listener runs on the worker thread and must read the body before it returns,
                // because the body is closed afterwards.
                listener.onReceiveMessage(body);
            } finally {
                if (body != null) {
                    body.close();
                }
            }
        } else if (code == 401 || code == 403) {
            closeBody(response);
            LogUtil.e("down channel session lost");
            // isInit and the cookie are cleared before the listener is told, so the next round
            // opens a new session without the old cookie.
            isInit = false;
            CookieHelper.getInstance().clearAuthCookie();
            listener.onCookieClear();
        } else if (code != 204) {
            closeBody(response);
            LogUtil.e("down channel: " + code);
            pause();
        } else {
            // 204 means the poll ended with no message, so the next poll starts at once.
            closeBody(response);
        }
    }

    private Response<ResponseBody> execute(Call<ResponseBody> call) throws IOException {
        // Publishing the call lets stop cancel it, which makes execute throw an IOException and
        // unblocks the worker. The field is cleared in finally either way.
        currentCall = call;
        try {
            return call.execute();
        } finally {
            currentCall = null;
        }
    }

    private static void closeBody(Response<ResponseBody> response) {
        // Retrofit fills body on success and errorBody otherwise; both are checked so whichever
        // exists is closed.
        if (response.body() != null) {
            response.body().close();
        }
        if (response.errorBody() != null) {
            response.errorBody().close();
        }
    }

    private void pause() {
        try {
            Thread.sleep(RETRY_MS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored. The loop then decides whether to go on by checking
            // alive(), not the flag.
            Thread.currentThread().interrupt();
        }
    }

    private static class SingletonHolder {
        private static final DownChannelManager instance = new DownChannelManager();
    }
}
