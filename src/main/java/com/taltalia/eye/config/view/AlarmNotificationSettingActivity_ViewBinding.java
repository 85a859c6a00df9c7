/*
 * Looks up the three check boxes of the alarm notification screen and assigns them to the
 * activity. With no click handlers, unbind only has to null those fields before handing over to
 * the parent binding.
 */
package com.taltalia.eye.config.view;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class AlarmNotificationSettingActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private AlarmNotificationSettingActivity target;

    public AlarmNotificationSettingActivity_ViewBinding(AlarmNotificationSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target needs no final modifier here, because no anonymous listener captures it.
     */
    public AlarmNotificationSettingActivity_ViewBinding(AlarmNotificationSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException if an id is missing or its view
        // is not a CheckBox.
        target.cbVibration = Utils.findRequiredViewAsType(source, R.id.config_cb_vibration, "field 'cbVibration'", CheckBox.class);
        target.cbNotificationSound = Utils.findRequiredViewAsType(source, R.id.config_cb_notification_sound, "field 'cbNotificationSound'", CheckBox.class);
        target.cbNoDisturb = Utils.findRequiredViewAsType(source, R.id.config_cb_no_disturb, "field 'cbNoDisturb'", CheckBox.class);
    }

    @Override
    public void unbind() {
        AlarmNotificationSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbVibration = null;
        target.cbNotificationSound = null;
        target.cbNoDisturb = null;

        super.unbind();
    }
}
