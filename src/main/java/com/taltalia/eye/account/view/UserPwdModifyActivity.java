/*
 * Changes the logged-in user's password without a presenter. The confirm button calls
 * commitUpdatePwd, which checks the inputs in a fixed order and stops with a message at the first
 * failure. It then calls QvOpenSDK.accountModifyPassword. The old password is compared with the
 * one kept in SpUtil, and that stored copy is replaced on success so the next check uses the new
 * value.
 */
package com.taltalia.eye.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.eye.publico.util.InputCheckUtil;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.LogUtil;

public class UserPwdModifyActivity extends TitlebarBaseActivity {

    @BindView(R.id.et_config_protect_pwd_old) EditText etProtectPwdOld;
    @BindView(R.id.et_config_protect_pwd_new) EditText etProtectPwdNew;
    @BindView(R.id.et_config_protect_pwd_confirm) EditText etProtectPwdConfirm;

    @Override public int getLayoutId() {
        return R.layout.account_activity_user_pwd_modify;
    }

    @Override public IPresenter createPresenter() {
        return null;
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.Modify_Password));
    }

    @Override public void processLogic() {
    }

    @Override public void setListener() {
        // The old-password field uses the login filter, while the new and confirm fields use the
        // registration filter.
        InputCheckHelper.setLoginPasswordInputFilter(etProtectPwdOld);
        InputCheckHelper.setRegisterPasswordInputFilter(etProtectPwdNew);
        InputCheckHelper.setRegisterPasswordInputFilter(etProtectPwdConfirm);
    }

    @OnClick(R.id.config_bt_confirm) public void onViewClicked(View view) {
        if (ClickFilter.filter(view.getId())) return;

        if (view.getId() == R.id.config_bt_confirm) {
            commitUpdatePwd();
        }
    }

    private void commitUpdatePwd() {
        String oldPwd = etProtectPwdOld.getText().toString();
        String newPwd = etProtectPwdNew.getText().toString();
        String confirmPwd = etProtectPwdConfirm.getText().toString();

        // The old password is checked locally before any network call. An empty entry and a wrong
        // entry both show PASS_ERROR, and a mismatch never reaches the SDK.
        if (TextUtils.isEmpty(oldPwd)
                || !oldPwd.equals(SpUtil.getInstance().getPassword())) {
            ToastUtils.showS(R.string.PASS_ERROR);
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showS(R.string.input_pwd);
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showS(R.string.input_confirm_pass);
            return;
        }

        // Nothing is trimmed, so the comparison is exact: "abc123" and "abc123 " count as
        // different.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showS(R.string.different_password);
            return;
        }

        // The allowed range is 6 to 16 characters inclusive. For example, "abc12" (5) is rejected,
        // while 16 characters pass. Only newPwd is measured, because confirmPwd already equals it.
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            showMessage(R.string.account_register_password_6_16_character);
            return;
        }

        // Runs after the length check, so a short string gets the length message rather than the
        // format one.
        if (!InputCheckUtil.checkPassword(newPwd)) {
            showMessage(R.string.account_register_password_format_error);
            return;
        }

        // Connectivity is checked last, so input mistakes are reported even when offline.
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            showMessage(R.string.net_error);
            return;
        }
        // Every result path in the callback calls hideLoading, which pairs with this call.
        showLoading();
        QvOpenSDK.getInstance().accountModifyPassword(oldPwd, newPwd, new SimpleLoadListener() {
            @Override
            public void onResult(int result) {
                LogUtil.d("accountModifyPassword ret = " + result);
                hideLoading();
                // Zero means success. Any other code is appended to the failure toast: a result of
                // -1 shows the modify_fail text followed by " (-1)".
                if (result == 0) {
                    // Keeps the locally stored password in step, so a later change checks the old
                    // password against the new value.
                    SpUtil.getInstance().setPassword(newPwd);
                    ToastUtils.showS(R.string.modify_pass_success);
                    finish();
                } else {
                    ToastUtils.showS(getString(R.string.modify_fail) + " (" + result + ")");
                }
            }
        });
    }
}
