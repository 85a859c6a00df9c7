/*
 * Looks up the channel selection screen's buttons, option radio group, list and container, stores
 * ten of them on the activity and routes taps on five views to onViewClicked. It implements
 * Unbinder directly rather than extending a parent binding. It therefore binds every view itself,
 * and unbind has no parent step to call. Each clickable view is also kept in its own field for
 * unbind.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;

/**
 * Binds the activity's views and click handlers, and releases them again in unbind.
 */
public class SelectChannelActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which relies on that to reject a second call.
   */
  private SelectChannelActivity target;

  /**
   * Each of these five fields holds one view that has a click listener, in binding order: back,
   * add, confirm, to-preview and show-mode.
   */
  private View view7f0b019c;

  private View view7f0b019f;

  private View view7f0b01a3;

  private View view7f0b0178;

  private View view7f0b0143;

  public SelectChannelActivity_ViewBinding(SelectChannelActivity target) {
    // Uses the window's decor view as the root, so every id below must be in the activity's own
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SelectChannelActivity_ViewBinding(final SelectChannelActivity target,
      View source) {
    // There is no parent binding to call first, so the target is stored straight away.
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if an id is missing or has the wrong type,
    // so a layout change fails here rather than later as a null field.
    View view;
    view = Utils.findRequiredView(source, R.id.device_iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.device_iv_back, "field 'ivBack'", ImageView.class);
    // The view is kept so unbind can detach its listener.
    view7f0b019c = view;
    // The debouncing listener drops further clicks until the current one has been handled, so fast
    // taps do not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Add and confirm are bound exactly like the back button: field, listener reference, then a
    // listener that calls the shared onViewClicked.
    view = Utils.findRequiredView(source, R.id.device_iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.device_iv_add, "field 'ivAdd'", ImageView.class);
    view7f0b019f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_iv_confirm, "field 'ivConfirm' and method 'onViewClicked'");
    target.ivConfirm = Utils.castView(view, R.id.device_iv_confirm, "field 'ivConfirm'", ImageView.class);
    view7f0b01a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio group, both radio buttons, the mode icon and the list become fields only; no
    // listeners are set on them in this class.
    target.rgOption = Utils.findRequiredViewAsType(source, R.id.device_rg_option, "field 'rgOption'", RadioGroup.class);
    // The field name and the id differ: rbOptionDevice is bound to device_rb_option_channel_list.
    target.rbOptionDevice = Utils.findRequiredViewAsType(source, R.id.device_rb_option_channel_list, "field 'rbOptionDevice'", RadioButton.class);
    target.rbOptionCollectChannel = Utils.findRequiredViewAsType(source, R.id.device_rb_option_collect_channel, "field 'rbOptionCollectChannel'", RadioButton.class);
    target.ivShowMode = Utils.findRequiredViewAsType(source, R.id.device_iv_show_mode, "field 'ivShowMode'", ImageView.class);
    target.elvChannelList = Utils.findRequiredViewAsType(source, R.id.device_elv_channel_list, "field 'elvChannelList'", ExpandableListView.class);
    // The preview button is both a field and a click source, so unbind handles it in both lists.
    view = Utils.findRequiredView(source, R.id.device_bt_to_preview, "field 'btToPreview' and method 'onViewClicked'");
    target.btToPreview = Utils.castView(view, R.id.device_bt_to_preview, "field 'btToPreview'", Button.class);
    view7f0b0178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llParent is a plain field lookup with no listener.
    target.llParent = Utils.findRequiredViewAsType(source, R.id.device_ll_select_channel_parent, "field 'llParent'", LinearLayout.class);
    // This view only gets a click handler and is never stored on the activity, so it has no field
    // to clear in unbind.
    view = Utils.findRequiredView(source, R.id.device_ll_show_mode, "method 'onViewClicked'");
    view7f0b0143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second unbind call always throws instead of
    // running twice.
    SelectChannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here; a field added there has to be added
    // here too.
    target.ivBack = null;
    target.ivAdd = null;
    target.ivConfirm = null;
    target.rgOption = null;
    target.rbOptionDevice = null;
    target.rbOptionCollectChannel = null;
    target.ivShowMode = null;
    target.elvChannelList = null;
    target.btToPreview = null;
    target.llParent = null;

    // Listeners are removed as well, because the anonymous listeners hold the activity.
    view7f0b019c.setOnClickListener(null);
    // The stored views are nulled after their listeners are removed, so this binding holds no
    // views once unbind returns.
    view7f0b019c = null;
    view7f0b019f.setOnClickListener(null);
    view7f0b019f = null;
    view7f0b01a3.setOnClickListener(null);
    view7f0b01a3 = null;
    view7f0b0178.setOnClickListener(null);
    view7f0b0178 = null;
    view7f0b0143.setOnClickListener(null);
    // No parent unbind follows, as this class has no parent binding.
    view7f0b0143 = null;
  }
}
