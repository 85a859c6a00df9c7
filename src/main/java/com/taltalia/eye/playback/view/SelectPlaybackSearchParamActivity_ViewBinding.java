/*
 * Wires the search parameter activity to its layout. The constructor looks up each view by id into
 * the activity's fields, then puts one debouncing click listener on every clickable view, and
 * unbind undoes both. The clickViews array is the state the two share, so unbind removes exactly
 * the listeners the constructor set. unbind may run only once per binding.
 */
package com.taltalia.eye.playback.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;

/**
 * Binds the search parameter screen's views; the six clickable rows and the search button all
 * call onViewClicked.
 */
public class SelectPlaybackSearchParamActivity_ViewBinding implements Unbinder {
  private SelectPlaybackSearchParamActivity target;

  private View[] clickViews;

  public SelectPlaybackSearchParamActivity_ViewBinding(SelectPlaybackSearchParamActivity target) {
    // With no root given, views are looked up from the activity window's decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectPlaybackSearchParamActivity_ViewBinding(final SelectPlaybackSearchParamActivity target,
      View source) {
    this.target = target;

    // The description names the field and method for the error raised when the id is missing or
    // holds another view type.
    target.btSearch = Utils.findRequiredViewAsType(source, R.id.to_playback, "field 'btSearch' and method 'onViewClicked'", Button.class);
    target.rlSelectChannels = Utils.findRequiredViewAsType(source, R.id.device_rl_select_channels, "field 'rlSelectChannels' and method 'onViewClicked'", RelativeLayout.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.device_tv_select_channels, "field 'tvChannelName'", TextView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.playback_ll_select_search_param, "field 'llParent'", LinearLayout.class);
    target.rlSearchDate = Utils.findRequiredViewAsType(source, R.id.playback_rl_search_date, "field 'rlSearchDate' and method 'onViewClicked'", RelativeLayout.class);
    target.tvSearchDate = Utils.findRequiredViewAsType(source, R.id.playback_tv_search_date, "field 'tvSearchDate'", TextView.class);
    target.rlStartTime = Utils.findRequiredViewAsType(source, R.id.device_rl_start_time, "field 'rlStartTime' and method 'onViewClicked'", RelativeLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.device_tv_start_time, "field 'tvStartTime'", TextView.class);
    target.rlEndTime = Utils.findRequiredViewAsType(source, R.id.device_rl_end_time, "field 'rlEndTime' and method 'onViewClicked'", RelativeLayout.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.device_tv_end_time, "field 'tvEndTime'", TextView.class);
    target.rlSearchType = Utils.findRequiredViewAsType(source, R.id.rl_channel_type, "field 'rlSearchType' and method 'onViewClicked'", RelativeLayout.class);
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tvSearchType'", TextView.class);

    // The array is built after the lookups, since it reads the fields just assigned.
    clickViews = new View[]{target.rlStartTime, target.rlEndTime, target.rlSelectChannels, target.btSearch,
        target.rlSearchDate, target.rlSearchType};
    for (View view : clickViews) {
      // ButterKnife's DebouncingOnClickListener ignores a click that comes before the previous one
      // has been let through, so a quick double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    SelectPlaybackSearchParamActivity target = this.target;
    // A second unbind fails here, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners come off before the fields are nulled, so later clicks no longer call into the
    // activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    // Nulling the view fields lets the activity drop its views once the layout is gone.
    target.btSearch = null;
    target.rlSelectChannels = null;
    target.tvChannelName = null;
    target.llParent = null;
    target.rlSearchDate = null;
    target.tvSearchDate = null;
    target.rlStartTime = null;
    target.tvStartTime = null;
    target.rlEndTime = null;
    target.tvEndTime = null;
    target.rlSearchType = null;
    target.tvSearchType = null;
  }
}
