/*
 * Base for job tests that drive the real screens under Robolectric. setUp points the app's
 * settings at a CloudStandIn shared by the test class, marks the app status normal, sets a Wi-Fi
 * connection and grants storage permissions. The static helpers build on each other: loginScreen()
 * runs StartActivity up to login, newAccount() registers through the SDK, and logIn() fills the
 * form and taps. loggedIn() chains these three into a MainActivity controller and keeps the email
 * in account. Waiting is delegated to StartJobsTest.await, so the looper is handled the same way
 * in both test groups.
 */
package com.taltalia.eye;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.*;
import android.widget.*;

import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.main.view.*;
import com.taltalia.eye.publico.manager.AppStatusManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.openapi.QvOpenSDK;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the account and settings job tests: cloud stand-in, the app's start and login, taps. */
public abstract class JobsTestBase {
    public static final String PWD = "Passw0rd!";
    /**
     * Zero before the first server of the JVM starts, then that server's port, which every later
     * class's server reuses.
     */
    protected static int port;
    public static String account;

    /** One cloud per class (the SDK keeps its server), the server setting, permissions. */
    @Before
    public void setUp() {
        // A server still running from an earlier test of this class is reused; after stopCloud,
        // the next class starts a new one on the same port.
        if (CloudStandIn.current() == null) {
            port = CloudStandIn.start(port).getPort();
        }
        SpUtil.getInstance().setServerAddress("127.0.0.1");
        SpUtil.getInstance().setServerPort(String.valueOf(port));
        // as StartActivity sets it, for screens a test opens itself
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // Wi-Fi: Robolectric's default, mobile data, makes preview warn
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Butterknife enables clicks again by a looper message: run it before the looper reset. */
    @After
    public void settle() {
        StartJobsTest.settle();
    }

    @AfterClass
    public static void stopCloud() {
        if (CloudStandIn.current() != null) {
            CloudStandIn.current().stop();
        }
    }

    /** The active network: of that type, none for -1. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network at all; otherwise the active network is a
        // connected NetworkInfo of that type, for example ConnectivityManager.TYPE_WIFI as setUp
        // passes.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void await(BooleanSupplier done) {
        StartJobsTest.await(done);
    }

    /** The next screen a started; of the given class unless that is null. */
    public static Intent next(Activity a, Class<?> to) {
        Intent[] out = new Intent[1];
        // Polls until the Activity has started something; the assertion then compares class names,
        // so a different screen opening fails the test.
        await(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        if (to != null) {
            assertEquals(to.getName(), out[0].getComponent().getClassName());
        }
        return out[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent i) {
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** A tap later than the click filter's interval after the last one. */
    public static void click(Activity a, int id) {
        // 600 ms of looper time run first, which also delivers anything still queued before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.findViewById(id).performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String message(android.app.Dialog d) {
        return ((TextView) d.findViewById(R.id.publico_tv_dialog_message)).getText().toString();
    }

    /** Waits for a toast: a string or a string resource. */
    public static void awaitToast(Object t) {
        // Example: awaitToast(R.string.PASS_ERROR) waits for that resource's resolved text, while
        // a String is compared as given; any other type fails the cast.
        String s = t instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) t) : (String) t;
        await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's start (SDK start included) up to its login screen. */
    public static LoginActivity loginScreen() {
        SpUtil.getInstance().setSkipGuide(true);
        // Skip-guide is set first so StartActivity goes straight to login, and LoginActivity is
        // built with the Intent it started.
        return open(LoginActivity.class, next(open(StartActivity.class, null), LoginActivity.class));
    }

    /** A new account registered in the cloud (after the SDK start). */
    public static String newAccount() {
        // Made unique by nanoTime alone; registration must answer 0, and every account shares the
        // PWD password.
        String email = "acct" + System.nanoTime() + "@example.com";
        AtomicReference<Integer> ret = new AtomicReference<>();
        QvOpenSDK.getInstance().accountRegisterByEmail(email, PWD, ret::set);
        await(() -> ret.get() != null);
        assertEquals(0, (int) ret.get());
        return email;
    }

    public static void logIn(LoginActivity login, String email, String pwd) {
        type(login, R.id.account_et_email, email);
        type(login, R.id.account_et_password, pwd);
        click(login, R.id.bt_login);
    }

    public static boolean shown(MainActivity main, String tag) {
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but not visible counts as not shown.
        return f != null && f.isVisible();
    }

    public static MainActivity settings(MainActivity main) {
        // Waits until the fragment under that tag is visible, which takes the main looper running
        // after switchFragment returns.
        main.switchFragment("ConfigFragment");
        await(() -> shown(main, "ConfigFragment"));
        return main;
    }

    /** Start, a new account logged in on the login screen, and the main screen it opens. */
    public static ActivityController<MainActivity> loggedIn() {
        LoginActivity login = loginScreen();
        // Kept in the static account so a test can log in with it again after this returns.
        account = newAccount();
        return toMain(login, account, PWD);
    }

    protected static ActivityController<MainActivity> toMain(LoginActivity login, String email, String pwd) {
        logIn(login, email, pwd);
        // The controller is returned after setup() rather than the Activity, so a test can drive
        // later lifecycle steps itself.
        return Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup();
    }
}
