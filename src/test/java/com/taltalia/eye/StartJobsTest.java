/*
 * Tests what happens from process start up to the login screen under Robolectric. That covers the
 * database at startup, the choice between guide and login, refused storage permission, the
 * start-up password dialog, the guide pages, login form state, and going back through start after
 * a process kill. One CloudStandIn per class is shared through the static port. The class also
 * supplies await() and settle(), which JobsTestBase and AppRun reuse. Each test builds its
 * Activity directly and reads the next started Intent instead of letting the framework launch it.
 * SpUtil settings decide the path StartActivity takes, so each test stores the ones it relies on
 * before building the screen.
 */
package com.taltalia.eye;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.main.view.HelloActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.database.AppDatabase;
import com.taltalia.eye.publico.manager.AppStatusManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start jobs: process start, launch screen, start-up lock, guide, login form, recovery. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Zero before the first server of the JVM starts, then that server's port, kept for every
     * later class.
     */
    private static int port;

    @Before
    public void setUp() {
        // one cloud per class, always on the port of the first start: the SDK keeps its server
        if (CloudStandIn.current() == null) {
            port = CloudStandIn.start(port).getPort();
        }
        SpUtil.getInstance().setServerAddress("127.0.0.1");
        SpUtil.getInstance().setServerPort(String.valueOf(port));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void settleAfter() {
        StartJobsTest.settle();
    }

    @AfterClass
    public static void stopCloud() {
        if (CloudStandIn.current() != null) {
            CloudStandIn.current().stop();
        }
    }

    /**
     * Each round advances the looper clock by 100 ms, so delayed messages also run, then parks 10
     * ms of real time for other threads; after 20 s of wall time the test fails.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(10000000);
        }
    }

    /** Runs the main looper until it has been quiet for 300 ms, so answers still in flight land in this test. */
    public static void settle() {
        // quiet is reset each time the looper had work, so the loop ends after 300 ms with nothing
        // queued or after 5 s in any case; example: a message posted 200 ms in restarts the 300 ms
        // count.
        long quiet = System.currentTimeMillis();
        long end = quiet + 5000;
        while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends settling early without failing the test.
                return;
            }
        }
    }

    private static Intent next(Activity a) {
        Intent[] out = new Intent[1];
        await(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void processStartOpensTheDatabase() {
        // The lookup of an unknown account and alarm must come back null, which takes the database
        // being queryable once the process has started.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNull(AppDatabase.getReadAlarmInfo("account", "alarm"));
    }

    @Test
    public void launchShowsGuideFirstThenLogin() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With nothing stored yet, the first start goes to the guide and StartActivity finishes
        // itself.
        assertEquals(HelloActivity.class.getName(), target(next(first)));
        assertTrue(first.isFinishing());

        // Set after the first launch, so the second StartActivity in the same test opens login
        // instead.
        SpUtil.getInstance().setSkipGuide(true);
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), target(next(later)));
    }

    @Test
    public void refusedStorageOffersTheSettingsDialogAgainAfterARetry() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two rounds show the settings dialog returns after a retry, not only the first time: each
        // round denies both permissions of the last request, presses the neutral button, runs the
        // looper and taps the layout to retry.
        for (int refusal = 0; refusal < 2; refusal++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
            start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue("refusal " + refusal, settings.isShowing());
            settings.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            start.findViewById(R.id.main_fl_layout).performClick();
        }
    }

    @Test
    public void startUpLockRefusesWrongPassword() {
        SpUtil.getInstance().setSkipGuide(true);
        SpUtil.getInstance().setPasswordProtect(true);
        SpUtil.getInstance().setPasswordProtectNumber("2468");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The lock dialog only appears after looper work, so the test waits until the latest
        // dialog is a MyDialog2.
        await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog2);
        Dialog lock = ShadowDialog.getLatestDialog();

        ((EditText) lock.findViewById(R.id.publico_et_dialog_input)).setText("1357");
        lock.findViewById(R.id.publico_bt_dialog_positive).performClick();
        assertTrue(lock.isShowing());
        assertEquals(start.getString(R.string.PASS_ERROR), ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the dialog up, toasts PASS_ERROR and starts no screen.
        assertNull(shadowOf(start).getNextStartedActivity());

        ((EditText) lock.findViewById(R.id.publico_et_dialog_input)).setText(" 2468 ");
        // The right password with spaces around it is accepted, so the input must be compared
        // without those spaces.
        lock.findViewById(R.id.publico_bt_dialog_positive).performClick();
        assertFalse(lock.isShowing());
        assertEquals(LoginActivity.class.getName(), target(next(start)));
    }

    @Test
    public void guideHasFivePagesAndEndsAtLogin() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
        ViewPager pager = hello.findViewById(R.id.view_pager);
        // Five guide pages; the start button both stores skip-guide and opens login.
        assertEquals(5, pager.getAdapter().getCount());
        hello.findViewById(R.id.ButtonStart).performClick();
        assertTrue(SpUtil.getInstance().getSkipGuide());
        assertEquals(LoginActivity.class.getName(), target(next(hello)));
    }

    @Test
    public void loginFormRestoresSavedAccountAndTogglesPassword() {
        SpUtil.getInstance().setAccount("saved@example.com");
        SpUtil.getInstance().setPassword("Passw0rd!");
        SpUtil.getInstance().setRememberPwd(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = login.findViewById(R.id.account_et_password);
        CheckBox remember = login.findViewById(R.id.cb_login_remember_pwd);
        CheckBox auto = login.findViewById(R.id.cb_login_auto_login);
        assertEquals("saved@example.com", ((EditText) login.findViewById(R.id.account_et_email)).getText().toString());
        assertEquals("Passw0rd!", pwd.getText().toString());
        assertTrue(remember.isChecked());

        // Checking auto-login is written to SpUtil at once; unchecking remember then also unchecks
        // auto-login and stores remember as off.
        auto.setChecked(true);
        assertTrue(SpUtil.getInstance().getAutoLogin());
        remember.setChecked(false);
        assertFalse(auto.isChecked());
        assertFalse(SpUtil.getInstance().getRememberPwd());

        // The field gets a 400 by 60 layout so the ACTION_UP at x=399, y=30 lands inside it at the
        // right edge; the first such event shows plain text and the second hides it again.
        pwd.layout(0, 0, 400, 60);
        int visibleBefore = pwd.getInputType();
        pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 399, 30, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
        pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 399, 30, 0));
        assertNotEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
        // The input type read before the touches carries the password variation bit, so the field
        // starts hidden.
        assertNotEquals(0, visibleBefore & InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Test
    public void screenRestoredAfterKillGoesBackThroughStart() {
        // A force-killed status with the login flag set makes LoginActivity, after only create(),
        // start StartActivity and clear the stored login state.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_FORCE_KILLED);
        SpUtil.getInstance().setIsLogin(true);
        LoginActivity restored = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertEquals(StartActivity.class.getName(), target(next(restored)));
        assertFalse(SpUtil.getInstance().hasLogin());
    }
}
