/*
 * Stacks a ListView and, drawn above it, a container for the pinned header. A wrapper adapter
 * makes each source row into a vertical layout that also holds the section header when the row
 * starts a section, so inline headers scroll with their rows and list positions stay the same as
 * the source adapter's. The list's own scroll listener first updates the pinned header from the
 * first visible position, then forwards to the caller's listener, which must therefore be set
 * through this class and not on the inner list.
 */
package com.taltalia.eye.publico.widget.stickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list with section headers: each section's header is drawn above its first row, and the
 * header of the section at the top stays pinned while its rows scroll under it. Positions in the
 * listeners are the adapter's positions.
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView mList;
    private final FrameLayout mStickyContainer;
    private StickyListHeadersAdapter mAdapter;
    private AbsListView.OnScrollListener mOnScrollListener;
    private View mStickyHeader;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        mStickyContainer = new FrameLayout(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mStickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Installed once here; setOnScrollListener only stores the caller's listener, which this
        // one forwards to.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) mOnScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                updateStickyHeader(first);
                if (mOnScrollListener != null) mOnScrollListener.onScroll(view, first, visibleCount, totalCount);
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // The adapter must not be null, since the wrapper registers an observer on it straight
        // away.
        mList.setAdapter(new WrapperAdapter());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mList.setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getFirstVisiblePosition() {
        return mList.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return mList.getLastVisiblePosition();
    }

    private boolean isSectionStart(int position) {
        // Compares neighbouring header ids: with ids 5, 5, 7, rows 0 and 2 start sections and row
        // 1 does not.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    /** Pins the header of the section at the top, unless that section's own header is in view. */
    private void updateStickyHeader(int first) {
        View firstChild = mList.getChildAt(0);
        if (mAdapter == null || mAdapter.getCount() == 0 || firstChild == null
                || (isSectionStart(first) && firstChild.getTop() >= 0)) {
            mStickyContainer.setVisibility(GONE);
            return;
        }
        // The previous pinned header is passed back for reuse, so the source adapter must accept
        // any section's header view as convertView.
        mStickyHeader = mAdapter.getHeaderView(first, mStickyHeader, mStickyContainer);
        // Only a newly built header view is swapped into the container.
        if (mStickyHeader.getParent() != mStickyContainer) {
            mStickyContainer.removeAllViews();
            mStickyContainer.addView(mStickyHeader);
        }
        mStickyContainer.setVisibility(VISIBLE);
    }

    /** Puts each row under its section header when it starts a section. */
    private class WrapperAdapter extends BaseAdapter {
        /**
         * Passes the source adapter's change notices on so the list redraws.
         */
        WrapperAdapter() {
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // View types are passed through so a recycled wrapper always holds an item of the same
            // type, which makes its old item a matching convertView.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            View oldHeader = null;
            View oldItem = null;
            // The tag marks wrappers made by this wrapper instance; after a new setAdapter they no
            // longer match and are built fresh.
            if (convertView instanceof LinearLayout && convertView.getTag() == WrapperAdapter.this) {
                wrapper = (LinearLayout) convertView;
                // The item is always the last child; a header is present only when there are two.
                oldItem = wrapper.getChildAt(wrapper.getChildCount() - 1);
                if (wrapper.getChildCount() == 2) oldHeader = wrapper.getChildAt(0);
                // Both children are removed because whether a header is needed can change each
                // time the wrapper is reused.
                wrapper.removeAllViews();
            } else {
                wrapper = new LinearLayout(parent.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.setTag(WrapperAdapter.this);
            }
            if (isSectionStart(position)) {
                // oldHeader is null when the reused wrapper had no header, so the adapter then
                // builds a new one.
                wrapper.addView(mAdapter.getHeaderView(position, oldHeader, wrapper));
            }
            wrapper.addView(mAdapter.getView(position, oldItem, wrapper));
            return wrapper;
        }
    }
}
