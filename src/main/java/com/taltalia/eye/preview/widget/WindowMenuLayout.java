/*
 * Wires the PTZ button of the single-window menu to the presenter and, once attachFragment has
 * run, exposes a listener that marks the button and passes the PTZ state on to the fragment's
 * bottom-menu listener. Before attachFragment the listener is an empty SimpleOperationListener.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taltalia.eye.R;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Menu over the single playing window (PreviewLayout shows it): PTZ on/off.
 */
public class WindowMenuLayout extends LinearLayout {
    private SimpleOperationListener mOperationListener = new SimpleOperationListener();

    public WindowMenuLayout(Context context) {
        super(context);
    }

    public WindowMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachFragment(final PreviewFragmentQv fragment) {
        // Requires the layout to hold this id by the time attachFragment is called.
        final View ptz = findViewById(R.id.preview_tv_window_menu_ptz);
        ptz.setOnClickListener(v -> {
            if (!ClickFilter.filter(v.getId())) {
                fragment.getP().ptzModeSwitch();
            }
        });
        mOperationListener = new SimpleOperationListener() {
            @Override
            public void operateCloudMode(boolean isPtz) {
                ptz.setSelected(isPtz);
                // the bottom and side menus mark their PTZ buttons too
                fragment.getBottomMenuOperateListener().operateCloudMode(isPtz);
            }
        };
    }

    public SimpleOperationListener getOperationListener() {
        return mOperationListener;
    }
}
