// Stand-in for TDialog's TListDialog (com.timmy.tdialog): a TDialog whose layout holds a RecyclerView
// filled by a TBaseAdapter.
package com.timmy.tdialog.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.TBaseAdapter;

public class TListDialog extends TDialog {
    private TBaseAdapter adapter;
    private TBaseAdapter.OnAdapterItemClickListener adapterItemClickListener;
    private int orientation = LinearLayoutManager.VERTICAL;

    @SuppressWarnings("unchecked")
    @Override
    protected void bindView(View view) {
        RecyclerView recyclerView = findRecyclerView(view);
        if (recyclerView == null) {
            throw new IllegalStateException("TListDialog layout has no RecyclerView");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        adapter.setTDialog(this);
        adapter.setOnAdapterItemClickListener(adapterItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static class Builder {
        private final TListDialog dialog = new TListDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        /** Width as a share (0..1) of the screen's width. */
        public Builder setScreenWidthAspect(Activity activity, float widthAspect) {
            dialog.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * widthAspect);
            return this;
        }

        public Builder setScreenHeightAspect(Activity activity, float heightAspect) {
            dialog.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * heightAspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        /** orientation: LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0). */
        public Builder setListLayoutRes(int layoutRes, int orientation) {
            dialog.layoutRes = layoutRes;
            dialog.orientation = orientation;
            return this;
        }

        public Builder setAdapter(TBaseAdapter adapter) {
            dialog.adapter = adapter;
            return this;
        }

        public Builder setOnAdapterItemClickListener(TBaseAdapter.OnAdapterItemClickListener listener) {
            dialog.adapterItemClickListener = listener;
            return this;
        }

        public TListDialog create() {
            return dialog;
        }
    }
}
