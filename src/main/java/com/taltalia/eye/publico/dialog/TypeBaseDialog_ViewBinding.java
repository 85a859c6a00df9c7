/*
 * Extends the fragment title bar binder so that it also binds the type list RecyclerView, which is
 * required.
 */
package com.taltalia.eye.publico.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseFragment_ViewBinding;

public class TypeBaseDialog_ViewBinding extends TitlebarBaseFragment_ViewBinding {
    private TypeBaseDialog target;

    @UiThread
    public TypeBaseDialog_ViewBinding(TypeBaseDialog target, View source) {
        // The super constructor binds the optional title bar first; this class keeps its own
        // target so it can clear rvTypeList.
        super(target, source);

        this.target = target;

        // A required lookup: the library throws if the layout has no publico_rv_type_list, unlike
        // the optional bar.
        target.rvTypeList = Utils.findRequiredViewAsType(source, R.id.publico_rv_type_list, "field 'rvTypeList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TypeBaseDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTypeList = null;

        // Runs after rvTypeList is cleared so the parent then nulls mTitlebar; the parent's
        // @CallSuper requires this call.
        super.unbind();
    }
}
