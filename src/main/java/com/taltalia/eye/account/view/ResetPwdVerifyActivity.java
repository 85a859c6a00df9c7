/*
 * Runs the password-reset step that follows sending a verification code to an account. The account
 * comes from a UserCard in the launching Intent, and the verification code and the two passwords
 * go to the presenter. The countdown controls the resend button. showSendVerifyCodeSucceedView
 * disables the button and starts the count, and the listener shows the seconds left, then
 * re-enables the button when the count completes. On success the account and new password go back
 * to the caller as the activity result, and onDestroy releases the countdown.
 */
package com.taltalia.eye.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.account.contract.ResetPwdVerifyContract;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.account.model.ResetPwdVerifyModel;
import com.taltalia.eye.account.presenter.ResetPwdVerifyPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.QvCountDownUtil;
import com.taltalia.qvlib.util.QvTextUtil;

public class ResetPwdVerifyActivity extends TitlebarBaseActivity<ResetPwdVerifyPresenter> implements ResetPwdVerifyContract.View {

    @BindView(R.id.account_tv_reset_pwd_verify_code_hint) TextView tvHint;
    @BindView(R.id.account_et_reset_pwd_verify_code) EditText etVerifyCode;
    @BindView(R.id.account_bt_retry_send_verify_code) Button btRetrySend;
    @BindView(R.id.account_et_reset_pwd) EditText etPwd;
    @BindView(R.id.account_et_reset_pwd_confirm) EditText etPwdConfirm;
    @BindView(R.id.account_bt_reset_pwd) Button btResetPwd;

    /**
     * Created in initView and given its listener in setListener. It is restarted after every
     * successful send and released in onDestroy.
     */
    private QvCountDownUtil countDownUtil;
    /**
     * Read from the "UserCard" extra in processLogic. Its account feeds the hint, every resend and
     * the reset request.
     */
    private UserCard mUserCard;

    @Override public int getLayoutId() {
        return R.layout.account_activity_reset_pwd_verify;
    }

    @Override public ResetPwdVerifyPresenter createPresenter() {
        return new ResetPwdVerifyPresenter(new ResetPwdVerifyModel(), this);
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.account_reset_password));

        countDownUtil = new QvCountDownUtil();
        // The listener's onCount shows each value with an "s" suffix, so 60 appears on the button
        // as a count down from "60s".
        countDownUtil.setTimeOut(60);
    }

    @Override public void setListener() {
        InputCheckHelper.setDefaultInputFilter(etVerifyCode);
        InputCheckHelper.setRegisterPasswordInputFilter(etPwd);
        InputCheckHelper.setRegisterPasswordInputFilter(etPwdConfirm);

        countDownUtil.setListener(new QvCountDownUtil.Listener() {
            @Override public void onCount(int second) {
                // Ticks can still arrive while the activity is finishing, so the button is left
                // untouched then.
                if (isFinishing()) return;
                btRetrySend.setText(second + "s");
            }

            @Override public void onComplete() {
                if (isFinishing()) return;
                // This is the only place the resend button is enabled again after
                // showSendVerifyCodeSucceedView disabled it.
                btRetrySend.setEnabled(true);
                btRetrySend.setText(R.string.account_resend);
            }
        });
    }

    @Override public void processLogic() {
        mUserCard = getIntent().getParcelableExtra("UserCard");
        // Without a card there is no account to work with, so the screen closes. The return keeps
        // the hint code below from reading a null card.
        if (mUserCard == null) {
            finish();
            return;
        }

        // Formats the account into the hint text and makes that account substring a span coloured
        // with public_link, passing null as the block's last argument.
        QvTextUtil.setClickText(tvHint, String.format(getString(R.string.account_reset_pwd_verify_code_email), mUserCard.getAccount()),
                new QvTextUtil.ClickBlock(mUserCard.getAccount(), false, R.color.public_link,null));

        // Arrival is treated as a send that just succeeded, so resend stays disabled until the
        // first full count ends.
        showSendVerifyCodeSucceedView();
    }

    @OnClick({R.id.account_bt_retry_send_verify_code, R.id.account_bt_reset_pwd}) public void onViewClicked(View view) {
        // ClickFilter, keyed by view id, drops repeated clicks before either action runs.
        if (ClickFilter.filter(view.getId())) return;

        switch (view.getId()) {
            case R.id.account_bt_retry_send_verify_code:
                getP().sendVerifyCode(mUserCard.getAccount());
                break;
            case R.id.account_bt_reset_pwd:
                // Only the verification code is trimmed. The passwords go to the presenter exactly
                // as typed, so leading or trailing spaces count.
                getP().resetPassword(mUserCard, etVerifyCode.getText().toString().trim(), etPwd.getText().toString(), etPwdConfirm.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override public void showSendVerifyCodeSucceedView() {
        btRetrySend.setEnabled(false);
        countDownUtil.start();
    }

    /**
     * The caller reads the result under the keys "account" and "userPassword" with RESULT_OK.
     */
    @Override public void showResetPasswordSucceedView(String account, String pwd) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("userPassword", pwd);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override protected void onDestroy() {
        // Guards against destruction before initView created the countdown.
        if (countDownUtil != null) {
            countDownUtil.release();
        }
        super.onDestroy();
    }
}
