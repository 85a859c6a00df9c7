/*
 * Binds ImportDeviceResultActivity's result text view and finish button from a source view and
 * routes button clicks to onViewClicked. unbind reverses all of this. The one-argument constructor
 * uses the activity's window decor view as the source. super is called first when binding and last
 * when unbinding.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class ImportDeviceResultActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private ImportDeviceResultActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same button it was set on.
     */
    private View view7f0901ec;

    public ImportDeviceResultActivity_ViewBinding(ImportDeviceResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ImportDeviceResultActivity_ViewBinding(final ImportDeviceResultActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The findRequired helpers throw if the id is missing or the view has the wrong type, and
        // the error message names the field.
        target.tvImportResult = Utils.findRequiredViewAsType(source, R.id.device_tv_import_result, "field 'tvImportResult'", TextView.class);
        view = Utils.findRequiredView(source, R.id.device_bt_finish, "field 'btnFinish' and method 'onViewClicked'");
        target.btnFinish = Utils.castView(view, R.id.device_bt_finish, "field 'btnFinish'", Button.class);
        view7f0901ec = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks. This adds to the ClickFilter
        // check inside onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ImportDeviceResultActivity target = this.target;
        // unbind may run only once: the first call clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvImportResult = null;
        target.btnFinish = null;

        view7f0901ec.setOnClickListener(null);
        view7f0901ec = null;

        super.unbind();
    }
}
