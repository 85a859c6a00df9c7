/*
 * Wraps the code in a plain Exception, so code -3 becomes the message "-3". tryOnError, unlike
 * onError, does not route the error to RxJavaPlugins when the subscriber has already disposed.
 */
package com.taltalia.publico.utils;

import io.reactivex.ObservableEmitter;

/**
 * Ends an Rx stream with an SDK error code: the Throwable's message is the decimal code.
 */
public class EmitterUtils {
    public static void onError(ObservableEmitter<?> emitter, int code) {
        emitter.tryOnError(new Exception(String.valueOf(code)));
    }
}
