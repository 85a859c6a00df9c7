package com.taltalia.eye.alarm;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.taltalia.eye.R;
import com.taltalia.eye.StartJobsTest;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.alarm.view.*;
import com.taltalia.eye.device.adapter.DeviceExpandListAdapter;
import com.taltalia.eye.device.view.*;
import com.taltalia.eye.main.adapter.MenuAdapter;
import com.taltalia.eye.main.view.*;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragmentQv;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.eye.sdk.qv.api.QvAlarmCoreApi;
import com.taltalia.openapi.*;
import com.taltalia.publico.common.*;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import standin.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarm and push jobs on the app's screens, against the cloud, device and push stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * Device uids that logIn binds on every run; the list and notification texts show the NVR as
     * "Office NVR". PWD is used for every account these tests register.
     */
    public static final String NVR = "QV0000000001", DOOR = "QV0000000002", PWD = "Passw0rd!";
    static final String ALARMS = MainActivity.FRAGMENT_TAG_ALARM;
    /**
     * The format raise() sends and that the list shows: substring(11) is the HH:mm:ss row time and
     * substring(0, 10) is the day header.
     */
    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * The time colour of an alarm row: the tests expect RED before the detail dialog is opened and
     * GREY after it.
     */
    static final int RED = Color.parseColor("#ee1d24"), GREY = Color.parseColor("#767575");
    /**
     * Every screen opened through open(), in opening order; closeScreens destroys them newest
     * first.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();
    static int port;
    /**
     * Registered by the first logIn only; later logIns, and the share test's offer, reuse the same
     * account.
     */
    static String account;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        start();
    }

    @After
    public void tearDown() {
        closeScreens();
        StartJobsTest.settle();
    }

    @AfterClass
    public static void stopCloud() {
        CloudStandIn.current().stop();
    }

    // ---- helpers, also FaceJobsTest's ----

    public static void start() {
        port = CloudStandIn.current() == null ? CloudStandIn.start(port).getPort() : port;
        SpUtil.getInstance().setServerAddress("127.0.0.1");
        SpUtil.getInstance().setServerPort(String.valueOf(port));
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so no permission prompt interrupts the
        // screens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drops devices left over from the last test; logIn waits for DOOR to reappear here before
        // it opens the main screen.
        DeviceManager.getDeviceList().clear();
        // The app sees a connected Wi-Fi network, so its network calls are not refused as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Closes the test's screens, so no late answer reaches them in the next test. */
    public static void closeScreens() {
        // Alarms are deleted on the server first, and code() blocks until the callback arrives, so
        // the next test starts with an empty list.
        code(QvOpenSDK.getInstance()::deleteAllAlarmRecord);
        Collections.reverse(opened);
        // Screens that logIn has already destroyed, such as the login screen, are skipped.
        opened.stream().filter(c -> !c.get().isDestroyed()).forEach(c -> c.pause().stop().destroy());
        opened.clear();
        // Lets the destroy callbacks and any queued main-thread work run before the next test.
        idle(8);
    }

    public static void await(BooleanSupplier done) {
        // Polls about every 100 ms of app time, and fails once 20 seconds of wall-clock time have
        // passed.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); idle(1)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    // n tenths of a second of app time, with real time for the background threads
    public static void idle(int n) {
        for (int i = 0; i < n; i++) {
            // The main looper's clock advances 100 ms, and the thread then parks 15 ms so that
            // network threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(15000000);
        }
    }

    public static Intent next(Activity a) {
        Intent[] out = new Intent[1];
        // Polls until the activity starts another screen, and returns that intent.
        await(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected screen before building that screen from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(Robolectric.buildActivity(type, intent)).get();
    }

    static <T extends Activity> ActivityController<T> open(ActivityController<T> screen) {
        // setup() creates, starts and resumes the screen; it is recorded so closeScreens can tear
        // it down.
        opened.add(screen.setup());
        idle(8);
        return screen;
    }

    /**
     * Turns a callback call into a blocking one: the listener stores the result code, and the
     * method waits until it is set. Tests treat 0 as success.
     */
    static int code(Consumer<SimpleLoadListener> call) {
        AtomicReference<Integer> ret = new AtomicReference<>();
        call.accept(ret::set);
        await(() -> ret.get() != null);
        return ret.get();
    }

    public static Dialog dialog() {
        // Waits for the newest dialog to be showing, not just created.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static void toast(int res) {
        // Waits until the newest toast has this text, then resets, so a later call for the same
        // text waits for a new toast.
        await(() -> RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    public static void titlebarRight(Object screen) {
        // Works for a screen or a section fragment, since both hold the shared title bar.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Fragment) screen).getView();
        ((CommonTitleBar) root.findViewById(R.id.publico_titlebar)).getRightImageButton().performClick();
    }

    public static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // Null when the view has no such id, as for a row that does not start a day.
        return t == null ? null : t.getText().toString();
    }

    /** Start, login and main screens; the NVR and the face camera bound (on another phone). */
    public static MainActivity logIn() {
        // With the guide skipped, the start screen goes straight to login.
        SpUtil.getInstance().setSkipGuide(true);
        Intent toLogin = next(open(Robolectric.buildActivity(StartActivity.class)).get());
        if (account == null) {
            account = "alarm" + System.nanoTime() + "@example.com";
            assertEquals(0, code(l -> QvOpenSDK.getInstance().accountRegisterByEmail(account, PWD, l)));
        }
        LoginActivity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.account_et_email)).setText(account);
        ((EditText) login.findViewById(R.id.account_et_password)).setText(PWD);
        login.findViewById(R.id.bt_login).performClick();
        Intent toMain = next(login);
        // The login screen is the last one opened; it is destroyed here as the app would be on
        // leaving it.
        opened.get(opened.size() - 1).pause().stop().destroy();
        // Binds the NVR and the door camera under the names NVR4CH and DOOR01; the bind result
        // codes are waited for but not checked.
        for (String[] dev : new String[][]{{NVR, "NVR4CH"}, {DOOR, "DOOR01"}}) {
            code(l -> QvOpenSDK.getInstance().bindDevice(dev[0], "", dev[1], r -> l.onResult(r.getCode())));
        }
        AtomicReference<Object> done = new AtomicReference<>();
        // done is set to the error on failure, or to "" on completion. The wait also needs DOOR in
        // DeviceManager, so the main screen opens with both devices known.
        SdkDeviceCoreHelper.getInstance().queryDeviceList(false, false).subscribe(r -> { }, done::set, () -> done.set(""));
        await(() -> done.get() != null && DeviceManager.getDevice(DOOR) != null);
        return open(MainActivity.class, toMain);
    }

    /** A device raises an alarm at the alarm server, ms before now. */
    static String raise(String uid, int ch, int type, long ago) throws Exception {
        // The returned string is what the list should show, so tests compare it with row text; the
        // space is sent as %20 in the query.
        String time = TIME.format(new Date(System.currentTimeMillis() - ago));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/alarm/raise?uid=" + uid
                + "&ch=" + ch + "&type=" + type + "&time=" + time.replace(" ", "%20")).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        return time;
    }

    /** Shows a section as the side menu does; returns the alarm list's rows. */
    static ListView section(MainActivity main, String tag) {
        // switchFragment is the same call the side menu makes; the assert names the tag if the
        // section is not shown.
        main.switchFragment(tag);
        idle(8);
        assertTrue(tag, main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        // lv_alarm is a container whose first child is the ListView; it is looked up in the alarm
        // fragment whatever tag was shown.
        return (ListView) ((ViewGroup) view(main, R.id.lv_alarm)).getChildAt(0);
    }

    static View view(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentByTag(ALARMS).getView().findViewById(id);
    }

    /** The row as shown: its day header (if it starts a day) and item. */
    static View row(ListView rows, int position) {
        // Scrolling to the row makes the list lay it out; the child index is then taken relative
        // to the first visible row.
        rows.setSelection(position);
        idle(8);
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    static String time(ListView rows, int position) {
        return text(row(rows, position), R.id.tv_time);
    }

    static int color(ListView rows) {
        // The colour of the top row's time, which shows its read state.
        return ((TextView) row(rows, 0).findViewById(R.id.tv_time)).getCurrentTextColor();
    }

    static void drag(View v, int fromY, int toY) {
        // Sends DOWN, four MOVEs and UP, all with the same timestamp. The y value reaches toY at
        // step 5, and UP repeats it: from 400 to 100, the steps are 400, 340, 280, 220, 160, 100,
        // 100.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, fromY + (toY - fromY) * Math.min(i, 5) / 5, 0));
        }
        idle(8);
    }

    static int nvrGroup(ExpandableListView groups) {
        int g = 0;
        // Walks the device groups in order until the one whose device is the NVR.
        while (!NVR.equals(((DeviceExpandListAdapter) groups.getExpandableListAdapter()).getGroup(g).getDevice().getuId())) {
            g++;
        }
        return g;
    }

    static String typeText(int event) {
        // The expected label comes from the same API the app uses, so the tests do not depend on a
        // translated string.
        return QvAlarmCoreApi.getInstance().getAlarmTypeTextByServer(RuntimeEnvironment.getApplication(), event);
    }

    @Test
    public void listShowsNewestFirstUnderDayHeadersLoadsMoreAndRefreshes() throws Exception {
        List<String> times = new ArrayList<>();
        // Raises 31 alarms: i 0 and 1 are 30 hours ago, and i = 2..30 are (31 - i) hours ago.
        // Inserting each at index 0 leaves times newest first, so times.get(0) is i = 30 (1 hour
        // ago, channel 30 % 4 = 2, shown as CH03).
        for (int i = 0; i < 31; i++) {
            times.add(0, raise(NVR, i % 4, 2, (i < 2 ? 30 : 31 - i) * 3600000L));
        }
        ListView rows = section(logIn(), ALARMS);
        // The first load shows one page of 30 rows.
        await(() -> rows.getAdapter().getCount() == 30);
        View top = row(rows, 0);
        // The top row starts a day, so its header is the date, and header plus time equals the
        // raised string.
        assertEquals(times.get(0) + " Office NVR:CH03 " + typeText(2), text(top, R.id.header) + " "
                + text(top, R.id.tv_time) + " " + text(top, R.id.tv_channelname) + " " + text(top, R.id.tv_alarmtype));
        for (int i = 1; i < 30; i++) {
            View r = row(rows, i);
            assertEquals(times.get(i).substring(11), text(r, R.id.tv_time));
            // A row gets a header only when its date differs from the row above.
            boolean newDay = !times.get(i).startsWith(times.get(i - 1).substring(0, 10));
            assertEquals(newDay ? times.get(i).substring(0, 10) : null, text(r, R.id.header));
        }

        // a pull up at the end loads the last one, and there is no more
        View refresh = (View) rows.getParent().getParent();
        // Dragging upward from 400 to 100 at the end of the list asks for the next page.
        drag(refresh, 400, 100);
        await(() -> rows.getAdapter().getCount() == 31);
        assertEquals(times.get(30).substring(11), time(rows, 30));
        toast(R.string.general_no_more_data);

        // a pull down at the top shows a new alarm first, one page again
        String newest = raise(NVR, 0, 3, 0);
        // Scrolls back to the top so the pull down refreshes instead of scrolling.
        row(rows, 0);
        drag(refresh, 10, 400);
        // A refresh reloads only the first page, so the count drops from 31 back to 30.
        await(() -> rows.getAdapter().getCount() == 30 && newest.endsWith(time(rows, 0)));
    }

    @Test
    public void filterByEventTypeDeviceAndTime() throws Exception {
        MainActivity main = logIn();
        ListView rows = section(main, ALARMS);
        view(main, R.id.iv_search).performClick();
        Intent toFilter = next(main);
        SelectAlarmMsgFilterActivity filter = open(SelectAlarmMsgFilterActivity.class, toFilter);
        View screen = filter.getWindow().getDecorView();
        filter.findViewById(R.id.cb_motion).performClick();
        // Ticking the motion box shows its label as the chosen type.
        assertEquals(text(screen, R.id.cb_motion), text(screen, R.id.tv_type_name));

        // a QV device is picked whole
        filter.findViewById(R.id.rl_channel).performClick();
        Intent toChannel = next(filter);
        SelectAlarmMsgChannelActivity picker = open(SelectAlarmMsgChannelActivity.class, toChannel);
        ExpandableListView groups = picker.findViewById(R.id.device_elv_channel_list);
        int g = nvrGroup(groups);
        // A click on the NVR's group picks the whole device, not one channel.
        groups.performItemClick(groups.getChildAt(g), g, g);
        // Robolectric does not pass results between screens, so the picker's result is handed to
        // the filter by hand.
        shadowOf(filter).receiveResult(toChannel, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Office NVR", text(screen, R.id.tv_channel_name));

        // within the screen's default last 3 days
        String wanted = raise(NVR, 0, 2, 3600000);
        raise(NVR, 0, 2, 4 * 86400000L);
        raise(NVR, 1, 3, 60000);
        raise(DOOR, 0, 2, 60000);
        filter.findViewById(R.id.alarm_bt_search).performClick();
        // The filter's result goes to the main screen by hand, which reloads the list with it.
        shadowOf(main).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(wanted.substring(11), time(rows, 0));

        // in video mode a file type box is a single choice and comes back as the file type
        SelectAlarmMsgFilterActivity video = open(SelectAlarmMsgFilterActivity.class, new Intent(toFilter).putExtra("isFromAlarm", false));
        video.findViewById(R.id.cb_type2).performClick();
        assertFalse(((CheckBox) video.findViewById(R.id.cb_video)).isChecked());
        video.findViewById(R.id.alarm_bt_search).performClick();
        // The second type box returns fileType 4; the default 0xFF would show the extra was
        // missing.
        assertEquals(4, shadowOf(video).getResultIntent().getIntExtra("fileType", 0xFF));
    }

    @Test
    public void detailMarksReadAndJumpsToPreviewAndPlaybackOfItsChannel() throws Exception {
        // Channel 2 is shown as CH03, and playing() expects channel number 3.
        String time = raise(NVR, 2, 2, 60000);
        MainActivity main = logIn();
        ListView rows = section(main, ALARMS);
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(RED, color(rows));

        // Opening the detail dialog marks the alarm read, so the row turns grey while the dialog
        // is up.
        row(rows, 0).findViewById(R.id.img_item_alarm_select).performClick();
        View d = dialog().getWindow().getDecorView();
        assertEquals("Office NVR:CH03 [" + typeText(2) + "] " + time,
                text(d, R.id.tv_dialog_alarmInfo) + " " + text(d, R.id.tv_dialog_alarmTime));
        assertEquals(GREY, color(rows));
        d.findViewById(R.id.tv_dialog_alarm_previewFrg).performClick();
        idle(8);
        playing(main, MainActivity.FRAGMENT_TAG_PREVIEW);

        // shown again, the list has it read from the server; then playback from the minute before it
        section(main, ALARMS);
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(GREY, color(rows));
        row(rows, 0).findViewById(R.id.img_item_alarm_select).performClick();
        dialog().getWindow().getDecorView().findViewById(R.id.tv_dialog_alarm_playBackFrg).performClick();
        idle(8);
        // Playback is searched from one minute before the alarm, to the minute: an alarm at
        // 10:15:30 searches from 10:14.
        assertEquals(TIME.format(new Date(TIME.parse(time).getTime() - 60000)).substring(0, 16),
                playing(main, MainActivity.FRAGMENT_TAG_PLAYBACK).getVideoPlayer().getSearchParamList().get(0).getSearchDate());
    }

    /** The play screen shown plays just the alarm's channel (3 for the alarm's 2). */
    static PlayWindowBaseFragmentQv playing(MainActivity main, String tag) {
        // The fragment under the given tag must be visible and hold exactly one channel, at key 0.
        PlayWindowBaseFragmentQv f = (PlayWindowBaseFragmentQv) main.getSupportFragmentManager().findFragmentByTag(tag);
        Map<Integer, Channel> channels = f.getVideoPlayer().getChannelMap();
        assertTrue(f.isVisible() && channels.size() == 1);
        assertEquals(NVR + " 3", channels.get(0).getuId() + " " + channels.get(0).getChannelNo());
        return f;
    }

    @Test
    public void longPressDeletesOneAndTitlebarDeletesAll() throws Exception {
        // Raised 3000, 2000 and 1000 seconds ago; newest first, the oldest is row 2 and the middle
        // alarm row 1.
        String oldest = raise(NVR, 0, 2, 3000000);
        raise(NVR, 0, 2, 2000000);
        raise(NVR, 0, 2, 1000000);
        MainActivity main = logIn();
        ListView rows = section(main, ALARMS);
        await(() -> rows.getAdapter().getCount() == 3);

        // a long press on the middle row
        float y = row(rows, 1).getTop() + 20;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Holding for 1.5 seconds of app time turns the press into a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y, 0));
        dialog().findViewById(R.id.publico_bt_dialog_positive).performClick();
        toast(R.string.delete_succeed);
        // The row leaves the list at once, before any refresh.
        assertEquals(2, rows.getAdapter().getCount());
        View refresh = view(main, R.id.out_refreshview);
        drag(refresh, 10, 400);
        // After a refresh the server's list also has 2, with the oldest alarm now second.
        await(() -> rows.getAdapter().getCount() == 2 && oldest.endsWith(time(rows, 1)));

        // The title bar's right button asks to delete every alarm.
        titlebarRight(main.getSupportFragmentManager().findFragmentByTag(ALARMS));
        dialog().findViewById(R.id.publico_bt_dialog_positive).performClick();
        toast(R.string.delete_succeed);
        assertEquals(0, rows.getAdapter().getCount());
        drag(refresh, 10, 400);
        // Refreshing an empty list shows the no-data toast.
        toast(R.string.nodataerro);
    }

    @Test
    public void pushSettingsOfAChannelAreSavedAndShownAgain() {
        MainActivity main = logIn();
        section(main, ALARMS);
        view(main, R.id.iv_alarm_setting).performClick();
        SelectAlarmSettingChannelActivity channels = open(SelectAlarmSettingChannelActivity.class, next(main));
        ExpandableListView groups = channels.findViewById(R.id.device_elv_channel_list);
        int g = nvrGroup(groups);
        // Expanding lists the NVR's channels right after its group, so flat position g + 2 is the
        // group's second child.
        groups.expandGroup(g);
        idle(8);
        // its channel 2
        groups.performItemClick(groups.getChildAt(g + 2), g + 2, 0);
        Intent toDetail = next(channels);

        // push off and only the first type, saved and shown again
        for (boolean saved : new boolean[]{false, true}) {
            AlarmSettingDetailActivity detail = open(AlarmSettingDetailActivity.class, toDetail);
            ListView events = detail.findViewById(R.id.alarm_lv_event);
            CheckBox all = detail.findViewById(R.id.alarm_cb_select_all);
            Switch push = detail.findViewById(R.id.alarm_sw_push);
            await(() -> events.getAdapter().getCount() > 1);
            idle(8);
            // Push is on when first shown and off after saving.
            assertEquals(!saved, push.isChecked());
            if (saved) {
                assertFalse(all.isChecked());
                for (int i = 0; i < events.getChildCount(); i++) {
                    // Only the first event type stays subscribed.
                    assertEquals("type " + i, i == 0, ((CheckBox) events.getChildAt(i).findViewById(R.id.alarm_cb_event_subscribe)).isChecked());
                }
                return;
            }
            // Ticking when needed and then unticking always leaves every type unticked, whatever
            // the starting state.
            if (!all.isChecked()) {
                all.performClick();
            }
            all.performClick();
            events.performItemClick(events.getChildAt(0), 0, 0);
            push.performClick();
            detail.findViewById(R.id.alarm_btn_save).performClick();
            toast(R.string.operation_success);
        }
    }

    @Test
    public void newPushTokenRegistersAndAnAlarmPushNotifiesMarksMenuAndOpensTheList() throws Exception {
        MainActivity main = logIn();
        // The main screen's controller, the last one opened, used later to deliver the
        // notification's intent.
        ActivityController<?> screen = opened.get(opened.size() - 1);
        // the platform's new token reaches the app's push service; the alarm server has it from the next login
        String token = PushStandIn.newToken(app);
        // The new token is stored by the app's push service, in another settings store.
        assertEquals(token, com.taltalia.qvweb.publico.utils.SpUtil.getInstance().getAppFcmPushToken());
        ListView rows = section(main, ALARMS);
        // The alarm list starts empty, since closeScreens deleted all records.
        toast(R.string.nodataerro);
        // Another section is shown, so the alarm list is hidden when the push comes.
        section(main, MainActivity.FRAGMENT_TAG_DEVICE_MANAGE);

        String time = raise(NVR, 1, 2, 0);
        // Exactly one push is waiting for this alarm.
        assertEquals(1, PushStandIn.deliverPending(app));
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        Notification n = nm.getAllNotifications().get(0);
        // Channel 1 is shown as CH02; the title is the device name.
        assertEquals("channel_alarm Office NVR Office NVR:CH02 " + time, n.getChannelId() + " "
                + shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
        // The side menu marks a new alarm.
        assertTrue(MenuAdapter.isIsShowNewAlarmIcon());

        // a push for a device not in the list is dropped
        PushStandIn.deliver(app, Collections.singletonMap("cid", "QV0000000003"));
        // Still one notification.
        assertEquals(1, nm.getAllNotifications().size());

        // the notification opens the alarm list, which clears the marker
        screen.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        await(() -> rows.isShown() && rows.getAdapter().getCount() == 1);
        assertEquals(time.substring(11), time(rows, 0));
        assertFalse(MenuAdapter.isIsShowNewAlarmIcon());
    }

    @Test
    public void sharePushAsksToAcceptAndAcceptingAddsTheDevice() {
        // on another phone, another account offers its camera to this one
        logIn();
        String owner = "owner" + System.nanoTime() + "@example.com", lobby = "QV0000000004";
        QvOpenSDK sdk = QvOpenSDK.getInstance();
        // In order, left to right: log this account out, register the owner, log in as owner, bind
        // the lobby camera, share it with this account, and log out.
        assertEquals(0, code(sdk::loginOut) + code(l -> sdk.accountRegisterByEmail(owner, PWD, l))
                + code(l -> sdk.userLogin(owner, PWD, r -> l.onResult(r.getCode())))
                + code(l -> sdk.bindDevice(lobby, "", "LOBBY4", r -> l.onResult(r.getCode())))
                + code(l -> QvShareSDK.getInstance().shareDevice(lobby, account, l)) + code(sdk::loginOut));

        // account is already set, so this logs in again without registering.
        logIn();
        // No share dialog is up before the push comes.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog2);
        // the push the cloud sent with the offer
        Map<String, String> data = new HashMap<>();
        data.put("type", "share");
        data.put("srcName", owner);
        // devInfo holds a count, then uid:name pairs; here one camera.
        data.put("devInfo", "1;" + lobby + ":Lobby Cam");
        PushStandIn.deliver(app, data);
        await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog2 && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask.findViewById(android.R.id.content), R.id.publico_tv_dialog_message).contains("Lobby Cam"));
        // The offer also posts a notification on the share channel.
        assertEquals("channel_share", shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).getChannelId());

        ask.findViewById(R.id.publico_bt_dialog_positive).performClick();
        // Accepting binds the camera to this account on the server and adds it to the app's device
        // list.
        await(() -> CloudStandIn.current().devicesOf(SDKVariates.ACCOUNT_ID).contains(lobby) && DeviceManager.getDevice(lobby) != null);
    }
}
