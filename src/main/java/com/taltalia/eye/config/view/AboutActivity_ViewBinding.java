/*
 * Wires AboutActivity to its layout. The two version labels go into the activity's fields, and a
 * tap on the privacy-policy text calls onViewClicked. unbind clears the labels, removes that
 * listener and then lets the parent binding release the inherited views.
 */
package com.taltalia.eye.config.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private AboutActivity target;
    /**
     * The privacy-policy view has no activity field, so this is the only reference unbind can use
     * to detach its listener.
     */
    private View viewPrivacyPolicy;

    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the anonymous click listener below captures it.
     */
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        super(target, source);

        this.target = target;

        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.config_tv_about_version, "field 'tvVersion'", TextView.class);
        target.tvSdkVersion = Utils.findRequiredViewAsType(source, R.id.config_tv_about_sdk_version, "field 'tvSdkVersion'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.config_tv_about_privacy_policy, "method 'onViewClicked'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind throw instead of running twice.
        this.target = null;

        target.tvVersion = null;
        target.tvSdkVersion = null;

        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;

        super.unbind();
    }
}
