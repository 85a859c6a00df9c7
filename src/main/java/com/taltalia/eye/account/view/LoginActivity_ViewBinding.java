/*
 * Connects LoginActivity's annotated fields to views in its layout and sends clicks on seven views
 * to onViewClicked. The constructor looks up each view by id, assigns the matching field, and
 * gives each click view a DebouncingOnClickListener, keeping a reference to that view. unbind
 * undoes all of this and may run only once; a second call throws.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private LoginActivity target;

  /**
   * Each click view is kept only so unbind can remove its listener later.
   */
  private View loginClickView;
  private View registerClickView;
  private View freeLoginClickView;
  private View forgotPwdClickView;
  private View settingClickView;
  private View backgroundClickView;
  private View aboutClickView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.account_et_email, "field 'etEmail'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.account_et_password, "field 'etPwd'", EditText.class);
    target.cbRememberPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_remember_pwd, "field 'cbRememberPwd'", CheckBox.class);
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cb_login_auto_login, "field 'cbAutoLogin'", CheckBox.class);
    // Views that are both fields and click targets are found once, cast separately, and then given
    // a listener.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    loginClickView = view;
    // The debouncing listener ignores a click that arrives straight after another before calling
    // doClick; ClickFilter in onViewClicked filters on top of that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onViewClicked'");
    target.btRegister = Utils.castView(view, R.id.bt_register, "field 'btRegister'", Button.class);
    registerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_login, "field 'tvFreeLogin' and method 'onViewClicked'");
    target.tvFreeLogin = Utils.castView(view, R.id.tv_free_login, "field 'tvFreeLogin'", TextView.class);
    freeLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvforgotPwd' and method 'onViewClicked'");
    target.tvforgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'tvforgotPwd'", TextView.class);
    forgotPwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.account_iv_setting, "field 'ivSetting'", ImageView.class);
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.account_iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.account_tv_app_name, "field 'tvAppName'", TextView.class);
    target.ivBottomLogo = Utils.findRequiredViewAsType(source, R.id.account_iv_bottom_logo, "field 'ivBottomLogo'", ImageView.class);
    // The background and about views only get click handling; no field holds them.
    view = Utils.findRequiredView(source, R.id.ll_background, "method 'onViewClicked'");
    backgroundClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_iv_about, "method 'onViewClicked'");
    aboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the layout views.
    target.etEmail = null;
    target.etPwd = null;
    target.cbRememberPwd = null;
    target.cbAutoLogin = null;
    target.btLogin = null;
    target.btRegister = null;
    target.tvFreeLogin = null;
    target.tvforgotPwd = null;
    target.ivSetting = null;
    target.ivLogo = null;
    target.tvAppName = null;
    target.ivBottomLogo = null;

    // Each listener holds the activity, so removing them stops any later click from calling into
    // an unbound activity.
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    freeLoginClickView.setOnClickListener(null);
    freeLoginClickView = null;
    forgotPwdClickView.setOnClickListener(null);
    forgotPwdClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    backgroundClickView.setOnClickListener(null);
    backgroundClickView = null;
    aboutClickView.setOnClickListener(null);
    aboutClickView = null;
  }
}
