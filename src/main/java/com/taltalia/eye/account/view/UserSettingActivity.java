/*
 * Shows the current user's account and nickname from AppVariate, opens the password-change screen,
 * and edits the nickname through a dialog. A nickname edit is pre-filled with the label's text and
 * checked in the dialog. It is then sent with QvOpenSDK.accountModifyNickName. On success the new
 * name is written to both the AppVariate user and the label, so the next edit starts from the same
 * value.
 */
package com.taltalia.eye.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.qvlib.util.ClickFilter;

public class UserSettingActivity extends TitlebarBaseActivity {

    @BindView(R.id.config_tv_account) TextView tvAccount;
    @BindView(R.id.config_tv_nick_name) TextView tvNickName;
    @BindView(R.id.tv_account_modify_user_pwd) TextView tvModifyUserPwd;

    @Override public int getLayoutId() {
        return R.layout.account_activity_user_setting;
    }

    @Override public IPresenter createPresenter() {
        return null;
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.config_account_security));
    }

    @Override public void processLogic() {
        // 登录账号
        tvAccount.setText(AppVariate.getUser().getAccount());
        //用户昵称
        tvNickName.setText(AppVariate.getUser().getNickName());
    }

    @Override public void setListener() {

    }

    @OnClick({R.id.account_ll_nick_name, R.id.tv_account_modify_user_pwd}) public void onViewClicked(View view) {
        if (ClickFilter.filter(view.getId())) return;
        switch (view.getId()) {
            case R.id.account_ll_nick_name:
                showModifyNickNameDialog();
                break;
            case R.id.tv_account_modify_user_pwd:
                // Opens the password screen, which checks the old password against the stored
                // copy.
                startActivity(UserPwdModifyActivity.class);
                break;
            default:
                break;
        }
    }

    public void showModifyNickNameDialog() {
        MyDialog2 dialog = new MyDialog2(mContext);
        dialog.setMessage(R.string.account_modify_nick_name);
        dialog.setEditHintText(R.string.account_nick_name);
        // The old name is taken from the label, which is updated after every successful change.
        String oldNickName = tvNickName.getText().toString().trim();
        dialog.setEtMessage(oldNickName);
        // The dialog caps input at 60 bytes through setEtInputMaxBytes. The regex "[<>]" is passed
        // to its input filter.
        dialog.setEtInputMaxBytes(60);
        dialog.setEtInputFilterRegex("[<>]");
        dialog.setPositiveClickListener(R.string.general_confirm, () -> {
            String newNickName = dialog.getEditText().trim();
            // The return skips dialog.dismiss below, so an empty name keeps the dialog open for
            // another try.
            if (TextUtils.isEmpty(newNickName)) {
                showMessage(R.string.account_input_nick_name);
                return;
            }
            // An unchanged name reports success without calling the SDK.
            if (oldNickName.equals(newNickName)) {
                showMessage(R.string.account_modify_nick_name_success);
            } else {
                showLoading();
                QvOpenSDK.getInstance().accountModifyNickName(newNickName, result -> {
                    hideLoading();
                    if (result == 0) {
                        AppVariate.getUser().setNickName(newNickName);
                        tvNickName.setText(newNickName);
                        showMessage(R.string.account_modify_nick_name_success);
                    } else {
                        showMessage(R.string.account_modify_nick_name_fail);
                    }
                });
            }
            // Dismissal happens as soon as the request starts. The label is updated later, when
            // the callback arrives.
            dialog.dismiss();
        });
        dialog.setNegativeClickListener(R.string.cancel, dialog::dismiss);
        dialog.show();
    }
}
