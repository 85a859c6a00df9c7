/*
 * Connects AlarmSettingDetailActivity's switch, select-all box, event list and save button to
 * views in the given root. Only the save button gets a click handler here; the other listeners are
 * set by the activity itself. Unbind clears the fields and detaches the save listener. Every id is
 * required in the layout.
 */
package com.taltalia.eye.alarm.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class AlarmSettingDetailActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * The bound activity; a null value marks the binding as already released.
     */
    private AlarmSettingDetailActivity target;

    /**
     * Kept only so unbind can detach the save listener from the same view.
     */
    private View viewSave;

    public AlarmSettingDetailActivity_ViewBinding(AlarmSettingDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlarmSettingDetailActivity_ViewBinding(final AlarmSettingDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // These three are bound as fields only, because the activity attaches their listeners in
        // setListener.
        target.swPush = Utils.findRequiredViewAsType(source, R.id.alarm_sw_push, "field 'swPush'", Switch.class);
        target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.alarm_cb_select_all, "field 'cbSelectAll'", CheckBox.class);
        target.lvEvent = Utils.findRequiredViewAsType(source, R.id.alarm_lv_event, "field 'lvEvent'", ListView.class);
        // The save button is both a field and a click target, so one lookup is cast for the field.
        view = Utils.findRequiredView(source, R.id.alarm_btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.alarm_btn_save, "field 'btnSave'", Button.class);
        viewSave = view;
        // Taps go to onViewClicked, which also applies ClickFilter, so a second tap during
        // debouncing is dropped twice over.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AlarmSettingDetailActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swPush = null;
        target.cbSelectAll = null;
        target.lvEvent = null;
        target.btnSave = null;

        // Removing the listener stops the button from keeping the activity reachable after unbind.
        viewSave.setOnClickListener(null);
        viewSave = null;

        super.unbind();
    }
}
