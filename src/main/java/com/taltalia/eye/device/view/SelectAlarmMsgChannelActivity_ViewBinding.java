/*
 * Binds the activity's ExpandableListView field to its view by id and clears it on unbind,
 * chaining to the base title-bar binding for inherited views.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class SelectAlarmMsgChannelActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private SelectAlarmMsgChannelActivity target;

  public SelectAlarmMsgChannelActivity_ViewBinding(SelectAlarmMsgChannelActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SelectAlarmMsgChannelActivity_ViewBinding(SelectAlarmMsgChannelActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks this id or the view is not an ExpandableListView.
    target.elvChannelList = Utils.findRequiredViewAsType(source, R.id.device_elv_channel_list, "field 'elvChannelList'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    SelectAlarmMsgChannelActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvChannelList = null;

    super.unbind();
  }
}
