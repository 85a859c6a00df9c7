/*
 * Binds UserSettingActivity to its layout. The constructor fills the three TextView fields. It
 * attaches debounced click listeners to the password item and the nickname row, and both call
 * onViewClicked, which switches on the view id. unbind nulls the fields, detaches both listeners,
 * then hands over to the base binding.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class UserSettingActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private UserSettingActivity target;
    private View viewModifyUserPwd;
    private View viewNickName;

    public UserSettingActivity_ViewBinding(UserSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.config_tv_account, "field 'tvAccount'", TextView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.config_tv_nick_name, "field 'tvNickName'", TextView.class);
        View view;
        // This view is both a field and a click target, so it is found once and cast to TextView.
        // The description names both uses, for the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.tv_account_modify_user_pwd, "field 'tvModifyUserPwd' and method 'onViewClicked'");
        target.tvModifyUserPwd = Utils.castView(view, R.id.tv_account_modify_user_pwd, "field 'tvModifyUserPwd'", TextView.class);
        viewModifyUserPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The nickname row is only a click target and has no activity field. It is kept here so
        // unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.account_ll_nick_name, "method 'onViewClicked'");
        viewNickName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserSettingActivity target = this.target;
        // A second unbind fails, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAccount = null;
        target.tvNickName = null;
        target.tvModifyUserPwd = null;

        // Listeners are removed before the references are dropped, so the views stop holding the
        // activity.
        viewModifyUserPwd.setOnClickListener(null);
        viewModifyUserPwd = null;
        viewNickName.setOnClickListener(null);
        viewNickName = null;

        super.unbind();
    }
}
