/*
 * Connects ResetPwdVerifyActivity's hint text, code and password fields and its two buttons to
 * views in the given root. Both buttons route to the same onViewClicked, which has to tell them
 * apart by view id. Unbind clears every field and detaches both listeners. Every id is required,
 * so a layout missing one fails at bind time.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class ResetPwdVerifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * The bound activity; a null value marks the binding as already released.
     */
    private ResetPwdVerifyActivity target;
    /**
     * Kept so unbind can detach the resend button's listener.
     */
    private View viewRetrySend;
    /**
     * Kept so unbind can detach the reset button's listener.
     */
    private View viewResetPwd;

    public ResetPwdVerifyActivity_ViewBinding(ResetPwdVerifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResetPwdVerifyActivity_ViewBinding(final ResetPwdVerifyActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.account_tv_reset_pwd_verify_code_hint, "field 'tvHint'", TextView.class);
        target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.account_et_reset_pwd_verify_code, "field 'etVerifyCode'", EditText.class);
        // The resend button is needed as a field, presumably so the screen can change it, and also
        // as a click target, so it is found once and cast.
        view = Utils.findRequiredView(source, R.id.account_bt_retry_send_verify_code, "field 'btRetrySend' and method 'onViewClicked'");
        target.btRetrySend = Utils.castView(view, R.id.account_bt_retry_send_verify_code, "field 'btRetrySend'", Button.class);
        viewRetrySend = view;
        // Both buttons share one handler, so adding a button means handling its id in
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.account_et_reset_pwd, "field 'etPwd'", EditText.class);
        target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.account_et_reset_pwd_confirm, "field 'etPwdConfirm'", EditText.class);
        // The reset button is bound in the same way: one lookup serves both the field and the
        // click target.
        view = Utils.findRequiredView(source, R.id.account_bt_reset_pwd, "field 'btResetPwd' and method 'onViewClicked'");
        target.btResetPwd = Utils.castView(view, R.id.account_bt_reset_pwd, "field 'btResetPwd'", Button.class);
        viewResetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPwdVerifyActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHint = null;
        target.etVerifyCode = null;
        target.btRetrySend = null;
        target.etPwd = null;
        target.etPwdConfirm = null;
        target.btResetPwd = null;

        // Listeners are removed before the references are dropped, so neither button keeps the
        // activity reachable.
        viewRetrySend.setOnClickListener(null);
        viewRetrySend = null;
        viewResetPwd.setOnClickListener(null);
        viewResetPwd = null;

        // The parent binding is released last.
        super.unbind();
    }
}
