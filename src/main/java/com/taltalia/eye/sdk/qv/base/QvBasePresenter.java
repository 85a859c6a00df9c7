/*
 * Wraps load callbacks for presenters. When a result arrives, each wrapper hides the view's
 * loading indicator, but only while the view is still attached, and then forwards the result to
 * the caller's listener. One overload passes the raw int result through. The other turns 0 into
 * onSuccess(null), and any other code into a shown error message plus onFail. cancelDisposable
 * ends an Rx subscription held by a subclass.
 */
package com.taltalia.eye.sdk.qv.base;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.sdk.qv.listener.QvLoadListener;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;
import com.taltalia.publico.common.SimpleLoadListener;

import io.reactivex.disposables.Disposable;

public abstract class QvBasePresenter<M extends IModel, V extends IView> extends BasePresenter<M, V> {
    protected void cancelDisposable(Disposable disposable) {
        // A null or already disposed subscription is left alone, so this can be called on every
        // teardown path.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public QvBasePresenter(M model, V view) {
        super(model, view);
    }

    protected SimpleLoadListener getSimpleLoadListener(SimpleLoadListener listener) {
        return new SimpleLoadListener(){
            @Override
            public void onResult(int result) {
                // Results can arrive after the view is detached. Returning here skips both the
                // view and the caller's listener.
                if (!isViewAttached()) {
                    return;
                }
                getV().hideLoading();
                if (listener == null) {
                    return;
                }
                listener.onResult(result);
            }
        };
    }

    protected SimpleLoadListener getSimpleLoadListener(QvLoadListener<Object> listener) {
        return new SimpleLoadListener() {
            @Override
            public void onResult(int result) {
                if (!isViewAttached()) {
                    return;
                }
                getV().hideLoading();
                if (listener == null) {
                    return;
                }
                // For example, result 0 calls onSuccess(null), while result 5 shows the message
                // QvSdkErrorUtil maps for 5 and then calls onFail(5).
                if (result == 0) {
                    listener.onSuccess(null);
                } else {
                    String msg = QvSdkErrorUtil.getMsgByErrorCode(result);
                    getV().showMessage(msg);
                    listener.onFail(result);
                }
            }
        };
    }
}
