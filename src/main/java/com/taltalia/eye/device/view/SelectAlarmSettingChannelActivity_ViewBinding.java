/*
 * Connects the activity's channel list field to its view in the layout on top of the base title
 * bar bindings, and clears that field again on unbind.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class SelectAlarmSettingChannelActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private SelectAlarmSettingChannelActivity target;

    public SelectAlarmSettingChannelActivity_ViewBinding(SelectAlarmSettingChannelActivity target) {
        // With no explicit root view, the window's decor view is used for the lookup.
        this(target, target.getWindow().getDecorView());
    }

    public SelectAlarmSettingChannelActivity_ViewBinding(SelectAlarmSettingChannelActivity target, View source) {
        super(target, source);

        this.target = target;

        // Fails at bind time if the layout has no view with this id or it is not an
        // ExpandableListView.
        target.elvChannelList = Utils.findRequiredViewAsType(source, R.id.device_elv_channel_list, "field 'elvChannelList'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        SelectAlarmSettingChannelActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.elvChannelList = null;

        super.unbind();
    }
}
