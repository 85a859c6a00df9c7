/*
 * Helpers for activities to set the title and show the left and right image buttons on a title bar
 * that may be absent. Every public setter first checks mTitlebar and returns silently when the
 * layout has no bar. Each setter then passes the button setup to showButton, which
 * TitlebarBaseFragment also reuses.
 */
package com.taltalia.eye.publico.base;

import android.view.View;
import android.widget.ImageButton;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Base for screens whose layout has the title bar (id publico_titlebar, see
 * publico_layout_titlebar). The bar is bound by TitlebarBaseActivity_ViewBinding; screens without
 * it keep mTitlebar null and the title calls do nothing.
 */
public abstract class TitlebarBaseActivity<P extends IPresenter> extends BaseActivity<P> {
    protected CommonTitleBar mTitlebar;

    /** Title with a back button that closes the screen. */
    public void setTitlebar(String title) {
        // The back button calls finish(), so it closes this activity directly instead of
        // dispatching a back press.
        setTitlebar(title, R.drawable.publico_selector_btn_back, v -> finish());
    }

    public void setTitlebar(String title, int leftDrawable, View.OnClickListener leftListener) {
        if (mTitlebar == null) return;
        mTitlebar.getCenterTextView().setText(title);
        setTitlebarLeftBtn(leftDrawable, leftListener);
    }

    public void setTitlebarLeftBtn(int drawable, View.OnClickListener listener) {
        if (mTitlebar == null) return;
        showButton(mTitlebar.getLeftImageButton(), drawable, listener);
    }

    public void setTitlebarRightBtn(int drawable, View.OnClickListener listener) {
        if (mTitlebar == null) return;
        showButton(mTitlebar.getRightImageButton(), drawable, listener);
    }

    public void setTitlebarRightBtnDrawable(int drawable) {
        if (mTitlebar == null) return;
        // Changes only the icon; the button's visibility and click listener stay as an earlier
        // call left them.
        mTitlebar.getRightImageButton().setImageResource(drawable);
    }

    /**
     * Package-private so the fragment version can share it. It always sets VISIBLE, so calling a
     * setter is what reveals the button.
     */
    static void showButton(ImageButton button, int drawable, View.OnClickListener listener) {
        button.setImageResource(drawable);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
