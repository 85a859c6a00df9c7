/*
 * Binds WebCommonActivity's web view after the title-bar base binding and clears it again on
 * unbind, where the target reference serves as the marker that the binding is live, so a second
 * unbind throws.
 */
package com.taltalia.eye.publico.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class WebCommonActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private WebCommonActivity target;

    @UiThread
    public WebCommonActivity_ViewBinding(WebCommonActivity target) {
        // Without a given root, the activity's decor view is searched for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebCommonActivity_ViewBinding(WebCommonActivity target, View source) {
        super(target, source);

        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.public_webview, "field 'webview'", WebView.class);
    }

    @Override
    public void unbind() {
        WebCommonActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;

        super.unbind();
    }
}
