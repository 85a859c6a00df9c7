/*
 * Shows or hides the playback screen's controls. After inflation it looks up its bottom menu
 * container, time scale, scale-adjust button, window grid and top padding bar by id, and registers
 * itself on the grid as the hide/show listener. Every showOrHide overload ends in the
 * three-argument form. That form stores the flag and, only when the screen is not portrait, sets
 * the menu, time scale and scale button to the same visibility. In portrait only the stored flag
 * changes, and the no-argument form toggles from that stored flag.
 */
package com.taltalia.eye.playback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.listener.OnHideOrShowListener;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeScaleShaft;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.ScreenUtil;

public class PlaybackLayout extends RelativeLayout implements OnHideOrShowListener {

    private ViewGroup bottomLayout;
    private TimeScaleShaft timeScaleShaft;
    private Button scaleAdjustBtn;

    /**
     * Starts true, so the first call to the no-argument showOrHide hides the controls.
     */
    private boolean isShow = true;
    private PagedDragDropGrid mPagedDragDropGrid;
    private View layoutTopPadding;

    public PlaybackLayout(Context context) {
        super(context);
    }

    public PlaybackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomLayout = findViewById(R.id.menu_layout_container);
        timeScaleShaft = findViewById(R.id.scalePanel);
        scaleAdjustBtn = findViewById(R.id.scaleAdjustBtn);
        mPagedDragDropGrid = findViewById(R.id.gv_windows);
        // Must run after the lookup on the previous line, since it is called on the found grid; it
        // lets the grid reach this layout's showOrHide methods.
        mPagedDragDropGrid.setHideOrShowListener(this);
        layoutTopPadding = findViewById(R.id.playback_layout_top_interval_bar);
    }

    private int mPlayLayoutBottom;
    private int mMenuTop;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void showOrHide() {
        // Toggles from the last value recorded by the three-argument form, which may have been set
        // while in portrait without changing any view.
        showOrHide(!isShow);
    }

    @Override
    public void showOrHide(boolean isShow) {
        showOrHide(isShow, true, true);
    }

    @Override
    public void showOrHide(boolean isShow, boolean isAutoHide, boolean needRefresh) {
        LogUtil.i("showOrHide isShow: " + isShow + " ,isAutoHide: " + isAutoHide);
        this.isShow = isShow;
        // In portrait the views keep their current visibility and only isShow is updated.
        if (!ScreenUtil.isPortrait()) {
            // GONE rather than INVISIBLE, so hidden controls also give up their layout space.
            int visibility = isShow ? VISIBLE : GONE;
            bottomLayout.setVisibility(visibility);
            timeScaleShaft.setVisibility(visibility);
            scaleAdjustBtn.setVisibility(visibility);
        }
    }
}
