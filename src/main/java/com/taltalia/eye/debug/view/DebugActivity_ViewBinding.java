/*
 * Binds the debug switch and the three server fields of the debug screen to the activity, and
 * routes save-button clicks to onViewClicked. unbind clears those fields, removes the save
 * button's listener and ends with the parent's unbind.
 */
package com.taltalia.eye.debug.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class DebugActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private DebugActivity target;
    /**
     * The only reference to the save button, which the activity has no field for; unbind needs it
     * to remove the listener.
     */
    private View viewSave;

    public DebugActivity_ViewBinding(DebugActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listener below can call onViewClicked on it.
     */
    public DebugActivity_ViewBinding(final DebugActivity target, View source) {
        super(target, source);

        this.target = target;

        target.cbDebugMode = Utils.findRequiredViewAsType(source, R.id.debug_cb_debug_mode, "field 'cbDebugMode'", CheckBox.class);
        target.etServerAddress = Utils.findRequiredViewAsType(source, R.id.debug_et_server_address, "field 'etServerAddress'", EditText.class);
        target.etServerPort = Utils.findRequiredViewAsType(source, R.id.debug_et_server_port, "field 'etServerPort'", EditText.class);
        target.etHsServerAddress = Utils.findRequiredViewAsType(source, R.id.debug_et_hs_server_address, "field 'etHsServerAddress'", EditText.class);
        View view;
        // A missing id makes findRequiredView throw with this description, which names the method
        // the view was needed for.
        view = Utils.findRequiredView(source, R.id.debug_bt_save, "method 'onViewClicked'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DebugActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind finds target null and throws at the check above.
        this.target = null;

        target.cbDebugMode = null;
        target.etServerAddress = null;
        target.etServerPort = null;
        target.etHsServerAddress = null;

        // The listener is removed before the reference is dropped, so the button no longer holds
        // the activity through it.
        viewSave.setOnClickListener(null);
        viewSave = null;

        super.unbind();
    }
}
