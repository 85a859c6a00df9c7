/*
 * Connects ResetPasswordActivity's email field and its next-button handler to views in the given
 * root, and unbinds them. Both ids are required in the layout.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class ResetPasswordActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private ResetPasswordActivity target;
    private View viewNext;

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        target.etEmail = Utils.findRequiredViewAsType(source, R.id.account_et_reset_pwd_email, "field 'etEmail'", EditText.class);
        View view;
        // The next button has no field on the activity; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.account_bt_reset_pwd_next, "method 'onViewClicked'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etEmail = null;

        // The listener is removed so the button no longer references the activity.
        viewNext.setOnClickListener(null);
        viewNext = null;

        super.unbind();
    }
}
