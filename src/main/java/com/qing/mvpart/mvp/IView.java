/*
 * Contract a presenter uses to drive its screen. QvActivity and QvFragment implement everything
 * except showError(int, String) and showResult, which each screen supplies.
 */
package com.qing.mvpart.mvp;

import android.app.Activity;

/**
 * What every screen offers its presenter: loading state, messages and the hosting activity.
 */
public interface IView {
    void showLoading();

    void showLoading(boolean cancelable);

    void hideLoading();

    void showMessage(String msg);

    void showMessage(int resId);

    void showError(int code, String msg);

    void showError(int code, int resId);

    void showResult(int resultCode);

    Activity getActivity();
}
