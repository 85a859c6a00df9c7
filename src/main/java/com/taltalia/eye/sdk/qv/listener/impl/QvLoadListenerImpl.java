/*
 * Base for anonymous listeners: any result a subclass does not override is dropped silently,
 * failures included.
 */
package com.taltalia.eye.sdk.qv.listener.impl;

import com.taltalia.eye.sdk.qv.listener.QvLoadListener;

/**
 * Does nothing on either result, so subclasses override only what they handle.
 */
public class QvLoadListenerImpl<T> implements QvLoadListener<T> {
    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onFail(int code) {

    }
}
