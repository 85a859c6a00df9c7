/*
 * Abstract base for the app's MVP activities. On creation it checks AppStatusManager, and if the
 * process was not started normally it resets the login state and relaunches StartActivity in a new
 * process. Error codes and result codes are turned into text by DeviceHelper for toasts and
 * messages. The class also offers helpers for snackbars, toasts, reading and writing TextView
 * text, and returning to MainActivity.
 */
package com.taltalia.eye.publico.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qing.mvpart.base.QvActivity;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.eye.publico.manager.AppStatusManager;
import com.taltalia.eye.publico.util.SnackBarUtil;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvToastUtil;

public abstract class BaseActivity<P extends IPresenter> extends QvActivity<P> implements IView {
    public static final String BASE_INTENT_BUNDLE = "BASE_INTENT_BUNDLE";

    @Override
    public void processLogic() {
    }

    @Override
    public void setListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this check fails, restartApp ends by killing the current process.
        if (!AppStatusManager.getInstance().isNormalStart()) {
            LogUtil.e(TAG, "应用在后台被强杀，重启应用");
            restartApp(this, StartActivity.class);
        }
    }

    /**
     * Same steps as App.restartApp. It clears the login, local-login and clicked-cancel flags,
     * cancels notification 1, and starts startActivity as the root of a cleared new task. The
     * process is killed only after the start request has been sent.
     */
    private void restartApp(Activity activity, Class<?> startActivity){
        SpUtil.getInstance().setIsLogin(false);
        SpUtil.getInstance().setLocalLogin(false);
        SpUtil.getInstance().setIsClickedCancel(false);

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);

        Intent intent = new Intent(activity, startActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void showError(int code, String msg) {
        // The toast shows the caller's message, a line break, then DeviceHelper's text for the
        // code, requested with false as the second argument.
        QvToastUtil.showS(msg + "\n" + DeviceHelper.getInstance().getSdkResult(code, false));
    }

    protected void showSnackBar(View view, int resId) {
        SnackBarUtil.Show(view, getString(resId));
    }

    protected void showSnackBar(View view, String msg) {
        SnackBarUtil.Show(view, msg);
    }

    @Override
    public void showResult(int resultCode) {
        // The result code is turned into text by DeviceHelper and shown through the base class's
        // showMessage.
        showMessage(DeviceHelper.getInstance().getSdkResult(resultCode));
    }

    protected void backToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The callback receives the intent from createIntent before it is started, so callers can add
     * extras to it. The activity finishes after the launch.
     */
    protected void backToMain(IntentCallBack toIntent) {
        Intent intent = createIntent(MainActivity.class);
        toIntent.onStart(intent);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断EditText或TextView中是否为空值.
     *
     * @param groupEdit EditText，TextView
     * @return 是否空值
     */
    public boolean isEmpty(Object groupEdit) {
        // A null argument throws NullPointerException instead of counting as empty. Any object
        // that is not a TextView counts as empty, because getText returns "" for it; for example,
        // isEmpty(new Object()) logs an error and returns true.
        if (groupEdit == null) {
            throw new NullPointerException();
        }
        if (TextUtils.isEmpty(getText(groupEdit))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否为空值.
     *
     * @return 是否空值
     */
    public boolean isEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取EditText或者TextView上的内容.
     *
     * @param object TextView,EditText对象
     * @return String 内容
     */
    public String getText(Object object) {
        // EditText is a subclass of TextView, so this one check covers both.
        if (object instanceof TextView) {
            return (((TextView) object).getText().toString());
        } else {
            LogUtil.e("类型转换异常");
            return "";
        }
    }

    /**
     * 向TextView或EditText中写入非空数据
     */
    public void setText(Object groupEdit, String string) {
        // A null or empty string never overwrites existing text. Null targets and objects that are
        // not TextViews are ignored without any error.
        if (isEmpty(string)) {
            return;
        }
        if (groupEdit == null) {
            return;
        }
        if (groupEdit instanceof TextView) {
            ((TextView) groupEdit).setText(string);
        }
    }

    protected LayoutInflater getInflater() {
        return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void toast(String msg) {
        QvToastUtil.showS(msg);
    }

    public void toast(int msg) {
        QvToastUtil.showS(msg);
    }

    protected Activity getContext() {
        // Returns the mContext field kept by QvActivity.
        return mContext;
    }

    @Override
    protected boolean isDarkFont() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.colorPrimary;
    }
}
