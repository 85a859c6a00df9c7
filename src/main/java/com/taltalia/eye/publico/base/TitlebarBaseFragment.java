/*
 * Title bar helpers for fragments that match the activity version and reuse
 * TitlebarBaseActivity.showButton. There is no left-button-only or icon-only setter here. Every
 * setter does nothing when mTitlebar is null.
 */
package com.taltalia.eye.publico.base;

import android.view.View;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Fragment counterpart of TitlebarBaseActivity. The bar is bound by
 * TitlebarBaseFragment_ViewBinding; a layout without it keeps mTitlebar null.
 */
public abstract class TitlebarBaseFragment<P extends IPresenter> extends BaseFragment<P> {
    protected CommonTitleBar mTitlebar;

    /** Title with a back button that acts as the system back key. */
    public void setTitlebar(String title) {
        setTitlebar(title, R.drawable.publico_selector_btn_back, v -> {
            // The back press goes to the host activity; the null check covers a click that arrives
            // after the fragment has detached.
            if (getActivity() != null) getActivity().onBackPressed();
        });
    }

    public void setTitlebar(String title, int leftDrawable, View.OnClickListener leftListener) {
        if (mTitlebar == null) return;
        mTitlebar.getCenterTextView().setText(title);
        TitlebarBaseActivity.showButton(mTitlebar.getLeftImageButton(), leftDrawable, leftListener);
    }

    public void setTitlebarRightBtn(int drawable, View.OnClickListener listener) {
        if (mTitlebar == null) return;
        TitlebarBaseActivity.showButton(mTitlebar.getRightImageButton(), drawable, listener);
    }
}
