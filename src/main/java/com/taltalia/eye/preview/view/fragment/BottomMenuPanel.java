/*
 * Hosts the portrait menu as a child fragment and lets its parent PreviewFragmentQv drive it.
 * initView hands the parent the panel's layouts, setListener binds every button under the panel's
 * root through PreviewMenuHelper and registers the state listener with the parent, and
 * processLogic then shows the current window count and second menu. The public refresh methods do
 * nothing while the panel has no view, so calls before creation or after destruction are dropped.
 */
package com.taltalia.eye.preview.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.preview.helper.PreviewMenuHelper;
import com.taltalia.eye.publico.base.BaseFragment;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;

/**
 * The portrait menu of the preview, a child of PreviewFragmentQv: a row of function buttons and,
 * below it, the second menu (window count, stream, PTZ lens or smart light) shown inline.
 */
public class BottomMenuPanel extends BaseFragment<IPresenter> {
    RadioButton rbMainStream;
    RadioButton rbSubStream;
    RadioButton rbThirdStream;
    /**
     * The stream and light groups serve as roots for checkStream and checkLight; a view's
     * findViewById also matches the view itself, and a null group leaves the check a no-op.
     */
    RadioGroup rgStreamGroup;
    LinearLayout llStreamGroup;
    ImageView ivCollect;
    RadioButton rbAutoLight;
    RadioButton rbOpenLight;
    RadioButton rbCloseLight;
    RadioGroup rgLightGroup;
    LinearLayout llMenuSecondLight;
    ImageView ivFaceRecognition;

    private HorizontalScrollView hsvMenu;
    private PreviewMenuHelper.LensTouchListener mLensListener;

    @Override
    public int getLayoutId() {
        return R.layout.preview_fragment_bottom_menu;
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter of its own: every action goes through the parent's presenter, getP().
        return null;
    }

    private PreviewFragmentQv getPreview() {
        // A plain cast, so the panel must be added as a child of PreviewFragmentQv.
        return (PreviewFragmentQv) getParentFragment();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        PreviewFragmentQv preview = getPreview();
        hsvMenu = rootView.findViewById(R.id.preview_hsv_menu);
        // The root is cast to RelativeLayout, so the layout's root element must be one.
        preview.setBottomLayout((RelativeLayout) rootView);
        preview.setFunctionLayout(rootView.findViewById(R.id.preview_rl_menu_function));
        preview.setWindowLayout(rootView.findViewById(R.id.preview_ll_menu_second_window));
        preview.setDirectionLayout(rootView.findViewById(R.id.preview_ll_menu_second_ptz));
    }

    @Override
    public void setListener() {
        PreviewFragmentQv preview = getPreview();
        mLensListener = new PreviewMenuHelper.LensTouchListener(preview);
        PreviewMenuHelper.bindMenuViews(preview, rootView, mLensListener);
        // Only rootView is given, since the second menus sit inline in the same tree.
        SimpleOperationListener listener = PreviewMenuHelper.createStateListener(preview, rootView);
        preview.setOperationListener(listener);
    }

    @Override
    public void processLogic() {
        PreviewFragmentQv preview = getPreview();
        refreshWndNum(preview.getPlayWindow().getWindowNum());
        showSecondMenuView(preview.getP().getSecondMenuType());
    }

    /** Face and playback buttons (bound by BottomMenuPanel_ViewBinding). */
    void onViewClicked(View view) {
        PreviewMenuHelper.onMenuClick(getPreview(), view);
    }

    /** The panel shows its second menus inline; what may still run is a held lens button. */
    public void dimissPopupWindow() {
        if (mLensListener != null) {
            mLensListener.release();
        }
    }

    public void refreshSecondMenuStream(int streamType) {
        if (getView() != null) {
            PreviewMenuHelper.checkStream(rgStreamGroup, streamType);
        }
    }

    public void refreshSecondMenuLight(int mode) {
        if (getView() != null) {
            PreviewMenuHelper.checkLight(rgLightGroup, mode);
        }
    }

    public void showSecondMenuView(int menuType) {
        if (getView() != null) {
            // Leaving the PTZ lens menu (type 2) stops any held lens command before its buttons
            // are hidden.
            if (menuType != 2) {
                dimissPopupWindow();
            }
            PreviewMenuHelper.showSecondMenu(getView(), menuType);
        }
    }

    public void refreshWndNum(int windowNum) {
        if (getView() != null) {
            PreviewMenuHelper.checkWindow(getView(), windowNum);
        }
    }

    /** Scrolls the button row to x (0 = first button). */
    public void onScroll(int x) {
        if (hsvMenu != null) {
            hsvMenu.scrollTo(x, 0);
        }
    }
}
