/*
 * Runs the launch screen: duplicate launches finish at once, a real launch marks the app status
 * normal and asks for external storage permission, and a grant hands control to the presenter's
 * initApp. The presenter answers through the StartContract.View methods, either with the password
 * dialog or with showInitCompleted, which moves on after a two-second pause. A refusal opens a
 * settings dialog whose retry action calls checkPermission again, and tapping the root layout
 * retries the same check.
 */
package com.taltalia.eye.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.main.contract.StartContract;
import com.taltalia.eye.main.model.StartModel;
import com.taltalia.eye.main.presenter.StartPresenter;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.manager.AppStatusManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.QvPermissionUtils;

import java.util.List;

public class StartActivity extends BaseActivity<StartPresenter> implements StartContract.View {

    @BindView(R.id.main_fl_layout)
    FrameLayout flLayout;

    /**
     * Holds the last settings dialog so that both failure callbacks can test whether one is
     * already on screen.
     */
    private AlertDialog dialogPermission;
    private static boolean IS_PWD_PORTECT_STATE = false;

    @Override
    public StartPresenter createPresenter() {
        return new StartPresenter(new StartModel(),this);
    }

    @Override
    protected boolean onPreStart() {
        // The presenter is assigned ahead of the early return, so it is set on both paths.
        mPresenter=createPresenter();
        // Finishes when this activity isn't its task's root, or when the intent only brought an
        // existing task forward, such as tapping the launcher icon while the app already runs;
        // false is returned on that path.
        if (!isTaskRoot() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return false;
        }
        // The status is set only on the path that continues start-up.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_start;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Nothing is initialised until storage access is granted, because initApp runs only from
        // the success callback.
        checkPermission();
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void showPwdProtectDialog(boolean isFistStart) {
        // The input is masked, capped at 60 bytes and given the regex [<>] as its filter.
        MyDialog2 dialog = new MyDialog2(mContext);
        dialog.setMessage(R.string.enter_pass);
        dialog.setEditHintText(R.string.pwd_register);
        dialog.setEtInputMaxBytes(60);
        dialog.setEtInputFilterRegex("[<>]");
        dialog.setEditPwd(true);
        dialog.setPositiveClickListener(
                R.string.general_confirm, () -> {
                    // The trimmed input must equal the stored number exactly; a mismatch shows an
                    // error and keeps the dialog open for another try.
                    String editText = dialog.getEditText().trim();
                    if (!SpUtil.getInstance().getPasswordProtectNumber().equals(editText)) {
                        showMessage(R.string.PASS_ERROR);
                        return;
                    }
                    dialog.dismiss();
                    showInitCompleted(isFistStart);
                });
        // Cancelling closes the activity as well, so no next screen is opened.
        dialog.setNegativeClickListener(R.string.cancel, () -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @Override
    public void showInitCompleted(boolean isFistStart) {
        // After 2000 ms this opens HelloActivity when isFistStart is true and LoginActivity
        // otherwise, then finishes so that Back doesn't return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFistStart){
                    startActivity(HelloActivity.class);
                }else {
                    startActivity(LoginActivity.class);
                }
                finish();
            }
        }, 2000);
    }

    @OnClick(R.id.main_fl_layout)
    public void onViewClicked() {
        checkPermission();
    }

    private void checkPermission() {
        // A grant leads to getP().initApp(); the two failure callbacks differ only in whether the
        // user chose not to be asked again.
        QvPermissionUtils.externalStorage(this, new QvPermissionUtils.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                getP().initApp();
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                // A new settings dialog is only shown when none is showing, so repeated refusals
                // don't stack dialogs. Its retry action calls checkPermission again.
                if (dialogPermission == null || !dialogPermission.isShowing()) {
                    dialogPermission = QvPermissionUtils.showSettingDialog2(mContext, StartActivity.this::checkPermission);
                }
            }

            @Override
            public void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions) {
                // A permanent refusal is treated like an ordinary one, with the same guard against
                // a second dialog.
                if (dialogPermission == null || !dialogPermission.isShowing()) {
                    dialogPermission = QvPermissionUtils.showSettingDialog2(mContext, StartActivity.this::checkPermission);
                }
            }
        });
    }
}
