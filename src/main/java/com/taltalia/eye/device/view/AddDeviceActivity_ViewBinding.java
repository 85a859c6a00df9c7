/*
 * Binds AddDeviceActivity's annotated fields by looking up each id in a source view, and clears
 * them on unbind. Each lookup is required: with Butterknife's Utils, a missing view or a different
 * type throws, and the quoted field name appears in the message. unbind may run only once.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class AddDeviceActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AddDeviceActivity target;

  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    // Uses the window's decor view, so any view in the activity's hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
    // The title bar base binding runs first, before this activity's own fields.
    super(target, source);

    // Kept only so unbind can clear the same instance.
    this.target = target;

    target.etDevName = Utils.findRequiredViewAsType(source, R.id.device_et_dev_name, "field 'etDevName'", EditText.class);
    target.etUId = Utils.findRequiredViewAsType(source, R.id.et_serial, "field 'etUId'", EditText.class);
    target.etDevAuthCode = Utils.findRequiredViewAsType(source, R.id.device_et_auth_code, "field 'etDevAuthCode'", EditText.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_uname, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPassword'", EditText.class);
    // Both stream pickers are TextViews, although their ids carry an "et_" prefix.
    target.mTvReal = Utils.findRequiredViewAsType(source, R.id.et_real, "field 'mTvReal'", TextView.class);
    target.mTvPlayback = Utils.findRequiredViewAsType(source, R.id.et_playback, "field 'mTvPlayback'", TextView.class);
    target.mTvSerial = Utils.findRequiredViewAsType(source, R.id.tv_serial, "field 'mTvSerial'", TextView.class);
    target.tvAuthCode = Utils.findRequiredViewAsType(source, R.id.device_tv_auth_code, "field 'tvAuthCode'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_uname, "field 'tvUsername'", TextView.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
    target.btnJumpToPreview = Utils.findRequiredViewAsType(source, R.id.to_preview, "field 'btnJumpToPreview'", Button.class);
  }

  @Override
  public void unbind() {
    AddDeviceActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the instance is released even if the base
    // unbind fails.
    this.target = null;

    target.etDevName = null;
    target.etUId = null;
    target.etDevAuthCode = null;
    target.etUsername = null;
    target.etPassword = null;
    target.mTvReal = null;
    target.mTvPlayback = null;
    target.mTvSerial = null;
    target.tvAuthCode = null;
    target.tvUsername = null;
    target.tvPwd = null;
    target.btnJumpToPreview = null;

    // The base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
