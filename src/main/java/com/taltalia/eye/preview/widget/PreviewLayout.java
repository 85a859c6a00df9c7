/*
 * A RelativeLayout for the preview screen that repositions and toggles overlay controls around a
 * paged grid of play windows. After inflation it looks up its child controls and registers itself
 * as the grid's hide/show listener, so taps on the grid come back into showOrHide. onLayout shifts
 * several children after the parent has placed them, using other children found by index as
 * anchors. showOrHide updates the shared isShow flag, cancels any pending auto-hide timer and,
 * when showing with auto-hide, starts a five-second timer that hides the controls on the main
 * thread.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.SimpleObserver;
import com.taltalia.eye.publico.listener.OnHideOrShowListener;
import com.taltalia.eye.publico.util.ConvertUtils;
import com.taltalia.eye.publico.util.ScreenUtils;
import com.taltalia.eye.publico.widget.CircleFlowIndicator;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PreviewLayout extends RelativeLayout implements OnHideOrShowListener {
    private View bottomMenuLayout;
    private CircleFlowIndicator mIndicator;
    private VerticalMenuLayout mVerticalMenu;
    private PagedDragDropGrid mPagedDragDropGrid;
    private TextView tvRate;
    private WindowMenuLayout llWindowMenuLayout;
    private Context mContext;
    private boolean isShow = true;
    /**
     * Handle to the pending auto-hide timer. It is disposed at the start of every showOrHide call,
     * so only the most recent timer can fire.
     */
    private Disposable disposableHToolsTimeout;
    private int mMenuTop;
    private int mPlayLayoutBottom;
    private int[] gridLocation = new int[2];
    /**
     * While this is false, showOrHide leaves the window menu's visibility unchanged.
     */
    private boolean isWindowMenuEnableShow = false;

    public PreviewLayout(Context context) {
        super(context);
        mContext = context;
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIndicator = findViewById(R.id.indicator);
        tvRate = findViewById(R.id.tv_speed);
        mVerticalMenu = findViewById(R.id.menu_vertical);
        mVerticalMenu.setVisibility(View.GONE);

        bottomMenuLayout = findViewById(R.id.menu_layout_container);


        mPagedDragDropGrid = findViewById(R.id.gv_windows);
        mPagedDragDropGrid.setHideOrShowListener(this);
        llWindowMenuLayout = findViewById(R.id.preview_ll_window_menu);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positions are corrected after super places the children. This depends on the fixed child
        // order: index 6 is the landscape anchor, index 1 wraps the play layout, and index 4 gives
        // the menu top.
        super.onLayout(changed, left, top, right, bottom);
        View hMenu = getChildAt(6);
        if (ScreenUtils.isPortrait(getContext())) {
            mPagedDragDropGrid.getGrid().getLocationInWindow(gridLocation);
            int childWidth = llWindowMenuLayout.getWidth();
            int childHeight = llWindowMenuLayout.getHeight();
            // The window menu sits 16dp below the grid's top in window coordinates and 16dp in
            // from the right edge. For example, with right=1080, width=200 and 16dp=48px, it spans
            // 832 to 1032.
            int childTop = gridLocation[1] + ConvertUtils.dp2px(getContext(), 16);
            int childRight = ConvertUtils.dp2px(getContext(), 16);
            llWindowMenuLayout.layout(right - childRight - childWidth, childTop,
                    right - childRight, childHeight + childTop);

            ViewGroup vpChild = (ViewGroup) getChildAt(1);
            View playLayout = vpChild.getChildAt(0);

            mPlayLayoutBottom = playLayout.getBottom();
            mMenuTop = getChildAt(4).getTop();

            int midLeft = mIndicator.getLeft();
            int midRight = mIndicator.getRight();
            // The indicator keeps its horizontal position and measured height but starts 26dp
            // above the menu top.
            int midTop = mMenuTop - ConvertUtils.dp2px(mContext, 26);
            int midBottom = midTop + mIndicator.getMeasuredHeight();
            mIndicator.layout(midLeft, midTop, midRight, midBottom);

            // The rate text uses the same 26dp offset, so it shares a row with the indicator.
            int tvRateTop = mMenuTop - ConvertUtils.dp2px(mContext, 26);
            int tvRateBottom = tvRateTop + tvRate.getMeasuredHeight();
            int tvRateLeft = tvRate.getLeft();
            int tvRateRight = tvRate.getRight();
            tvRate.layout(tvRateLeft, tvRateTop, tvRateRight, tvRateBottom);
        } else {
            // In landscape the window menu takes hMenu's bounds shifted down by 25dp.
            int margin = ConvertUtils.dp2px(getContext(), 25);
            int childLeft = hMenu.getLeft();
            int childRight = hMenu.getRight();
            int childTop = hMenu.getTop() + margin;
            int childBottom = hMenu.getBottom() + margin;
            llWindowMenuLayout.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    public void setWindowMenuEnableShow(boolean windowMenuEnableShow) {
        // Returning early skips redundant visibility updates when the flag is unchanged.
        if (isWindowMenuEnableShow == windowMenuEnableShow) {
            return;
        }
        isWindowMenuEnableShow = windowMenuEnableShow;
        llWindowMenuLayout.setVisibility(windowMenuEnableShow ? VISIBLE : GONE);
    }

    @Override
    public void showOrHide() {
        showOrHide(!isShow);
    }

    @Override
    public void showOrHide(boolean show) {
        // The defaults enable both the auto-hide timer and the visibility update.
        showOrHide(show, true, true);
    }

    @Override
    public void showOrHide(boolean isShow, boolean isAutoHide, boolean updateVisibility) {
        LogUtil.i("showOrHide: isShow: " + isShow + " ,isAutoHide: " + isAutoHide);
        this.isShow = isShow;
        // Cancelling here stops an older timer from hiding controls that were just shown again.
        if (disposableHToolsTimeout != null && !disposableHToolsTimeout.isDisposed()) {
            disposableHToolsTimeout.dispose();
        }
        if (isShow && isAutoHide) { // 5s后自动隐藏
            // The timer waits on the io scheduler and delivers on the main thread, so the hide
            // touches views on the UI thread.
            Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    disposableHToolsTimeout = d;
                }

                @Override
                public void onNext(Long aLong) {
                    // Hiding passes show=false, so this call starts no new timer.
                    showOrHide(false);
                }
            });
        }
        if (updateVisibility) {
            int visibility = isShow ? VISIBLE : GONE;
            // In landscape every overlay follows the visibility, and the vertical menu's popup is
            // dismissed on each call.
            if (!ScreenUtil.isPortrait()) {
                mIndicator.setVisibility(visibility);
                tvRate.setVisibility(visibility);
                mVerticalMenu.setVisibility(visibility);
                bottomMenuLayout.setVisibility(visibility);
                mVerticalMenu.dimissPopupWindow();
                if (isWindowMenuEnableShow) {
                    llWindowMenuLayout.setVisibility(visibility);
                }
            } else {
                // In portrait the rate text is always shown and the vertical menu always gone, so
                // only the window menu follows the visibility.
                tvRate.setVisibility(VISIBLE);
                mVerticalMenu.setVisibility(GONE);
                if (isWindowMenuEnableShow) {
                    llWindowMenuLayout.setVisibility(visibility);
                }
            }
        }
    }
}
