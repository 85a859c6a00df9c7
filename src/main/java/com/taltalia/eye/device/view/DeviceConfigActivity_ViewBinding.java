/*
 * Binds the views of DeviceConfigActivity's layout to its fields and sends clicks on six views to
 * onViewClicked, following Butter Knife's generated binding pattern. Each clickable view is also
 * kept in a field of this class, so that unbind can detach its listener. unbind clears every bound
 * field and listener, then the base bindings; it works once, and a second call throws.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class DeviceConfigActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private DeviceConfigActivity target;

  private View devNameClick;
  private View previewStreamClick;
  private View playbackStreamClick;
  private View jumpToPreviewClick;
  private View usernameClick;
  private View passwordClick;

  public DeviceConfigActivity_ViewBinding(DeviceConfigActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceConfigActivity_ViewBinding(final DeviceConfigActivity target, View source) {
    // The base class binds the title bar views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.device_ll_dev_name, "field 'llDevName' and method 'onViewClicked'");
    // castView throws if the view is not a RelativeLayout.
    target.llDevName = Utils.castView(view, R.id.device_ll_dev_name, "field 'llDevName'", RelativeLayout.class);
    devNameClick = view;
    // Butter Knife's debouncing listener drops repeated clicks that come too close together before
    // forwarding; onViewClicked then applies ClickFilter as a second check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPreviewStream = Utils.findRequiredViewAsType(source, R.id.device_ll_preview_stream, "field 'llPreviewStream'", LinearLayout.class);
    target.llPlaybackStream = Utils.findRequiredViewAsType(source, R.id.device_ll_playback_stream, "field 'llPlaybackStream'", LinearLayout.class);
    target.tvUid = Utils.findRequiredViewAsType(source, R.id.device_tv_uid, "field 'tvUid'", TextView.class);
    target.tvDevName = Utils.findRequiredViewAsType(source, R.id.device_tv_dev_name, "field 'tvDevName'", TextView.class);
    target.tvChannelNum = Utils.findRequiredViewAsType(source, R.id.device_tv_channel_name, "field 'tvChannelNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_tv_preview_stream, "field 'tvPreviewStream' and method 'onViewClicked'");
    target.tvPreviewStream = Utils.castView(view, R.id.device_tv_preview_stream, "field 'tvPreviewStream'", TextView.class);
    previewStreamClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_tv_playback_stream, "field 'tvPlaybackStream' and method 'onViewClicked'");
    target.tvPlaybackStream = Utils.castView(view, R.id.device_tv_playback_stream, "field 'tvPlaybackStream'", TextView.class);
    playbackStreamClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_tv_jump_to_preview, "field 'tvJumpToPreview' and method 'onViewClicked'");
    target.tvJumpToPreview = Utils.castView(view, R.id.device_tv_jump_to_preview, "field 'tvJumpToPreview'", TextView.class);
    jumpToPreviewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llUserAndPwd = Utils.findRequiredViewAsType(source, R.id.device_ll_user_and_pwd, "field 'llUserAndPwd'", LinearLayout.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.device_tv_username, "field 'tvUsername'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.device_tv_password, "field 'tvPassword'", TextView.class);
    // The username and password rows are bound only for clicks; no field receives them.
    view = Utils.findRequiredView(source, R.id.device_ll_username, "method 'onViewClicked'");
    usernameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_ll_password, "method 'onViewClicked'");
    passwordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceConfigActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDevName = null;
    target.llPreviewStream = null;
    target.llPlaybackStream = null;
    target.tvUid = null;
    target.tvDevName = null;
    target.tvChannelNum = null;
    target.tvPreviewStream = null;
    target.tvPlaybackStream = null;
    target.tvJumpToPreview = null;
    target.llUserAndPwd = null;
    target.tvUsername = null;
    target.tvPassword = null;

    // Detaching the listeners removes the views' path back to the activity through the anonymous
    // listeners.
    devNameClick.setOnClickListener(null);
    devNameClick = null;
    previewStreamClick.setOnClickListener(null);
    previewStreamClick = null;
    playbackStreamClick.setOnClickListener(null);
    playbackStreamClick = null;
    jumpToPreviewClick.setOnClickListener(null);
    jumpToPreviewClick = null;
    usernameClick.setOnClickListener(null);
    usernameClick = null;
    passwordClick.setOnClickListener(null);
    passwordClick = null;

    // Base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
