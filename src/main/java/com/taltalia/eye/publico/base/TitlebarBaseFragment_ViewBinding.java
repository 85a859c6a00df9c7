/*
 * Binds a fragment's optional title bar from the given root view and clears it on unbind.
 * Subclasses such as TypeBaseDialog_ViewBinding extend it and call super.unbind() after clearing
 * their own fields.
 */
package com.taltalia.eye.publico.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class TitlebarBaseFragment_ViewBinding implements Unbinder {
    private TitlebarBaseFragment target;

    @UiThread
    public TitlebarBaseFragment_ViewBinding(TitlebarBaseFragment target, View source) {
        this.target = target;

        // Optional: a layout without the bar keeps mTitlebar null.
        target.mTitlebar = Utils.findOptionalViewAsType(source, R.id.publico_titlebar, "field 'mTitlebar'", CommonTitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TitlebarBaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitlebar = null;
    }
}
