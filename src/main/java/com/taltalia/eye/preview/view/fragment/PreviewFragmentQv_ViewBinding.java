/*
 * Binds PreviewFragmentQv's preview-specific views on top of the base play-window binding. The
 * superclass constructor binds the shared fields first, then this class fills the fragment's own
 * fields from source. unbind clears only these fields and then calls the superclass. Every lookup
 * is required, so a missing id fails at construction.
 */
package com.taltalia.eye.preview.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragmentQv_ViewBinding;
import com.taltalia.eye.preview.widget.PreviewLayout;
import com.taltalia.eye.preview.widget.VerticalMenuLayout;
import com.taltalia.eye.preview.widget.WindowMenuLayout;
import com.taltalia.eye.publico.widget.CircleFlowIndicator;

public class PreviewFragmentQv_ViewBinding extends PlayWindowBaseFragmentQv_ViewBinding {
    /**
     * This class keeps its own reference to the fragment, separate from the superclass's, and uses
     * it to detect a repeated unbind.
     */
    private PreviewFragmentQv target;

    public PreviewFragmentQv_ViewBinding(PreviewFragmentQv target, View source) {
        super(target, source);

        this.target = target;

        target.llPreviewLayout = Utils.findRequiredViewAsType(source, R.id.rl_preview, "field 'llPreviewLayout'", PreviewLayout.class);
        // layoutTopIntervalBar and bottomMenuLayout are bound as plain View, so no type cast is
        // checked for them.
        target.layoutTopIntervalBar = Utils.findRequiredView(source, R.id.preview_layout_top_interval_bar, "field 'layoutTopIntervalBar'");
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        target.bottomMenuLayout = Utils.findRequiredView(source, R.id.menu_layout_container, "field 'bottomMenuLayout'");
        target.mVerticalMenu = Utils.findRequiredViewAsType(source, R.id.menu_vertical, "field 'mVerticalMenu'", VerticalMenuLayout.class);
        target.llWindowMenu = Utils.findRequiredViewAsType(source, R.id.preview_ll_window_menu, "field 'llWindowMenu'", WindowMenuLayout.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleFlowIndicator.class);
    }

    @Override
    public void unbind() {
        PreviewFragmentQv target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llPreviewLayout = null;
        target.layoutTopIntervalBar = null;
        target.tvSpeed = null;
        target.bottomMenuLayout = null;
        target.mVerticalMenu = null;
        target.llWindowMenu = null;
        target.indicator = null;

        // super.unbind is reached only after the check above has passed, and it releases the
        // base-class bindings after this class's fields are cleared.
        super.unbind();
    }
}
