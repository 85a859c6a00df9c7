package com.qing.mvpart.mvp;

/**
 * Presenter lifecycle as driven by QvActivity and QvFragment.
 */
public interface IPresenter {
    /**
     * Called once the view's layout is bound, before initView.
     */
    void onStart();

    /**
     * Called when the view is destroyed; the view is detached afterwards.
     */
    void onDestroy();
}
