/*
 * Builds the landscape menu column and, in attachFragment, a FrameLayout holding all four second
 * menus that is shown in a PopupWindow. attachFragment must run before the menu is used: it binds
 * both trees through PreviewMenuHelper with one shared lens listener and replaces the default
 * state listener with one that updates both trees. Until then the operation listener is a plain
 * SimpleOperationListener and showSecondMenuView returns early.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taltalia.eye.R;
import com.taltalia.eye.preview.helper.PreviewMenuHelper;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;
import com.taltalia.eye.publico.util.ConvertUtils;

/**
 * The landscape menu of the preview, a column of function buttons at the right edge. Having no
 * room for the second menus (window count, stream, PTZ lens, smart light), it shows them in a
 * popup beside it.
 */
public class VerticalMenuLayout extends LinearLayout {
    private PreviewFragmentQv mFragment;
    /** The four second menus, one shown at a time, in the popup. */
    private FrameLayout mSecondMenu;
    private PopupWindow mPopupWindow;
    private PreviewMenuHelper.LensTouchListener mLensListener;
    private SimpleOperationListener mOperationListener = new SimpleOperationListener();

    public VerticalMenuLayout(Context context) {
        this(context, null);
    }

    public VerticalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.preview_layout_vertical_menu, this, true);
    }

    public void attachFragment(PreviewFragmentQv fragment) {
        mFragment = fragment;
        mSecondMenu = new FrameLayout(getContext());
        mSecondMenu.setBackgroundResource(R.color.play_bottom_menu_bg_landscape);
        for (int layout : PreviewMenuHelper.SECOND_MENU_LAYOUTS) {
            LayoutInflater.from(getContext()).inflate(layout, mSecondMenu, true);
        }
        mLensListener = new PreviewMenuHelper.LensTouchListener(fragment);
        PreviewMenuHelper.bindMenuViews(fragment, this, mLensListener);
        // Bound separately because the popup frame is not a child of this layout, so the first
        // call does not reach it.
        PreviewMenuHelper.bindMenuViews(fragment, mSecondMenu, mLensListener);
        mOperationListener = PreviewMenuHelper.createStateListener(fragment, this, mSecondMenu);
        // the window count is this menu's own choice, not a presenter menu type
        findViewById(R.id.preview_tv_menu_window).setOnClickListener(v -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                dimissPopupWindow();
            } else {
                mFragment.getP().restoreWindowNumSwitchMenu();
                showPopup(0);
            }
        });
    }

    public SimpleOperationListener getOperationListener() {
        return mOperationListener;
    }

    /** Type 0 closes the popup; 1 stream, 2 PTZ lens, 3 smart light open it. */
    public void showSecondMenuView(int menuType) {
        if (mFragment == null) {
            return;
        }
        if (menuType == 0) {
            dimissPopupWindow();
        } else {
            showPopup(menuType);
        }
    }

    private void showPopup(int menuType) {
        // Any type other than PTZ lens releases a held lens command before its buttons are hidden.
        if (menuType != 2) {
            mLensListener.release();
        }
        PreviewMenuHelper.showSecondMenu(mSecondMenu, menuType);
        // Created once and reused; later calls only change which second menu is visible inside it.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mSecondMenu, ConvertUtils.dp2px(getContext(), 256),
                    getResources().getDimensionPixelSize(R.dimen.second_menu_height));
        }
        // Shown only while this layout is attached and visible; otherwise just the visible menu
        // changes and a later call can show the popup.
        if (!mPopupWindow.isShowing() && getWindowToken() != null && getVisibility() == VISIBLE) {
            // With right gravity the x offset moves the popup left by this column's width, so it
            // sits just beside the column.
            mPopupWindow.showAtLocation(this, Gravity.RIGHT | Gravity.CENTER_VERTICAL, getWidth(), 0);
        }
    }

    public void dimissPopupWindow() {
        // Null before attachFragment, hence the check.
        if (mLensListener != null) {
            mLensListener.release();
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void refreshSecondMenuStream(int streamType) {
        // mSecondMenu is null before attachFragment; the check then returns without change.
        PreviewMenuHelper.checkStream(mSecondMenu, streamType);
    }

    public void refreshSecondMenuLight(int mode) {
        PreviewMenuHelper.checkLight(mSecondMenu, mode);
    }

    public void refreshWndNum(int windowNum) {
        PreviewMenuHelper.checkWindow(mSecondMenu, windowNum);
    }
}
