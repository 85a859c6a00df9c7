/*
 * Wraps one inflated content child between a text header and a text footer added in code, and
 * turns vertical pulls at the content's edges into refresh and load-more requests. Touches are
 * intercepted only once a pull past the touch slop starts at the top or, with load-more enabled,
 * at the bottom. isTop and isBottom use the optional edge callbacks, or else ask the content
 * whether it can scroll. The header grows with half the finger distance, and a release beyond its
 * full height calls onRefresh; a release that far upward shows the footer and calls onLoadMore.
 * Both stay active until the owner calls stopRefresh or stopLoadMore, and no new pull starts
 * meanwhile.
 */
package com.taltalia.eye.publico.widget.XRefreshView;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.widget.XRefreshView.listener.OnBottomLoadMoreTime;
import com.taltalia.eye.publico.widget.XRefreshView.listener.OnTopRefreshTime;

/**
 * Pull-to-refresh and load-more container for the one content view given in XML. Pulling down at
 * the top shows the header and, past its height, starts a refresh; pulling up at the bottom (when
 * load-more is enabled) starts loading more. The owner ends them with stopRefresh/stopLoadMore.
 */
public class XRefreshView extends LinearLayout {

    /** Listener with nothing to do by default; override what is needed. */
    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore() {
        }
    }

    /** True while a load-more runs. */
    public boolean mPullLoading;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * 56 dp in pixels. It is also the half-distance a release must reach to count as far.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private View mContentView;
    private SimpleXRefreshListener mListener;
    private OnTopRefreshTime mTopRefreshTime;
    private OnBottomLoadMoreTime mBottomLoadMoreTime;
    private boolean mPullRefreshing;
    private boolean mPullLoadEnable;
    /**
     * Stays -1 until a refresh finishes; setHeader adds the time line only when this is positive.
     */
    private long mLastRefreshTime = -1;
    private float mDownY;
    private int mDragging; // 0 none, 1 down (refresh), -1 up (load more)

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText(R.string.xrefreshview_footer_hint_loading);
        mFooterView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is expected from XML, with LinearLayout params since they are cast.
        // Height 0 with weight 1 lets the content take whatever header and footer leave.
        mContentView = getChildAt(0);
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        // The header starts collapsed at height 0 above the content. The footer goes below it at
        // the header height, but stays hidden until a load-more.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        mTopRefreshTime = topRefreshTime;
    }

    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime bottomLoadMoreTime) {
        mBottomLoadMoreTime = bottomLoadMoreTime;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** With true, a refresh starts as soon as the view is attached. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            // Posted rather than run at once, so the refresh starts from the message queue after
            // the current call returns.
            post(this::startRefresh);
        }
    }

    public void startRefresh() {
        startRefresh(true);
    }

    /** Shows the refreshing header; the listener's onRefresh runs only when notify is true. */
    public void startRefresh(boolean notify) {
        // A second start while one runs is ignored, so onRefresh fires once per refresh.
        if (mPullRefreshing) return;
        mPullRefreshing = true;
        setHeader(mHeaderHeight, R.string.xrefreshview_header_hint_refreshing);
        if (notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Only a running refresh records its finish time, so a second stopRefresh keeps the
            // first time; the header collapses either way.
            mLastRefreshTime = System.currentTimeMillis();
        }
        setHeader(0, R.string.xrefreshview_header_hint_normal);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setVisibility(GONE);
    }

    /** Drops any pull that is not a running refresh. */
    public void clearOffset() {
        mDragging = 0;
        if (!mPullRefreshing) {
            setHeader(0, R.string.xrefreshview_header_hint_normal);
        }
    }

    /** Time of the last finished refresh in ms, -1 if none. */
    public long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
    }

    private void setHeader(int height, int textRes) {
        String text = getContext().getString(textRes);
        // After a finished refresh the text is the hint, a line break, and the last-time string
        // with the time as year-month-day hour:minute.
        if (mLastRefreshTime > 0) {
            text += "\n" + getContext().getString(R.string.xrefreshview_last_time,
                    DateFormat.format("yyyy-MM-dd HH:mm", mLastRefreshTime));
        }
        mHeaderView.setText(text);
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        // lp is null before onFinishInflate adds the header. The layout is changed only when the
        // height differs, so repeated move events at one height cost no relayout.
        if (lp != null && lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
    }

    private boolean isTop() {
        // A set callback replaces the content's own check; canScrollVertically(-1) being false
        // means the content cannot scroll further up.
        return mTopRefreshTime != null ? mTopRefreshTime.isTop() : !mContentView.canScrollVertically(-1);
    }

    private boolean isBottom() {
        return mBottomLoadMoreTime != null ? mBottomLoadMoreTime.isBottom() : !mContentView.canScrollVertically(1);
    }

    /** Starts a pull when the content is at the edge the finger moves away from. */
    private void detectDrag(float dy) {
        // No new pull starts while a refresh or load-more runs, or before the content child
        // exists.
        if (mPullRefreshing || mPullLoading || mContentView == null) return;
        // With a slop of 8, a finger 10 px below its down point at the top starts a refresh pull;
        // 10 px above it at the bottom starts load-more only when enabled.
        if (dy > mTouchSlop && isTop()) {
            mDragging = 1;
        } else if (dy < -mTouchSlop && mPullLoadEnable && isBottom()) {
            mDragging = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragging == 0) {
            detectDrag(ev.getY() - mDownY);
        }
        // Returning true takes the rest of the gesture from the content, so later moves reach
        // onTouchEvent.
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the content did not take the touch, e.g. an empty list.
                mDownY = ev.getY();
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) detectDrag(dy);
                if (mDragging == 1) {
                    // The header follows half the finger distance: 240 px of drag gives 120 px,
                    // which with a 112 px header height switches the hint to ready.
                    int height = (int) Math.max(0, dy / 2);
                    setHeader(height, height >= mHeaderHeight ? R.string.xrefreshview_header_hint_ready
                            : R.string.xrefreshview_header_hint_normal);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Copied, then cleared, so the gesture ends with no pull state whichever branch
                // runs.
                int dragging = mDragging;
                mDragging = 0;
                // Far means half the distance reaches the header height, in either direction. A
                // cancel never counts as far, so it only collapses a refresh pull.
                boolean far = Math.abs(dy) / 2 >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragging == 1) {
                    if (far) {
                        startRefresh();
                    } else {
                        setHeader(0, R.string.xrefreshview_header_hint_normal);
                    }
                } else if (dragging == -1 && far) {
                    // An upward pull moves nothing on screen; only the footer appears once the
                    // release is far enough.
                    mPullLoading = true;
                    mFooterView.setVisibility(VISIBLE);
                    if (mListener != null) mListener.onLoadMore();
                }
                return true;
        }
        // Other actions, such as a second pointer, are consumed without change.
        return true;
    }
}
