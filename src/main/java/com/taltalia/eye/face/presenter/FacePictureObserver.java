/*
 * Adapts a single device picture query to a row's loader, so the three list presenters share the
 * same handling of picture bytes, refusal codes and errors.
 */
package com.taltalia.eye.face.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.publico.entity.QvResult;

/**
 * Hands a face picture read from the device to a list's loader: the bytes on success, the result
 * code (-1 for an error) on failure. No loading dialog, since a list asks for many pictures; the
 * presenter's end cancels the query.
 */
class FacePictureObserver extends CustomObserver<QvResult<byte[]>> {
    private final LoadListener<byte[], Integer> mLoadListener;

    FacePictureObserver(BasePresenter presenter, LoadListener<byte[], Integer> loadListener) {
        super(presenter, false, false);
        mLoadListener = loadListener;
    }

    @Override
    public void onCustomNext(QvResult<byte[]> result) {
        // Only zero counts as success; the bytes are passed on as they came.
        if (result.getCode() == 0) {
            mLoadListener.onSuccess(result.getResult());
        } else {
            mLoadListener.onFail(result.getCode());
        }
    }

    @Override
    public void onCustomError(Throwable e) {
        // An error carries no result code, so the loader gets -1 instead.
        mLoadListener.onFail(-1);
    }
}
