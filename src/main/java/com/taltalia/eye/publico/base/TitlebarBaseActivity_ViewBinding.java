/*
 * Binds the optional title bar into the activity's mTitlebar and clears that field again on
 * unbind. If the binder runs before the content view is set, the lookup finds nothing and
 * mTitlebar stays null.
 */
package com.taltalia.eye.publico.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class TitlebarBaseActivity_ViewBinding implements Unbinder {
    private TitlebarBaseActivity target;

    @UiThread
    public TitlebarBaseActivity_ViewBinding(TitlebarBaseActivity target) {
        // Searches the whole window's decor view, which contains the content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TitlebarBaseActivity_ViewBinding(TitlebarBaseActivity target, View source) {
        this.target = target;

        // Optional: a screen without the bar keeps mTitlebar null.
        target.mTitlebar = Utils.findOptionalViewAsType(source, R.id.publico_titlebar, "field 'mTitlebar'", CommonTitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TitlebarBaseActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitlebar = null;
    }
}
