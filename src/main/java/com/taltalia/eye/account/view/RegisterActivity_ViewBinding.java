/*
 * Connects RegisterActivity's annotated fields and its register click handler to views in the
 * given root, and undoes this on unbind. Every view is required, so a layout without one of these
 * ids fails at bind time instead of leaving a field null.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.eye.publico.widget.MyCheckEditView;

public class RegisterActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * The bound activity; it is cleared on unbind, and a null value marks the binding as already
     * released.
     */
    private RegisterActivity target;
    /**
     * Kept only so that unbind can detach the click listener from the same view.
     */
    private View viewRegister;

    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Binding against the window's decor view searches the whole activity content.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mcevEmail = Utils.findRequiredViewAsType(source, R.id.account_mcev_register_email, "field 'mcevEmail'", MyCheckEditView.class);
        target.etNickName = Utils.findRequiredViewAsType(source, R.id.account_et_register_nick_name, "field 'etNickName'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.account_et_register_pwd, "field 'etPwd'", EditText.class);
        target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.account_et_register_pwd_confirm, "field 'etPwdConfirm'", EditText.class);
        View view;
        // The register button is both a field and a click target, so it is looked up once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.account_bt_register, "field 'btRegister' and method 'onViewClicked'");
        target.btRegister = Utils.castView(view, R.id.account_bt_register, "field 'btRegister'", Button.class);
        viewRegister = view;
        // DebouncingOnClickListener forwards to onViewClicked, which applies its own ClickFilter
        // as well.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mcevEmail = null;
        target.etNickName = null;
        target.etPwd = null;
        target.etPwdConfirm = null;
        target.btRegister = null;

        // The listener is removed before the reference is dropped, so the view no longer points
        // back at the activity.
        viewRegister.setOnClickListener(null);
        viewRegister = null;

        // The parent binding is released last, after this class's own fields.
        super.unbind();
    }
}
