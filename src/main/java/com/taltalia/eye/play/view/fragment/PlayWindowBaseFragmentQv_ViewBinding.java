/*
 * Binds the fragment's window grid from the inflated view on creation and releases it on unbind,
 * chaining to the title bar binding both times.
 */
package com.taltalia.eye.play.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseFragment_ViewBinding;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

public class PlayWindowBaseFragmentQv_ViewBinding extends TitlebarBaseFragment_ViewBinding {
    private PlayWindowBaseFragmentQv target;

    @UiThread
    public PlayWindowBaseFragmentQv_ViewBinding(PlayWindowBaseFragmentQv target, View source) {
        super(target, source);

        this.target = target;

        // Throws when the layout has no gv_windows view of this type, so every layout for these
        // screens must contain one.
        target.mPagedDragDropGrid = Utils.findRequiredViewAsType(source, R.id.gv_windows, "field 'mPagedDragDropGrid'", PagedDragDropGrid.class);
    }

    @Override
    public void unbind() {
        PlayWindowBaseFragmentQv target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPagedDragDropGrid = null;

        super.unbind();
    }
}
