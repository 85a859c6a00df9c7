/*
 * Callback set for an asynchronous load. Implementations receive a start signal, an optional
 * loading signal, and then one of the success, partial or failure outcomes.
 */
package com.taltalia.eye.publico.listener;

/**
 * Callbacks of a load: S is the success data, F the failure detail.
 */
public interface LoadListener<S, F> {
    void onStart();

    void onLoading();

    void onSuccess(S obj);

    /** Less data came back than asked for. */
    void onLittleData(S obj);

    /** Only part of the load finished. */
    void onHalfLoad(S obj);

    /**
     * Kept for older callers; the overload taking F also carries the failure detail.
     */
    @Deprecated
    void onFail();

    void onFail(F f);

    void onComplete(Object complete);
}
