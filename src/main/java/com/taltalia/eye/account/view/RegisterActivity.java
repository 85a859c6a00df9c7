/*
 * The email registration screen. Input filters and a live email check guard the fields, a tap
 * hands the typed values to RegisterPresenter, and on success the screen closes with the
 * credentials as its result.
 */
package com.taltalia.eye.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.RegisterContract;
import com.taltalia.eye.account.model.RegisterModel;
import com.taltalia.eye.account.presenter.RegisterPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.eye.publico.widget.MyCheckEditView;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Registers an account by email. On success it returns "email" and "userPassword" to LoginActivity.
 */
public class RegisterActivity extends TitlebarBaseActivity<RegisterPresenter> implements RegisterContract.View {

    /**
     * A custom field whose inner EditText is read through getEtInput.
     */
    @BindView(R.id.account_mcev_register_email) MyCheckEditView mcevEmail;
    @BindView(R.id.account_et_register_nick_name) EditText etNickName;
    @BindView(R.id.account_et_register_pwd) EditText etPwd;
    @BindView(R.id.account_et_register_pwd_confirm) EditText etPwdConfirm;
    @BindView(R.id.account_bt_register) Button btRegister;

    @Override public int getLayoutId() {
        return R.layout.account_activity_register;
    }

    /**
     * Each screen builds a fresh model, and the presenter holds it together with this view.
     */
    @Override public RegisterPresenter createPresenter() {
        return new RegisterPresenter(new RegisterModel(), this);
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.account_register));
    }

    @Override public void setListener() {
        // The filter is set before the email check so the check sees text that has already passed
        // the filter.
        InputCheckHelper.setAccountInputFilter(mcevEmail);
        // A malformed email shows its hint under the field and disables the button.
        InputCheckHelper.setEmailCheck(mcevEmail, pass -> btRegister.setEnabled(pass));
        InputCheckHelper.setNickNameInputFilter(etNickName);
        InputCheckHelper.setRegisterPasswordInputFilter(etPwd);
        InputCheckHelper.setRegisterPasswordInputFilter(etPwdConfirm);
    }

    @OnClick(R.id.account_bt_register) public void onViewClicked(View view) {
        // ClickFilter drops a repeat tap on the same view id, so one registration is not sent
        // twice.
        if (ClickFilter.filter(view.getId())) return;
        hideSoftInput();
        // Email and nickname are trimmed, but the passwords are passed exactly as typed, so spaces
        // in them count.
        getP().register(mcevEmail.getEtInput().getText().toString().trim(),
                etNickName.getText().toString().trim(),
                etPwd.getText().toString(),
                etPwdConfirm.getText().toString());
    }

    /**
     * The extra keys must match what the caller reads; RESULT_OK tells it that the data is
     * present.
     */
    @Override public void showRegisterSucceedView(String email, String pwd) {
        Intent intent = new Intent();
        intent.putExtra("email", email);
        intent.putExtra("userPassword", pwd);
        setResult(RESULT_OK, intent);
        finish();
    }
}
