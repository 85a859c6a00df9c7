/*
 * Connects DevImportLoginActivity's username and password fields and its import button handler to
 * the layout through ButterKnife. Both fields are required lookups. The import button has no
 * field, so only the reference needed to detach its debounced click listener is held. unbind
 * clears the fields and the listener, then releases the superclass's bindings, and a second call
 * throws.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class DevImportLoginActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private DevImportLoginActivity target;

    /**
     * Held only so unbind can remove the listener from the import button.
     */
    private View view1887;

    public DevImportLoginActivity_ViewBinding(DevImportLoginActivity target) {
        // When no root is given, views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public DevImportLoginActivity_ViewBinding(DevImportLoginActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.device_et_username, "field 'etUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.device_et_password, "field 'etPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.device_bt_import, "method 'onViewClicked'");
        view1887 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DevImportLoginActivity target = this.target;
        // Guards against a repeated unbind after target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.etPassword = null;

        view1887.setOnClickListener(null);
        view1887 = null;

        super.unbind();
    }
}
