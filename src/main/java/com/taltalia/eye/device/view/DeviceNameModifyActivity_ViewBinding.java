/*
 * Binds the name field of DeviceNameModifyActivity after the base title bar bindings and clears it
 * in unbind, which throws on a second call.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class DeviceNameModifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private DeviceNameModifyActivity target;

  public DeviceNameModifyActivity_ViewBinding(DeviceNameModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceNameModifyActivity_ViewBinding(DeviceNameModifyActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the view is missing or is not an EditText.
    target.etDevName = Utils.findRequiredViewAsType(source, R.id.device_et_dev_name, "field 'etDevName'", EditText.class);
  }

  @Override
  public void unbind() {
    DeviceNameModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDevName = null;

    super.unbind();
  }
}
