/*
 * processLogic reads whether the lock is on and shows the old-password field only in that case. It
 * then sets the switch, whose listener shows or hides the new and confirm fields. Pressing confirm
 * first checks the old password when the lock was on. It then either clears the stored lock or
 * validates and stores a new password.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Turns the start-up password lock on or off and sets its password. While the lock is on, the
 * current lock password is needed to change or remove it.
 */
public class PwdProtectActivity extends TitlebarBaseActivity {

    @BindView(R.id.config_cb_pwd_protect) CheckBox cbPwdProtect;
    @BindView(R.id.config_et_pwd_protect_old) EditText etOldPwd;
    @BindView(R.id.config_et_pwd_protect_new) EditText etNewPwd;
    @BindView(R.id.config_et_pwd_protect_confirm) EditText etConfirmPwd;

    /**
     * Read once in processLogic and never changed by the switch, so the old-password check follows
     * the state the screen opened with.
     */
    private boolean isProtected;

    @Override public int getLayoutId() {
        return R.layout.config_activity_pwd_protect;
    }

    @Override public IPresenter createPresenter() {
        return null;
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.config_pwd_protect));
    }

    @Override public void setListener() {
        InputCheckHelper.setNewPwdProtectInputFilter(etOldPwd);
        InputCheckHelper.setNewPwdProtectInputFilter(etNewPwd);
        InputCheckHelper.setNewPwdProtectInputFilter(etConfirmPwd);
        cbPwdProtect.setOnCheckedChangeListener((buttonView, isChecked) -> showNewPwdInput(isChecked));
    }

    @Override public void processLogic() {
        isProtected = SpUtil.getInstance().getPasswordProtect();
        etOldPwd.setVisibility(isProtected ? View.VISIBLE : View.GONE);
        cbPwdProtect.setChecked(isProtected);
        // setChecked notifies the listener only when the state changes, so this call also covers
        // the case where the box keeps its current state.
        showNewPwdInput(isProtected);
    }

    private void showNewPwdInput(boolean show) {
        etNewPwd.setVisibility(show ? View.VISIBLE : View.GONE);
        etConfirmPwd.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.config_bt_confirm) public void onViewClicked(View view) {
        if (ClickFilter.filter(view.getId())) return;
        SpUtil sp = SpUtil.getInstance();
        // This check comes before the switch is examined, so turning the lock off also needs the
        // right old password; with a wrong one nothing is stored.
        if (isProtected && !etOldPwd.getText().toString().equals(sp.getPasswordProtectNumber())) {
            showMessage(R.string.PASS_ERROR);
            return;
        }
        // Also reached when the lock was already off and the box stays unchecked; the stored flag
        // is then simply written false again.
        if (!cbPwdProtect.isChecked()) {
            sp.setPasswordProtect(false);
            sp.setPasswordProtectNumber("");
            showMessage(R.string.config_pwd_protect_closed);
            finish();
            return;
        }
        String newPwd = etNewPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();
        // Empty fields are reported one at a time before the two entries are compared, so two
        // empty fields give input_pwd rather than a mismatch.
        if (TextUtils.isEmpty(newPwd)) {
            showMessage(R.string.input_pwd);
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showMessage(R.string.input_confirm_pass);
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            showMessage(R.string.different_password);
            return;
        }
        sp.setPasswordProtectNumber(newPwd);
        sp.setPasswordProtect(true);
        showMessage(R.string.config_pwd_protect_set_succeed);
        finish();
    }
}
