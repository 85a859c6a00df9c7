/*
 * Error helpers for RxJava ObservableEmitter.
 */
package com.taltalia.eye.publico.util;

import io.reactivex.ObservableEmitter;

/**
 * Ends a stream with an error; nothing is thrown if the subscriber has already gone.
 */
public class EmitterUtils {

    public static void onError(ObservableEmitter emitter, Throwable throwable) {
        // tryOnError returns false and drops the error when the downstream is disposed, instead of
        // routing it to the global RxJava error handler.
        emitter.tryOnError(throwable);
    }

    public static void onError(ObservableEmitter emitter, String msg) {
        onError(emitter, new Exception(msg));
    }

    /** The error's message is the code, e.g. "-10015". */
    public static void onError(ObservableEmitter emitter, int code) {
        // Subscribers recover the numeric code by parsing getMessage().
        onError(emitter, new Exception(String.valueOf(code)));
    }
}
