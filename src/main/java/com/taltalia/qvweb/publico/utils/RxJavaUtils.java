/*
 * Offers a one-shot delay that runs a callback on the Android main thread.
 */
package com.taltalia.qvweb.publico.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class RxJavaUtils {

    public interface WaitCallBack {
        void onWait();
    }

    /**
     * Runs the callback on the main thread after ms milliseconds.
     */
    public static void Wait(long ms, final WaitCallBack callBack) {
        // timer counts on RxJava's computation scheduler, and observeOn moves the callback to the
        // main thread. Even ms 0 posts the callback asynchronously, which DownChannelManager uses
        // to leave its worker thread. The subscription is not kept, so a wait cannot be cancelled.
        Observable.timer(ms, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        callBack.onWait();
                    }
                });
    }
}
