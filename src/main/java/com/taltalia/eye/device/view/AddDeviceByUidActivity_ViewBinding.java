/*
 * Connects AddDeviceByUidActivity's annotated fields and click handler to the inflated layout
 * through ButterKnife. The constructor looks up the UID EditText and Next Button, and a missing
 * view or a wrong type fails inside Utils. Debounced clicks on the button are sent to
 * onViewClicked. unbind clears the fields and the listener, then releases the superclass's
 * bindings.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class AddDeviceByUidActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private AddDeviceByUidActivity target;

    /**
     * Kept so unbind can detach the click listener from the same button.
     */
    private View view1896;

    public AddDeviceByUidActivity_ViewBinding(AddDeviceByUidActivity target) {
        // With no explicit root, views are searched under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AddDeviceByUidActivity_ViewBinding(AddDeviceByUidActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.etUid = Utils.findRequiredViewAsType(source, R.id.device_et_uid, "field 'etUid'", EditText.class);
        view = Utils.findRequiredView(source, R.id.device_bt_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.device_bt_next, "field 'btnNext'", Button.class);
        view1896 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddDeviceByUidActivity target = this.target;
        // A second unbind fails here instead of working on already-nulled state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUid = null;
        target.btnNext = null;

        view1896.setOnClickListener(null);
        view1896 = null;

        super.unbind();
    }
}
