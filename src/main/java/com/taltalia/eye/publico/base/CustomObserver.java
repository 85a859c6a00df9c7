/*
 * RxJava Observer that adds shared handling around presenter-driven requests. On subscribe it can
 * check the network first; if the network is available it registers the subscription in the
 * presenter's CompositeDisposable and shows loading. Values and errors are turned into messages on
 * the presenter's view, with the configured success and fail messages taking priority over server
 * or exception text. Loading is hidden on completion or on error. Every UI step is skipped when
 * there is no presenter or its view is not attached.
 */
package com.taltalia.eye.publico.base;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeoutException;

/**
 * 订阅事件回调的基类
 */
public class CustomObserver<T> implements Observer<T> {
    private boolean bCheckNet;//是否先判断有网
    private boolean bNeedShowLoading;//是否需要调用loading接口
    private String successMsg = null;//调用成功后toast的提示信息
    private String failMsg = null;//调用失败后toast的提示信息
    private BasePresenter mPresenter;
    private CompositeDisposable mDisposables;

    /**
     * Defaults along the constructor chain are: network check on, loading on, and success and fail
     * messages set to "". The no-argument form has no presenter, so it adds no disposables and
     * makes no view calls; only the network toast can still appear.
     */
    public CustomObserver() {
        this(null);
    }

    public CustomObserver(BasePresenter presenter) {
        this(presenter, true);
    }

    public CustomObserver(BasePresenter presenter, boolean needShowLoading) {
        this(presenter, true, needShowLoading);
    }

    public CustomObserver(BasePresenter presenter, boolean checkNet, boolean needShowLoading) {
        this(presenter, checkNet, needShowLoading, "");
    }

    public CustomObserver(BasePresenter presenter, String successMsg) {
        this(presenter, true, true, successMsg);
    }

    public CustomObserver(BasePresenter presenter, boolean checkNet, boolean needShowLoading, String successMsg) {
        this(presenter, checkNet, needShowLoading, successMsg, "");
    }

    public CustomObserver(BasePresenter presenter, boolean checkNet, boolean needShowLoading, String successMsg, String failMsg) {
        this.mPresenter = presenter;
        initDisposables(presenter);
        this.bCheckNet = checkNet;
        this.bNeedShowLoading = needShowLoading;
        this.successMsg = successMsg;
        this.failMsg = failMsg;
    }

    private void initDisposables(BasePresenter presenter) {
        if(presenter != null) {
            this.mDisposables = presenter.getDisposable();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        LogUtil.d("CustomObserver: onSubscribe");
        // When the check fails, the observer shows a toast, calls the hook and disposes the
        // subscription. It then calls onComplete directly, so the hide-loading path still runs
        // even though showLoading was never reached.
        if(bCheckNet && !NetworkUtils.isNetworkAvailable(App.getInstance())) {
            ToastUtils.showL(R.string.net_error);
            onNetworkUnavailable();
            d.dispose();
            onComplete();
            return;
        }
        // This is null when the observer was built without a presenter, and then the subscription
        // is not tracked.
        if (mDisposables != null) {
            mDisposables.add(d);
        }
        showLoading();//订阅时即显示加载

    }

    private void showLoading() {
        if (bNeedShowLoading && mPresenter != null && mPresenter.isViewAttached()) {
            mPresenter.getV().showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        LogUtil.i("CustomObserver: onNext");
        // onNext only forwards the value. Loading stays visible until onComplete or onError.
        onCustomNext(t);
    }

    public void onCustomNext(T t) {
        if(mPresenter == null || !mPresenter.isViewAttached()) return;

        // For values that are not AppComResult, the configured successMsg is shown as it is;
        // without a successMsg nothing is shown.
        if (!(t instanceof AppComResult) && !TextUtils.isEmpty(successMsg)) {
            mPresenter.getV().showMessage(successMsg);
        }

        // For example, a successful result with retMsg "saved" and successMsg "" shows "saved". A
        // failed result with failMsg "Failed" shows "Failed" instead of its retMsg. If the chosen
        // text is empty, nothing is shown.
        if (t instanceof AppComResult) {
            AppComResult result = (AppComResult) t;
            String message = result.getRetMsg();
            if (result.bRetSuccess()) {
                if(!TextUtils.isEmpty(successMsg)){
                    //如果设置了成功消息，则显示设置的成功消息
                    message = successMsg;
                }
            } else {
                //如果设置了失败消息则显示设置的失败消息
                if(!TextUtils.isEmpty(failMsg)){
                    message = failMsg;
                }
            }
            if(!TextUtils.isEmpty(message)) mPresenter.getV().showMessage(message);
        }

    }

    @Override
    public void onComplete() {
        LogUtil.i("CustomObserver: onComplete");
        hideLoading();
    }

    private void hideLoading() {
        if (bNeedShowLoading && mPresenter != null && mPresenter.isViewAttached()) {
            mPresenter.getV().hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.d("CustomObserver: onError");
        e.printStackTrace();
        onCustomError(e);
    }

    public void onCustomError(Throwable e) {
        // With no presenter or a detached view nothing happens, and loading is not hidden either.
        if (mPresenter != null && mPresenter.isViewAttached()) {
            if (bNeedShowLoading) mPresenter.getV().hideLoading();

            // A TimeoutException without a message uses the general_timeout string. The failMsg
            // field itself is overwritten, so the chosen text stays in it.
            if(e.getMessage() == null && e instanceof TimeoutException)
                failMsg = App.getInstance().getString(R.string.general_timeout);
            // For example, failMsg "" with e.getMessage() "boom" shows "boom". If both are empty,
            // no message is shown.
            failMsg = TextUtils.isEmpty(failMsg) ? e.getMessage() : failMsg;
            if (!TextUtils.isEmpty(failMsg)) {
                mPresenter.getV().showMessage(failMsg);
            }
        }
    }

    /**
     * Empty hook that onSubscribe calls after the network toast and before disposing. Subclasses
     * override it to react to a missing network.
     */
    public void onNetworkUnavailable(){}
}
