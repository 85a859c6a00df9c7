/*
 * Two-method callback, typed by the data T that a successful SDK call returns.
 */
package com.taltalia.eye.sdk.qv.listener;

/**
 * Result of an SDK call: onSuccess with its data, or onFail with the SDK code.
 */
public interface QvLoadListener<T> {
    void onSuccess(T data);

    void onFail(int code);
}
