/*
 * Drives the main screen and the settings screens through real activities under Robolectric. It
 * covers fragment switches made by bus event and by notification intent, the mobile-data warning
 * dialog, the about, privacy-policy and debug screens reached from the login screen, the settings
 * list with its PTZ step picker, and the password-protection and alarm-notification screens. Each
 * test builds its screens with helpers inherited from JobsTestBase, acts by clicks and typed text,
 * then asserts what is shown and what SpUtil or the static flags on Constants now hold.
 */
package com.taltalia.eye.config;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.taltalia.eye.*;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.config.view.*;
import com.taltalia.eye.debug.view.DebugActivity;
import com.taltalia.eye.main.adapter.MenuAdapter;
import com.taltalia.eye.main.event.SwitchFragmentEvent;
import com.taltalia.eye.main.view.*;
import com.taltalia.eye.publico.activity.WebCommonActivity;
import com.taltalia.eye.publico.common.*;
import com.taltalia.eye.publico.event.AlarmPushEvent;
import com.taltalia.eye.publico.util.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static com.taltalia.eye.main.view.MainActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs and the settings screens, reached from the main or the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends JobsTestBase {
    @Test
    public void mainScreenFollowsEventsAndNotificationTaps() {
        // The controller is kept, not only the activity, because notification taps below must be
        // delivered to this running activity through newIntent.
        ActivityController<MainActivity> c = loggedIn();
        MainActivity main = c.get();
        ListView menu = main.findViewById(R.id.lv_menu_list);
        // Posting SwitchFragmentEvent on the default bus makes the same switch a menu tap would;
        // shown() is then polled until the playback fragment is displayed.
        EventBus.getDefault().post(new SwitchFragmentEvent(FRAGMENT_TAG_PLAYBACK));
        await(() -> shown(main, FRAGMENT_TAG_PLAYBACK));
        // Menu row 1 is built fresh from the adapter; its checked box shows the menu highlight
        // follows a switch made by event, not only by a tap on the menu.
        assertTrue(((CheckBox) menu.getAdapter().getView(1, null, menu).findViewById(R.id.main_cb_menu_title)).isChecked());

        // a notification tap: the alarm list for an alarm, share management otherwise
        c.newIntent(new Intent(main, MainActivity.class).putExtra("push_channel_id", "channel_alarm"));
        await(() -> shown(main, FRAGMENT_TAG_ALARM));
        // Both the shown fragment and the adapter's selected tag must change, so the menu and the
        // content stay in step.
        assertEquals(FRAGMENT_TAG_ALARM, ((MenuAdapter) menu.getAdapter()).getSelectedFragmentTag());
        c.newIntent(new Intent(main, MainActivity.class).putExtra("push_channel_id", "channel_share"));
        await(() -> shown(main, FRAGMENT_TAG_DEVICE_SHARE_MANAGE));

        // After the alarm push event, menu row 4 gets a right-hand drawable; getCompoundDrawables
        // orders them left, top, right, bottom, so index 2 is the right one.
        EventBus.getDefault().post(new AlarmPushEvent(true));
        TextView alarmRow = menu.getAdapter().getView(4, null, menu).findViewById(R.id.main_cb_menu_title);
        assertNotNull(alarmRow.getCompoundDrawables()[2]);
    }

    /** After a switch to that network: the mobile-data warning shown, or null. */
    private static Dialog warning(MainActivity main, int type) {
        // The broadcast is what makes the app notice the changed network, and idling the main
        // looper runs its receiver and any dialog it shows before the dialogs are scanned.
        network(type);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // getShownDialogs keeps every dialog shown so far, even dismissed ones, so only a dialog
        // still showing, with a message view holding the warning text, counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.publico_tv_dialog_message) != null
                    && message(d).equals(main.getString(R.string.network_to_mobile_warning))) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void mobileDataWhilePlayingWarnsUntilBackOnWifi() {
        // A first switch to mobile data warns, and Continue dismisses the dialog and sets both
        // continue flags.
        MainActivity main = loggedIn().get();
        Dialog first = warning(main, ConnectivityManager.TYPE_MOBILE);
        first.findViewById(R.id.publico_bt_dialog_positive).performClick();
        assertTrue(!first.isShowing() && Constants.isClickedContinue && Constants.isClickedContinueInPreview);
        // While the continue flags are set, another switch to mobile data raises no new warning.
        assertNull(warning(main, ConnectivityManager.TYPE_MOBILE));
        // Going back to Wi‑Fi clears isClickedContinue, so the next switch to mobile data warns
        // again, and Cancel on that dialog sets isClickedCancel.
        assertNull(warning(main, ConnectivityManager.TYPE_WIFI));
        assertFalse(Constants.isClickedContinue);
        warning(main, ConnectivityManager.TYPE_MOBILE).findViewById(R.id.publico_bt_dialog_negative).performClick();
        assertTrue(Constants.isClickedCancel);
    }

    @Test
    public void aboutWithPrivacyPolicyAndDebugFromTheLoginScreen() {
        LoginActivity login = loginScreen();
        // The settings icon stays hidden on the login screen until debug mode is on, as the second
        // half of this test shows.
        assertEquals(View.GONE, login.findViewById(R.id.account_iv_setting).getVisibility());
        click(login, R.id.account_iv_about);
        AboutActivity about = open(AboutActivity.class, next(login, AboutActivity.class));
        assertTrue(text(about, R.id.config_tv_about_version).contains(about.getString(R.string.app_name)));
        click(about, R.id.config_tv_about_privacy_policy);
        WebCommonActivity web = open(WebCommonActivity.class, next(about, WebCommonActivity.class));
        // The shadow WebView records the last URL loaded, so the exact privacy-policy address is
        // checked without any network.
        assertEquals("https://vendor.example/privacy-policy.html",
                shadowOf((WebView) web.findViewById(R.id.public_webview)).getLastLoadedUrl());

        SpUtil sp = SpUtil.getInstance();
        // The debug flag is stored first, so the login screen opened afterwards shows the settings
        // icon, and that icon now opens DebugActivity.
        sp.setIsDebugMode(true);
        login = open(LoginActivity.class, null);
        click(login, R.id.account_iv_setting);
        DebugActivity debug = open(DebugActivity.class, next(login, DebugActivity.class));
        assertEquals("127.0.0.1", text(debug, R.id.debug_et_server_address));
        assertEquals(sp.getServerPort(), text(debug, R.id.debug_et_server_port));
        type(debug, R.id.debug_et_server_port, "18099");
        click(debug, R.id.debug_bt_save);
        // Saving asks for confirmation; on the positive button the app restarts from StartActivity
        // with FLAG_ACTIVITY_CLEAR_TASK, so the whole task comes back up using the new port, which
        // is then read back from SpUtil.
        ShadowDialog.getLatestDialog().findViewById(R.id.publico_bt_dialog_positive).performClick();
        assertNotEquals(0, next(debug, StartActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("18099", sp.getServerPort());
    }

    @Test
    public void settingsShowAccountAndPtzStepAndOpenScreens() {
        ActivityController<MainActivity> c = loggedIn();
        MainActivity main = settings(c.get());
        assertEquals(account, text(main, R.id.config_tv_account));
        // The stored step is shown as "3" while the picker's checked position is 2, so position =
        // step − 1; picking row 6 therefore selects step 7 and finishes the picker.
        assertEquals("3", text(main, R.id.tv_config_ptz_step));
        click(main, R.id.ll_config_ptz_step);
        PtzStepActivity step = open(PtzStepActivity.class, next(main, PtzStepActivity.class));
        ListView steps = step.findViewById(R.id.config_lv_ptz_step);
        assertEquals(2, steps.getCheckedItemPosition());
        steps.performItemClick(steps.getAdapter().getView(6, null, steps), 6, 6);
        assertTrue(step.isFinishing());
        // The settings text is refreshed on resume, so pausing and resuming the main screen is
        // what brings "7" into view.
        c.pause().resume();
        assertEquals("7", text(main, R.id.tv_config_ptz_step));

        click(main, R.id.tv_config_pwd_protect);
        next(main, PwdProtectActivity.class);
        click(main, R.id.tv_config_about);
        next(main, AboutActivity.class);
        click(main, R.id.tv_config_alarm_setting);
        // No class is checked here, because the alarm entry opens the system's
        // notification-channel settings for "channel_alarm" rather than a screen of the app.
        Intent system = next(main, null);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals("channel_alarm", system.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        // help: the guide, back to the settings at its end
        click(main, R.id.tv_config_help);
        HelloActivity hello = open(HelloActivity.class, next(main, HelloActivity.class));
        click(hello, R.id.ButtonStart);
        assertTrue(hello.isFinishing());
        assertNull(shadowOf(hello).getNextStartedActivity());
    }

    @Test
    public void pwdProtectTurnsTheStartLockOnAndOff() {
        // Turning protection on needs the box ticked and a new code typed twice; a mismatch shows
        // different_password and leaves the screen open, and a match stores both the flag and the
        // code and finishes.
        PwdProtectActivity on = open(PwdProtectActivity.class, null);
        click(on, R.id.config_cb_pwd_protect);
        type(on, R.id.config_et_pwd_protect_new, "2468");
        type(on, R.id.config_et_pwd_protect_confirm, "2469");
        click(on, R.id.config_bt_confirm);
        awaitToast(R.string.different_password);
        type(on, R.id.config_et_pwd_protect_confirm, "2468");
        click(on, R.id.config_bt_confirm);
        assertTrue(on.isFinishing() && SpUtil.getInstance().getPasswordProtect());
        assertEquals("2468", SpUtil.getInstance().getPasswordProtectNumber());

        // The second screen reads the stored state, so the same box now turns protection off and
        // asks for the old code: a wrong one shows PASS_ERROR, the right one closes protection.
        PwdProtectActivity off = open(PwdProtectActivity.class, null);
        click(off, R.id.config_cb_pwd_protect);
        type(off, R.id.config_et_pwd_protect_old, "1357");
        click(off, R.id.config_bt_confirm);
        awaitToast(R.string.PASS_ERROR);
        type(off, R.id.config_et_pwd_protect_old, "2468");
        click(off, R.id.config_bt_confirm);
        awaitToast(R.string.config_pwd_protect_closed);
        assertFalse(SpUtil.getInstance().getPasswordProtect());
    }

    @Test
    public void alarmNotificationBoxesAreKept() {
        // Every box's new state is read from a freshly opened screen and compared with its state
        // before the click, so each toggle must be stored, not just shown.
        AlarmNotificationSettingActivity first = open(AlarmNotificationSettingActivity.class, null);
        for (int box : new int[]{R.id.config_cb_vibration, R.id.config_cb_notification_sound, R.id.config_cb_no_disturb}) {
            boolean was = ((CheckBox) first.findViewById(box)).isChecked();
            click(first, box);
            assertEquals(!was, ((CheckBox) open(AlarmNotificationSettingActivity.class, null).findViewById(box)).isChecked());
        }
    }
}
