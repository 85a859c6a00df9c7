/*
 * Runs the login screen, with account and password fields, remember-password and auto-login
 * checkboxes, and entries for registering, resetting the password, logging in without an account,
 * and opening the debug and about screens. initView colours the widgets to suit the background and
 * then asks the presenter to fill the form. The view methods showAccount, showUserPwd,
 * switchRememberPwd and switchAutoLogin are there for that. Clicks go through onViewClicked, which
 * either calls requestUserLogin on the presenter or starts another activity. Register and reset
 * results come back through onActivityResult, which refills the fields.
 */
package com.taltalia.eye.account.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.LoginContract;
import com.taltalia.eye.account.model.LoginModel;
import com.taltalia.eye.account.presenter.LoginPresenter;
import com.taltalia.eye.config.view.AboutActivity;
import com.taltalia.eye.debug.view.DebugActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.QvSystemUtil;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {
    @BindView(R.id.account_et_email)
    EditText etEmail;
    @BindView(R.id.account_et_password)
    EditText etPwd;
    @BindView(R.id.cb_login_remember_pwd)
    CheckBox cbRememberPwd;
    @BindView(R.id.cb_login_auto_login)
    CheckBox cbAutoLogin;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.bt_register)
    Button btRegister;
    @BindView(R.id.tv_free_login)
    TextView tvFreeLogin;
    @BindView(R.id.tv_forgot_pwd)
    TextView tvforgotPwd;
    @BindView(R.id.account_iv_setting)
    ImageView ivSetting;
    @BindView(R.id.account_iv_logo)
    ImageView ivLogo;
    @BindView(R.id.account_tv_app_name)
    TextView tvAppName;
    @BindView(R.id.account_iv_bottom_logo)
    ImageView ivBottomLogo;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the register result from the reset result.
     */
    private static final int REQUEST_CODE_REGISTER = 1;
    private static final int REQUEST_CODE_RESET_PWD = 2;

    /**
     * False means the password is masked. The eye-icon touch handler flips it and swaps the icon
     * and input type to match.
     */
    private boolean pwdStatus = false;//密码可视状态
    private String serverAddress;
    private String serverPort;
    private Dialog alertDialog;

    @Override
    public LoginPresenter createPresenter() {
        // The presenter gets a fresh LoginModel and this activity as its view, so presenter
        // results come back through the view methods below.
        return new LoginPresenter(new LoginModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initWidgetColor();
        // These calls run after initWidgetColor, so any text the presenter fills in already uses
        // the adjusted colours.
        getP().setAccount();
        getP().setUserPwd();
        getP().setRememberPwd();
        getP().setAutoLogin();
    }

    private void initWidgetColor() {
        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        tvAppName.setVisibility(View.VISIBLE);

        /**
         * 判断当前背景颜色的亮度
         */
        boolean isLight = QvSystemUtil.isLightColor(getResources().getColor(R.color.account_bg_color));
        // Only a dark background changes colours: text turns white and hints use the dark-theme
        // hint colour. On a light background the layout colours stay.
        if (!isLight) {
            int textWhite = getResources().getColor(R.color.public_text_white);
            int textWhiteAlpha = getResources().getColor(R.color.public_text_white);
            int textHint = getResources().getColor(R.color.public_dark_text_hint);

            tvAppName.setTextColor(textWhiteAlpha);
            etEmail.setTextColor(textWhite);
            etEmail.setHintTextColor(textHint);
            etPwd.setTextColor(textWhite);
            etPwd.setHintTextColor(textHint);
            cbRememberPwd.setTextColor(textHint);
            cbAutoLogin.setTextColor(textHint);
            tvFreeLogin.setTextColor(textHint);
            tvforgotPwd.setTextColor(textHint);
        }
        // The bottom logo is hidden whatever the background brightness.
        ivBottomLogo.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        // InputCheckHelper filters limit what can be typed into each field before any login
        // request sees the text.
        InputCheckHelper.setAccountInputFilter(etEmail);
        InputCheckHelper.setLoginPasswordInputFilter(etPwd);

        cbRememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sets the stored remember flag. Unchecking clears it and also unchecks
                // auto-login, whose own listener then stores false, so auto-login never stays on
                // without remember-password.
                if (isChecked) {
                    SpUtil.getInstance().setRememberPwd(true);
                } else {
                    SpUtil.getInstance().setRememberPwd(false);
                    cbAutoLogin.setChecked(false);
                }
            }
        });

        cbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning auto-login on forces remember-password on, which fires that listener and
                // stores true. setChecked only fires a listener when the state actually changes,
                // so the two listeners do not loop.
                if (isChecked) {
                    SpUtil.getInstance(getActivity()).setAutoLogin(true);
                    cbRememberPwd.setChecked(true);
                } else {
                    SpUtil.getInstance(getActivity()).setAutoLogin(false);
                }
            }
        });

        etPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawables[] = etPwd.getCompoundDrawables();
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is the
                // show/hide icon.
                Drawable drawable = etPwd.getCompoundDrawables()[2];
                // With no icon there is nothing to tap, so the event goes on unhandled.
                if (drawable == null) {
                    return false;
                }
                // Acting only on ACTION_UP toggles once per tap instead of on every move event.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The tap must land within the icon's width from the right edge, inside the end
                // padding. Example: width 600, paddingEnd 20 and icon 48 give 600-20-48=532, so
                // only x >= 532 toggles.
                if (event.getX() < (etPwd.getWidth() - etPwd.getPaddingEnd() -
                        drawable.getIntrinsicWidth())) {
                    return false;
                }
                // True means the password is currently visible, so this branch masks it again and
                // restores the plain icon.
                if (pwdStatus) {
                    Drawable d = getDrawable(R.drawable.pubilco_btn_show_password_big);
                    // setCompoundDrawables uses the drawable's own bounds, so the bounds must be
                    // set or the icon draws with zero size.
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    etPwd.setCompoundDrawables(drawables[0], drawables[1], d, drawables[3]);
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                } else {
                    Drawable d = getDrawable(R.drawable.pubilco_btn_show_password_big_selected);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    etPwd.setCompoundDrawables(drawables[0], drawables[1], d, drawables[3]);
                    // Plain text class without the password variation shows the characters.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                pwdStatus = !pwdStatus;
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                etPwd.setSelection(etPwd.getText().toString().length());
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
    }

    @OnClick({R.id.bt_login, R.id.bt_register, R.id.tv_free_login, R.id.tv_forgot_pwd,
            R.id.account_iv_setting, R.id.ll_background, R.id.account_iv_about})
    public void onViewClicked(View view) {
        // When ClickFilter.filter returns true for this view id, the click is dropped before any
        // action runs.
        if (ClickFilter.filter(view.getId())) return;
        switch (view.getId()) {
            case R.id.ll_background:
                // Tapping the background area only closes the keyboard.
                hideSoftInput();
                break;
            case R.id.bt_login:
                hideSoftInput();
                confirmLogin();
                break;
            case R.id.bt_register:
                jumpToRegister();
                break;
            case R.id.tv_free_login:
                freeLogin();
                break;
            case R.id.tv_forgot_pwd:
                jumpToResetPwd();
                break;
            case R.id.account_iv_setting:
                jumpToDebugSettingView();
                break;
            case R.id.account_iv_about:
                jumpToAboutView();
                break;
        }
    }

    private void confirmLogin() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String userName = etEmail.getText().toString().trim();
        String userPwd = etPwd.getText().toString();
        // The false flag marks a normal login. freeLogin passes true with fixed credentials.
        getP().requestUserLogin(userName, userPwd, false);
    }

    private void jumpToRegister() {
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        startActivityForResult(registerIntent, REQUEST_CODE_REGISTER);
    }

    private void freeLogin() {
        getP().requestUserLogin("nologinuser", "nologinuser", true);
    }

    /**
     * 重置登录密码。
     */
    private void jumpToResetPwd() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // The current account text goes along as "email", so the reset screen can start from it.
        intent.putExtra("email", etEmail.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_RESET_PWD);
    }

    private void restart() {
        startActivity(StartActivity.class);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void showAccount(String account) {
        etEmail.setText(account);
    }

    @Override
    public void showUserPwd(String pwd) {
        etPwd.setText(pwd);
    }

    @Override
    public void switchRememberPwd(boolean isRemember) {
        cbRememberPwd.setChecked(isRemember);
    }

    @Override
    public void switchAutoLogin(boolean isAuto) {
        cbAutoLogin.setChecked(isAuto);
    }

    @Override
    public void showLoginSucceed() {
        // finish() removes the login screen, so Back from MainActivity does not return here.
        showMessage(R.string.login_succeed);
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showDebugSettingIcon(boolean show) {
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        ivSetting.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void jumpToDebugSettingView() {
        startActivity(DebugActivity.class);
    }

    @Override
    public void jumpToAboutView() {
        startActivity(AboutActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register returns the account under "email", while reset returns it under "account"; both
        // return "userPassword". A cancelled result or null data leaves the fields as they were.
        switch (requestCode) {
            case REQUEST_CODE_REGISTER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String account = data.getStringExtra("email");
                        String userPwd = data.getStringExtra("userPassword");
                        showAccount(account);
                        showUserPwd(userPwd);
                        String message = getContext().getString(R.string.account_register_succeed) + "\n"
                                + getContext().getString(R.string.account_account) + account + ", "
                                + getContext().getString(R.string.pwd_register) + userPwd;
                        showMessage(message);
                    }
                }
                break;
            case REQUEST_CODE_RESET_PWD:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String account = data.getStringExtra("account");
                        String pwd = data.getStringExtra("userPassword");
                        showAccount(account);
                        showUserPwd(pwd);
                        String message = getContext().getString(R.string.account_reset_pwd_succeed) + "\n"
                                + getContext().getString(R.string.new_pass_protect) + pwd;

                        showMessage(message);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so a debug-mode change made in DebugActivity shows when the
        // user comes back.
        showDebugSettingIcon(SpUtil.getInstance().isDebugMode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading indicator still showing from a pending login is dismissed when the activity
        // goes away.
        hideLoading();
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing. With nonRoot false, this
        // only happens when the activity is the task's root.
        moveTaskToBack(false);
    }
}
