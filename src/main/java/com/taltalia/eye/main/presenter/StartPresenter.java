/*
 * Runs app startup once per presenter. It logs the app name and version, turns on SDK logging,
 * marks the user as logged out and clears notifications, then asks the model to initialise the
 * SDK. When that finishes, the view shows either the password-protect dialog or the finished
 * startup, and is told whether this is the first start.
 */
package com.taltalia.eye.main.presenter;

import android.app.NotificationManager;
import android.content.Context;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.main.contract.StartContract;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.util.AppUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.sdk.core.helper.SdkClientCoreHelper;
import com.taltalia.qvlib.util.LogUtil;

public class StartPresenter extends BasePresenter<StartContract.Model, StartContract.View> implements StartContract.Presenter{
    private boolean isInit = false;

    public StartPresenter(StartContract.Model model, StartContract.View mView) {
        super(model, mView);
    }

    @Override
    public void initApp() {
        // The flag is set before any work starts, so a second call does nothing, even while SDK
        // init is still running.
        if (isInit){
            return;
        }
        isInit = true;
        initAppParam();
        // Whatever errorCode arrives, the next step depends only on stored flags. The dialog is
        // shown when password protect is on and the user has not clicked cancel.
        getM().initSdk(errorCode -> {
            if (!isViewAttached()) return;
            if (getM().isPwdProtect()&&!SpUtil.getInstance().getIsClickedCancel()) {
                getV().showPwdProtectDialog(getM().isFirstStart());
            } else {
                getV().showInitCompleted(getM().isFirstStart());
            }
        });
    }

    @Override
    public void setPwdProtect() {
    }

    /**
     * 初始化app参数
     */
    private void initAppParam() {
        LogUtil.i("qualvision", App.getInstance().getString(R.string.app_name) + "--version="+ AppUtils.getAppVersionName(App.getInstance()));
        openSdkLog();
        // Every start resets the stored login state to false, so a session from an earlier run is
        // not treated as active.
        SpUtil.getInstance().setIsLogin(false);
        NotificationManager nManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nManager != null){
            nManager.cancelAll();
        }
    }

    /**
     * 开启sdk日志开关
     */
    private void openSdkLog() {
        // The static flag means the SDK log switch is set only while the flag is false, so later
        // presenters skip the call.
        if (!AppVariate.IS_OPEN_SDK_LOG) {
            AppVariate.IS_OPEN_SDK_LOG = true;
            LogUtil.i("qualvision", "open sdk log");
            SdkClientCoreHelper.getInstance().setSdkLogSwitch(true);
        }
    }
}
