/*
 * Connects the ConfigFragment fields to views in the inflated layout and routes clicks on seven of
 * them to ConfigFragment.onViewClicked. The constructor looks up each required view by id and
 * casts it to the field's type. For each clickable view, it also keeps the view in its own field
 * and sets a DebouncingOnClickListener on it. unbind reverses this: it nulls the fragment fields,
 * removes each listener and drops the stored views before the superclass unbinds, and a second
 * call throws. Because the fragment fields are null after unbind, ConfigFragment's logout callback
 * checks llAccount for null before touching any views.
 */
package com.taltalia.eye.config.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseFragment_ViewBinding;

public class ConfigFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {
    /**
     * The bound fragment; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private ConfigFragment target;

    /**
     * Each of these fields holds one clickable view, so unbind can clear that view's listener;
     * which view each field holds is set in the constructor.
     */
    private View view7f0903ce;
    private View view7f0900c0;
    private View view7f0903cc;
    private View view7f0906c0;
    private View view7f0906bb;
    private View view7f0906bd;
    private View view7f0906ba;

    public ConfigFragment_ViewBinding(final ConfigFragment target, View source) {
        // The superclass binds its own views from the same source first.
        super(target, source);

        this.target = target;

        View view;
        // The description string names the field and method, and it is used in the error text when
        // the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.ll_config_account, "field 'llAccount' and method 'onViewClicked'");
        target.llAccount = Utils.castView(view, R.id.ll_config_account, "field 'llAccount'", RelativeLayout.class);
        this.view7f0903cc = view;
        // The debouncing listener calls doClick, which forwards the tapped view so onViewClicked
        // can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only views are found and cast in one call and get no listener.
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.config_tv_account, "field 'tvAccount'", TextView.class);
        target.ivUserNameRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_config_user_name_right_arrow, "field 'ivUserNameRightArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_config_pwd_protect, "field 'tvPwdProtect' and method 'onViewClicked'");
        target.tvPwdProtect = Utils.castView(view, R.id.tv_config_pwd_protect, "field 'tvPwdProtect'", TextView.class);
        this.view7f0906c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_config_ptz_step, "field 'llPtzStep' and method 'onViewClicked'");
        target.llPtzStep = Utils.castView(view, R.id.ll_config_ptz_step, "field 'llPtzStep'", LinearLayout.class);
        this.view7f0903ce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvPtzStep = Utils.findRequiredViewAsType(source, R.id.tv_config_ptz_step, "field 'tvPtzStep'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_config_alarm_setting, "field 'tvAlarmSetting' and method 'onViewClicked'");
        target.tvAlarmSetting = Utils.castView(view, R.id.tv_config_alarm_setting, "field 'tvAlarmSetting'", TextView.class);
        this.view7f0906bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_config_help, "field 'tvHelp' and method 'onViewClicked'");
        target.tvHelp = Utils.castView(view, R.id.tv_config_help, "field 'tvHelp'", TextView.class);
        this.view7f0906bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_config_about, "field 'tvAbout' and method 'onViewClicked'");
        target.tvAbout = Utils.castView(view, R.id.tv_config_about, "field 'tvAbout'", TextView.class);
        this.view7f0906ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The logout button is bound last, and its listener goes to the same onViewClicked as the
        // other rows.
        view = Utils.findRequiredView(source, R.id.bt_config_logout, "field 'btLogout' and method 'onViewClicked'");
        target.btLogout = Utils.castView(view, R.id.bt_config_logout, "field 'btLogout'", Button.class);
        this.view7f0900c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConfigFragment target = this.target;
        // A second unbind finds target already null and throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment fields are nulled so the fragment no longer holds views from the unbound
        // layout; code that runs later, such as SDK callbacks, has to check them for null.
        target.llAccount = null;
        target.tvAccount = null;
        target.ivUserNameRightArrow = null;
        target.tvPwdProtect = null;
        target.llPtzStep = null;
        target.tvPtzStep = null;
        target.tvAlarmSetting = null;
        target.tvHelp = null;
        target.tvAbout = null;
        target.btLogout = null;

        // Each listener is removed before its stored view is dropped, so the view no longer
        // reaches the fragment through onViewClicked.
        this.view7f0903cc.setOnClickListener(null);
        this.view7f0903cc = null;
        this.view7f0906c0.setOnClickListener(null);
        this.view7f0906c0 = null;
        this.view7f0903ce.setOnClickListener(null);
        this.view7f0903ce = null;
        this.view7f0906bb.setOnClickListener(null);
        this.view7f0906bb = null;
        this.view7f0906bd.setOnClickListener(null);
        this.view7f0906bd = null;
        this.view7f0906ba.setOnClickListener(null);
        this.view7f0906ba = null;
        this.view7f0900c0.setOnClickListener(null);
        this.view7f0900c0 = null;

        // The superclass unbinds last, after this class has cleared its own fields.
        super.unbind();
    }
}
