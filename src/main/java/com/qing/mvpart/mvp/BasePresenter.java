/*
 * Base presenter that holds one model and one view from construction and lends out the view's
 * activity as its Context, falling back to the application once the view is detached. RxJava
 * subscriptions collected through getDisposable are disposed in onDestroy, which also drops the
 * view.
 */
package com.qing.mvpart.mvp;

import android.content.Context;

import com.taltalia.qvlib.base.QvBaseApp;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the model and the view. The view is attached from construction until onDestroy.
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    private M mModel;
    private V mView;
    private CompositeDisposable mDisposable;

    public BasePresenter(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }

    public M getM() {
        return mModel;
    }

    public V getV() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /**
     * The hosting activity while the view is attached, otherwise the application.
     */
    public Context getContext() {
        // After onDestroy, mView is null, so getString still works through the application
        // context.
        if (mView != null && mView.getActivity() != null) {
            return mView.getActivity();
        }
        return QvBaseApp.getInstance();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Disposables added here are disposed when the presenter is destroyed.
     */
    public CompositeDisposable getDisposable() {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        return mDisposable;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
            // Nulling the field means a later getDisposable call returns a fresh container, not
            // the disposed one, which would dispose anything added to it at once.
            mDisposable = null;
        }
        mView = null;
    }
}
