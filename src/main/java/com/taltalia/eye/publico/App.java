/*
 * Application subclass that sets up the process when it starts. After the base class's own setup
 * it runs these steps in order: the qvlib core and its logging, the encrypted DBFlow database, the
 * player log switch, the device password-change listener, the crash reporter, and the share
 * manager. It also keeps two pieces of app-wide state: a back-key flag that a daemon Timer clears
 * after a configurable delay, and a run flag. restartApp clears the saved login state, starts the
 * given activity as the root of a new task, and then kills the current process.
 */
package com.taltalia.eye.publico;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.Player.Source.LogOut;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.database.AppDatabase;
import com.taltalia.eye.publico.database.SQLCipherHelperImpl;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.share.manager.DeviceShareManager;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvlib.QvLibCore;
import com.taltalia.qvlib.base.QvBaseApp;
import com.taltalia.qvlib.helper.QvAppReportHelper;
import com.taltalia.qvlib.util.QvEncryptKeyStoreUtil;
import com.taltalia.qvlib.util.QvPermissionUtils;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class App extends QvBaseApp {

    /**
     * Only the task that excuteExitTimerTask schedules writes to this flag in this class, and it
     * always sets it back to false.
     */
    public boolean backKeyPressed = false;// 记录是否有首次按键
    /**
     * The true argument makes this a daemon timer, so its thread does not keep the process alive.
     * Every scheduled exit task runs one at a time on this single thread.
     */
    private Timer timer = new Timer(true);
    /**
     * Delay in milliseconds before backKeyPressed is cleared. 1500 is also the lowest value that
     * setBackKeyPressedDuration accepts.
     */
    private int backKeyPressedDuration = 1500;
    /**
     * Starts as true, and only setRun changes it here.
     */
    private boolean isRun = true;

    /**
     * The activity start and stop hooks of the base class are left empty, so these events trigger
     * nothing at app level.
     */
    @Override
    protected void onActivityStarted(Activity activity) {

    }

    @Override
    protected void onActivityStopped(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initQvLib runs first, so the keystore, the qvlib core and the custom logger exist before
        // the database and the managers below are set up.
        initQvLib();
        initDBflow();
        // Player log output follows the same debug-mode flag from SpUtil that initQvLib passes to
        // the report helper.
        LogOut.isShow = SpUtil.getInstance().isDebugMode();
        DeviceManager.receiveDevPwdChange();
        // The third argument, true, switches on the crash reporter's debug mode.
        CrashReport.initCrashReport(this.getApplicationContext(),
                "YOUR_BUGLY_APP_ID",
                true);
        DeviceShareManager.getInstance().init(this);
    }

    /**
     * Values under 1500 ms are ignored without notice. For example, 1000 keeps the current delay,
     * while 2000 replaces it.
     */
    public void setBackKeyPressedDuration(int backKeyPressedDuration) {
        if (backKeyPressedDuration >= 1500) {
            this.backKeyPressedDuration = backKeyPressedDuration;
        }
    }

    /**
     * Each call schedules a new one-shot task, so repeated calls queue several resets. The delay
     * is read at call time, so a later change to backKeyPressedDuration does not move tasks that
     * are already queued.
     */
    public void excuteExitTimerTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                backKeyPressed = false;
            }
        };
        timer.schedule(task, backKeyPressedDuration);
    }

    public boolean isRun() {
        return isRun;
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    /**
     * The three saved flags are cleared and notification id 1 is cancelled before the relaunch.
     * CLEAR_TASK must be paired with NEW_TASK; together they make startActivity the root of a
     * fresh task with the old activities removed. The start request goes to the system before
     * killProcess ends this process, so the launch comes up in a new process.
     */
    public void restartApp(Activity activity, Class<?> startActivity){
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

    /**
     * FlowManager.init is called twice: first with defaults, then with a config that registers
     * AppDatabase with SQLCipherHelperImpl as its open helper, built through the constructor
     * reference.
     */
    public void initDBflow() {
        FlowManager.init(this);
        FlowManager.init(FlowConfig
                .builder(this)
                .addDatabaseConfig(new DatabaseConfig.Builder(AppDatabase.class).openHelper(SQLCipherHelperImpl::new)
                        .build())
                .build());
    }

    private void initQvLib() {
        QvEncryptKeyStoreUtil.initKeyStore();
        QvLibCore.getInstance().init("com.dvx.eyepro");
        // The lambda rebuilds its text on every call. The timestamp, the application id and the
        // version code are fixed values, while the server ip and port are read from SpUtil each
        // time, so the text always shows the server currently saved.
        QvAppReportHelper.getInstance().initLogUtil(SpUtil.getInstance().isDebugMode(), () ->
                String.format("编译时间 %s" +
                                "\nApp application id: %s" +
                                "\nApp Version Code: %s" +
                                "\n当前连接的服务器 %s : %s",
                        new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA).format(new Date(1600070940808L)),
                        "com.dvx.eyepro",
                        2,
                        SpUtil.getInstance().getAppServiceIp(),
                        SpUtil.getInstance().getAppServicePort()));
        // Routes every level of LogUtil's custom logger to qvlib's LogUtil. Forms that take a
        // Throwable append throwable.toString() directly after the message with no separator, so
        // only the exception class and its message are logged, not the stack trace. A null
        // throwable throws NullPointerException in these methods.
        LogUtil.customLogger = new LogUtil.CustomLogger() {
            @Override
            public void d(String tag, String message) {
                com.taltalia.qvlib.util.LogUtil.d(tag, message);
            }

            @Override
            public void d(String tag, String message, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.d(tag, message + throwable.toString());
            }

            @Override
            public void e(String tag, String message) {
                com.taltalia.qvlib.util.LogUtil.e(tag, message);
            }

            @Override
            public void e(String tag, String message, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.e(tag, message + throwable.toString());
            }

            @Override
            public void i(String tag, String message) {
                com.taltalia.qvlib.util.LogUtil.i(tag, message);
            }

            @Override
            public void i(String tag, String message, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.i(tag, message + throwable.toString());
            }

            @Override
            public void v(String tag, String message) {
                com.taltalia.qvlib.util.LogUtil.v(tag, message);
            }

            @Override
            public void v(String tag, String message, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.v(tag, message + throwable.toString());
            }

            @Override
            public void w(String tag, String message) {
                com.taltalia.qvlib.util.LogUtil.w(tag, message);
            }

            @Override
            public void w(String tag, String message, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.w(tag, message + throwable.toString());
            }

            @Override
            public void w(String tag, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.w(tag, throwable.toString());
            }

            @Override
            public void wtf(String tag, String message) {
                // All three wtf forms are logged at warning level, not as a separate level.
                com.taltalia.qvlib.util.LogUtil.w(tag, message);
            }

            @Override
            public void wtf(String tag, String message, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.w(tag, message + throwable.toString());
            }

            @Override
            public void wtf(String tag, Throwable throwable) {
                com.taltalia.qvlib.util.LogUtil.w(tag, throwable.toString());
            }
        };
        // The five string resource ids are positional, so their order must match what
        // QvPermissionUtils.init expects.
        QvPermissionUtils.init(R.string.permission_request_failure
                ,R.string.permission_message_permission_failed
                ,R.string.permission_resume
                , R.string.cancel
                ,R.string.key_setting
                );
    }
}
