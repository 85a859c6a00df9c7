/*
 * Settings screen that shows the current account and the stored PTZ step, and sends taps on its
 * rows either to other screens or to the logout flow. Views are bound to the annotated fields, and
 * every tap reaches onViewClicked, which drops filtered clicks and dispatches by view id. Logout
 * runs in a fixed order. First a confirm dialog, then an SDK logout call, then an SDK call that
 * resets auth mode to 0. Only when both calls report 0 does it clear the session data and open the
 * login screen. Account and step values are read in onResume rather than initView, so they are
 * reloaded after returning from the screens this fragment opens.
 */
package com.taltalia.eye.config.view.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.account.view.UserSettingActivity;
import com.taltalia.eye.config.view.AboutActivity;
import com.taltalia.eye.config.view.AlarmNotificationSettingActivity;
import com.taltalia.eye.config.view.PtzStepActivity;
import com.taltalia.eye.config.view.PwdProtectActivity;
import com.taltalia.eye.main.adapter.MenuAdapter;
import com.taltalia.eye.main.view.HelloActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.AppUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.qvlib.util.ClickFilter;

public class ConfigFragment extends TitlebarBaseFragment {
    @BindView(R.id.ll_config_account)
    RelativeLayout llAccount;
    @BindView(R.id.config_tv_account)
    TextView tvAccount;
    @BindView(R.id.iv_config_user_name_right_arrow)
    ImageView ivUserNameRightArrow;
    @BindView(R.id.tv_config_pwd_protect)
    TextView tvPwdProtect;
    @BindView(R.id.ll_config_ptz_step)
    LinearLayout llPtzStep;
    @BindView(R.id.tv_config_ptz_step)
    TextView tvPtzStep;
    @BindView(R.id.tv_config_alarm_setting)
    TextView tvAlarmSetting;
    @BindView(R.id.tv_config_help)
    TextView tvHelp;
    @BindView(R.id.tv_config_about)
    TextView tvAbout;
    @BindView(R.id.bt_config_logout)
    Button btLogout;

    @Override
    public int getLayoutId() {
        return R.layout.config_fragment_config;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title-bar menu icon toggles the drawer only when the host is MainActivity; in any
        // other host the tap does nothing.
        setTitlebar(getString(R.string.localesetting_menu), R.drawable.selector_title_menu, view -> {
            if (getActivity()instanceof MainActivity){
                ((MainActivity) getActivity()).toggleDrawer();
            }
        });
        // On Jelly Bean or lower the button shows the sideber_exit text, otherwise the
        // userlogout_menu text.
        btLogout.setText(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN
                ? R.string.sideber_exit
                : R.string.userlogout_menu);
    }

    //显示账号信息
    private void showAccount() {
        // In local login mode the label shows the free_login string, the arrow is hidden and the
        // row is disabled so it cannot open user settings. Otherwise AppVariate.getUser() must
        // return a user here, since its account is read directly.
        boolean isLocalLogin = SpUtil.getInstance().isLocalLogin();
        String account = isLocalLogin ? getString(R.string.free_login)
                : AppVariate.getUser().getAccount();
        tvAccount.setText(account);
        ivUserNameRightArrow.setVisibility(isLocalLogin? View.GONE : View.VISIBLE);
        llAccount.setEnabled(!isLocalLogin);
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter is used; the fragment does all its work itself.
        return null;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void processLogic() {

    }

    @OnClick({R.id.ll_config_account,
            R.id.tv_config_pwd_protect,
            R.id.ll_config_ptz_step,
            R.id.tv_config_alarm_setting,
            R.id.tv_config_help,
            R.id.tv_config_about,
            R.id.bt_config_logout
    })
    public void onViewClicked(View v) {
        // When ClickFilter.filter reports true for this id, the tap is dropped before any screen
        // is started.
        if (ClickFilter.filter(v.getId())) return;

        switch (v.getId()) {
            case R.id.ll_config_account:
                startActivity(UserSettingActivity.class);
                break;
            case R.id.tv_config_pwd_protect:
                startActivity(PwdProtectActivity.class);
                break;
            case R.id.ll_config_ptz_step:
                startActivity(PtzStepActivity.class);
                break;
            case R.id.tv_config_alarm_setting:
                // From Android O, where notification channels exist, the system settings page for
                // this package's channel_alarm channel is opened; earlier versions use the in-app
                // AlarmNotificationSettingActivity instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getAppPackageName(App.getInstance()));
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "channel_alarm");
                    startActivity(intent);
                }else{
                    startActivity(AlarmNotificationSettingActivity.class);
                }
                break;
            case R.id.tv_config_help:
                // Set before the start call so the flag is already true when HelloActivity is
                // created.
                AppVariate.isFromHelpFrag = true;
                startActivity(HelloActivity.class);
                break;
            case R.id.tv_config_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.bt_config_logout:
                showConfirmLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showConfirmLogoutDialog() {
        // Confirm dismisses the dialog and then starts logout; cancel only dismisses it.
        MyDialog2 myDialog2 = new MyDialog2(mContext);
        myDialog2.setMessage(R.string.config_confirm_logout_tip);
        myDialog2.setPositiveClickListener(R.string.general_confirm, () -> {
            myDialog2.dismiss();
            logout();
        });
        myDialog2.setNegativeClickListener(R.string.cancel,myDialog2::dismiss);

        myDialog2.show();
    }

    private void logout(){
        // Loading is shown before the asynchronous SDK logout and hidden on every exit path of the
        // callbacks, except the early return taken when the views are already unbound.
        showLoading();
        QvOpenSDK.getInstance().loginOut(result -> {
            if (llAccount == null) {
                //views already unbound
                return;
            }
            // A non-zero result is an error code; it is shown and none of the local session data
            // is cleared.
            if (result != 0) {
                hideLoading();
                showResult(result);
                return;
            }
            // The local user and auth mode are cleared before the SDK auth mode is reset, so they
            // stay cleared even if that second call fails.
            AppVariate.setUser(null);
            AppVariate.setAuthMode(0);
            QvOpenSDK.getInstance().setAuthMode(0, authRet -> {
                hideLoading();
                if(authRet!=0){
                    showResult(authRet);
                    return;
                }
                // The shared device list and the pending-share list are emptied so no devices of
                // the logged-out account remain in memory.
                DeviceManager.getDeviceList().clear();
                DeviceManager.getWaitAcceptShareDevList().clear();
                AppVariate.isLoginSuccess = false;
                clearAppInfo();
                // The fragment may have been detached while waiting for the callback, leaving no
                // activity to start the login screen from.
                if (getActivity() == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // The menu selection is reset to PreviewFragmentQv before MainActivity finishes.
                MenuAdapter.setSelectedFragmentTag("PreviewFragmentQv");
                ((MainActivity) getActivity()).finish();
            });
        });
    }

    //清除相关的数据
    private void clearAppInfo() {
        // Stored flags are reset before the activity check, so they are cleared even when the
        // fragment is detached; only cancelling notifications needs the activity.
        SpUtil.getInstance().setIsLogin(false);
        SpUtil.getInstance().setLocalLogin(false);
        SpUtil.getInstance().setIsClickedCancel(true);
        if (getActivity() == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh; the values are read again the next time it resumes
        // while visible.
        if (isHidden()) return;

        showAccount();
        // The stored int step is shown as its decimal text; for example, 5 shows as "5".
        String ptzStep = Integer.toString(SpUtil.getInstance().getCloudStep());
        tvPtzStep.setText(ptzStep);

    }
}
