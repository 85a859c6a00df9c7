/*
 * Binds the PTZ step list to the activity's lvPtzStep field and clears it again in unbind, before
 * the parent binding releases the inherited views.
 */
package com.taltalia.eye.config.view;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class PtzStepActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private PtzStepActivity target;

    public PtzStepActivity_ViewBinding(PtzStepActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PtzStepActivity_ViewBinding(PtzStepActivity target, View source) {
        super(target, source);

        this.target = target;

        // The lookup throws an IllegalStateException if the layout lacks this id or the view is
        // not a ListView.
        target.lvPtzStep = Utils.findRequiredViewAsType(source, R.id.config_lv_ptz_step, "field 'lvPtzStep'", ListView.class);
    }

    @Override
    public void unbind() {
        PtzStepActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvPtzStep = null;

        super.unbind();
    }
}
