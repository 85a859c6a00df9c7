/*
 * Assigns the switch and the three password fields of the lock screen to the activity, and sends
 * clicks on the confirm button to onViewClicked. unbind reverses this: it clears the four fields,
 * detaches the button's listener and then calls the parent's unbind.
 */
package com.taltalia.eye.config.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class PwdProtectActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private PwdProtectActivity target;
    /**
     * The confirm button is held only here, since the activity declares no field for it.
     */
    private View viewConfirm;

    public PwdProtectActivity_ViewBinding(PwdProtectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the click listener below captures it.
     */
    public PwdProtectActivity_ViewBinding(final PwdProtectActivity target, View source) {
        super(target, source);

        this.target = target;

        target.cbPwdProtect = Utils.findRequiredViewAsType(source, R.id.config_cb_pwd_protect, "field 'cbPwdProtect'", CheckBox.class);
        target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.config_et_pwd_protect_old, "field 'etOldPwd'", EditText.class);
        target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.config_et_pwd_protect_new, "field 'etNewPwd'", EditText.class);
        target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.config_et_pwd_protect_confirm, "field 'etConfirmPwd'", EditText.class);
        View view;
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
        PwdProtectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // If unbind has already run, target is null and the call throws here.
        this.target = null;

        target.cbPwdProtect = null;
        target.etOldPwd = null;
        target.etNewPwd = null;
        target.etConfirmPwd = null;

        // Removing the listener drops the link from the button back to the activity, which the
        // anonymous class holds.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;

        super.unbind();
    }
}
