/*
 * Turns the Rx streams of the SDK cores into calls on the listeners that SDK callers pass in. Each
 * failure becomes a single int code through getErrorCode, so integer-code streams and value
 * streams report errors the same way. doRxJavaFunction also moves the work to the io scheduler and
 * the reply to the Android main thread. checkResult leaves threading to whoever subscribes it.
 */
package com.taltalia.openapi;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeoutException;

/**
 * Bridges Rx streams of the SDK cores to the listeners of the SDK API.
 */
public class QvOpenComHelper {

    /**
     * An observer that reports the emitted code, or the code an error carries, to the listener.
     */
    public static Observer<Integer> checkResult(final SimpleLoadListener listener) {
        // The observer adds no schedulers, so the listener runs on whatever thread the stream
        // emits on. Every emitted code reaches the listener, so a stream that emits twice reports
        // twice.
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer code) {
                listener.onResult(code);
            }

            @Override
            public void onError(Throwable e) {
                // A failing stream reports exactly one code in place of any further values.
                listener.onResult(getErrorCode(e));
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Runs the stream on the io scheduler and reports its value (code 0) or error code to the
     * listener on the main thread.
     */
    public static <T> void doRxJavaFunction(final LoadListener<T> listener, Observable<T> observable) {
        // Work runs on the io scheduler and the listener is called on the main thread. The
        // returned Disposable is never kept.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(T value) {
                        // Every value is reported with code 0. A stream that completes without a
                        // value never calls the listener.
                        listener.onResult(new QvResult<T>(0, value));
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onResult(new QvResult<T>(getErrorCode(e)));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * SDK errors carry their code as the message; a timeout is -10012, anything else -1.
     */
    public static int getErrorCode(Throwable e) {
        // Every error is logged before it is mapped, including ones that end as -1.
        LogUtil.printStackTrace(e);
        // The timeout test comes first because a TimeoutException message is not a code.
        if (e instanceof TimeoutException) {
            return -10012;
        }
        try {
            // A message "-10003" yields -10003. A null or non-numeric message makes parseInt
            // throw, so the result falls to -1.
            return Integer.parseInt(e.getMessage());
        } catch (Exception ex) {
            return -1;
        }
    }
}
