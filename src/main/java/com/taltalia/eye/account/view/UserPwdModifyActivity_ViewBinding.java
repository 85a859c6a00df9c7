/*
 * Binds UserPwdModifyActivity to its layout. The constructor finds the three password EditTexts
 * and assigns them to the activity's fields. It also wires the confirm button to onViewClicked
 * through a DebouncingOnClickListener. unbind reverses this and may run only once.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class UserPwdModifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private UserPwdModifyActivity target;
    private View viewConfirm;

    public UserPwdModifyActivity_ViewBinding(UserPwdModifyActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public UserPwdModifyActivity_ViewBinding(final UserPwdModifyActivity target, View source) {
        super(target, source);

        this.target = target;

        target.etProtectPwdOld = Utils.findRequiredViewAsType(source, R.id.et_config_protect_pwd_old, "field 'etProtectPwdOld'", EditText.class);
        target.etProtectPwdNew = Utils.findRequiredViewAsType(source, R.id.et_config_protect_pwd_new, "field 'etProtectPwdNew'", EditText.class);
        target.etProtectPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_config_protect_pwd_confirm, "field 'etProtectPwdConfirm'", EditText.class);
        View view;
        // Kept in a field so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.config_bt_confirm, "method 'onViewClicked'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserPwdModifyActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etProtectPwdOld = null;
        target.etProtectPwdNew = null;
        target.etProtectPwdConfirm = null;

        // Removing the listener drops the anonymous listener's hold on the activity.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;

        super.unbind();
    }
}
