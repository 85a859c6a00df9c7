/*
 * Timer helper for main-thread callbacks.
 */
package com.taltalia.eye.publico.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Rx helpers.
 */
public class RxJavaUtils {

    public interface WaitCallBack {
        void onWait();
    }

    /** Runs the callback on the main thread after ms milliseconds. */
    public static void Wait(long ms, WaitCallBack callBack) {
        // The Disposable is not kept, so the wait cannot be cancelled and the callback runs even
        // after its caller has gone.
        Observable.timer(ms, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> callBack.onWait());
    }
}
