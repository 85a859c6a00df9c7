/*
 * An RxJava Observer whose callbacks all do nothing except onError, which logs, so a subclass
 * overrides only the callbacks it needs.
 */
package com.taltalia.eye.publico.base;

import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for callers that only care about some callbacks; the rest log what happened.
 */
public class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // The error is only logged and not rethrown, so a subclass that must react to a failure
        // has to override onError.
        LogUtil.e("SimpleObserver onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
