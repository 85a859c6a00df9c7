/*
 * First step of a password reset: the user confirms the account email and asks for a verification
 * code. Once the code is sent, the verify screen opens for a result, and a successful result is
 * passed back unchanged as this screen's own. The email can arrive prefilled through the
 * presenter.
 */
package com.taltalia.eye.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.ResetPasswordContract;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.account.model.ResetPasswordModel;
import com.taltalia.eye.account.presenter.ResetPasswordPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.qvlib.util.ClickFilter;

/**
 * Sends a verification code to the account's email, then opens ResetPwdVerifyActivity and hands its
 * result ("account", "userPassword") on to LoginActivity.
 */
public class ResetPasswordActivity extends TitlebarBaseActivity<ResetPasswordPresenter> implements ResetPasswordContract.View {
    /**
     * Identifies the verify screen's result in onActivityResult; other request codes are ignored.
     */
    private static final int REQUEST_CODE_VERIFY = 1;

    @BindView(R.id.account_et_reset_pwd_email) EditText etEmail;

    @Override public int getLayoutId() {
        return R.layout.account_activity_reset_password;
    }

    @Override public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter(new ResetPasswordModel(), this);
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.account_reset_password));
    }

    @Override public void setListener() {
        InputCheckHelper.setAccountInputFilter(etEmail);
    }

    @Override public void processLogic() {
        // The "email" extra may be absent; the presenter decides what to show, and any display
        // goes through showEmail.
        getP().initEmail(getIntent().getStringExtra("email"));
    }

    @OnClick(R.id.account_bt_reset_pwd_next) public void onViewClicked(View view) {
        if (ClickFilter.filter(view.getId())) return;
        hideSoftInput();
        // The email is trimmed before the presenter validates it and requests the code.
        getP().requestResetPassword(etEmail.getText().toString().trim());
    }

    @Override public void showEmail(String email) {
        etEmail.setText(email);
    }

    @Override public void showSendVerifyCodeSucceedView(String email) {
        Intent intent = new Intent(this, ResetPwdVerifyActivity.class);
        // The card carries only the email, with an empty password, because the password is set on
        // the next screen.
        intent.putExtra("UserCard", new UserCard(email, ""));
        startActivityForResult(intent, REQUEST_CODE_VERIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled verify screen leaves this one open so the
        // user can try again.
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
