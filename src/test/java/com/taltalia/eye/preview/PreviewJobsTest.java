/*
 * Runs the live preview screen against the local cloud. Each test logs in on a fresh or given
 * account, binds devices and picks channels on the translucent picker. It then checks paging,
 * dragging and closing windows, layouts, zoom, sound, talk, snapshot, record, PTZ, stream and
 * alarm output, the mobile-data warning, orientation, and shared devices changed by their owner.
 * The static start, pick and network helpers are reused by the playback and network switch tests.
 * Instance helpers read preview and grid, which login sets, so login must run before any of them.
 */
package com.taltalia.eye.preview;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.*;
import android.os.*;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.device.DeviceJobsTest;
import com.taltalia.eye.device.view.SelectChannelActivity;
import com.taltalia.eye.main.view.*;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.common.*;
import com.taltalia.eye.publico.entity.*;
import com.taltalia.eye.publico.enumerate.PlayViewMode;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.playwindow.*;
import com.taltalia.openapi.*;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.utils.QvEncrypt;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.CloudStandIn;

import static com.taltalia.eye.device.DeviceJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The live preview jobs, on the preview screen after a login, with the channels picked there. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest {
    /**
     * Public so the other tests bind the same recorder. PWD is the password of every account
     * registered here, and asOwner hashes it for its login.
     */
    public static final String NVR_UID = "QV0000000001", HS_UID = "umHS00000001", PWD = "Passw0rd!";
    private final DeviceJobsTest env = new DeviceJobsTest();
    /**
     * Set by login. tearDown destroys it, so every test must log in.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private PreviewFragmentQv preview;
    private PagedDragDropGrid grid;

    @Before
    public void setUp() {
        env.setUp();
        // The microphone permission is granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        network(ConnectivityManager.TYPE_WIFI);
        // These static flags outlive a test in the same process, so both are reset to false before
        // each test.
        Constants.isClickedContinue = Constants.isClickedCancel = false;
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        env.unbindAll();
    }

    @AfterClass
    public static void stopCloud() {
        DeviceJobsTest.stopCloud();
    }

    public static void network(int type) {
        // Only sets the connected network the app will read. A running screen learns of the change
        // only through a CONNECTIVITY_ACTION broadcast, which callers send themselves.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /** The app's start and a login (registering the account when null), as DeviceJobsTest.logIn. */
    public static ActivityController<MainActivity> start(String account) {
        // Skipping the guide makes the start screen lead to the login screen, whose intent next
        // returns.
        SpUtil.getInstance().setSkipGuide(true);
        Intent toLogin = next(Robolectric.buildActivity(StartActivity.class).setup().get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.account_et_email)).setText(account == null ? register() : account);
        ((EditText) login.findViewById(R.id.account_et_password)).setText(PWD);
        login.findViewById(R.id.bt_login).performClick();
        // The intent the login started is used to build the main screen, and idle lets its startup
        // work finish.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(login)).setup();
        idle();
        return main;
    }

    /** On the preview's channel picker (translucent: the main screen pauses): all devices' channels or one. */
    public static void pick(ActivityController<MainActivity> screen, int devices, int channelNo) {
        Intent toPick = next(screen.get());
        // The picker is translucent, so the main screen only pauses and is resumed after the
        // result.
        screen.pause();
        SelectChannelActivity pick = open(SelectChannelActivity.class, toPick);
        ExpandableListView list = pick.findViewById(R.id.device_elv_channel_list);
        // Waiting for one group per device keeps the clicks from missing a device that has not
        // loaded yet.
        await(() -> list.getExpandableListAdapter().getGroupCount() == devices);
        if (channelNo < 0) {
            // With a negative channel number, every device group's checkbox is ticked and the
            // preview button sends all of them.
            for (int g = 0; g < devices; g++) {
                list.getExpandableListAdapter().getGroupView(g, false, null, list).findViewById(R.id.cb_item_device).performClick();
            }
            pick.findViewById(R.id.device_bt_to_preview).performClick();
        } else {
            // Otherwise only the first device is searched: its group is expanded and its children
            // are scanned until the channel number matches.
            list.expandGroup(0);
            int child = 0;
            while (((Child) list.getExpandableListAdapter().getChild(0, child)).getChannel().getChannelNo() != channelNo) {
                child++;
            }
            // performItemClick takes the flat list position, which counts the group row, so child
            // 3 of the expanded first group is flat position 4.
            list.performItemClick(list.getExpandableListAdapter().getChildView(0, child, false, null, list),
                    list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        }
        // The picker's result is delivered by hand before the main screen resumes.
        shadowOf(screen.get()).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        screen.resume();
        idle();
    }

    /** Logs in, binds these devices and picks all their channels with the title's add button. */
    private void pickAll(String... uidAndCode) {
        login(null);
        for (int i = 0; i < uidAndCode.length; i += 2) {
            // Arguments come in pairs of uid and auth code, so four arguments bind two devices and
            // then pick the channels of both.
            bind(uidAndCode[i], uidAndCode[i + 1]);
        }
        addChannels(uidAndCode.length / 2);
    }

    private void login(String account) {
        screen = start(account);
        main = screen.get();
        preview = (PreviewFragmentQv) main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_PREVIEW);
        grid = preview.getPagedGrid();
    }

    private void addChannels(int devices) {
        ((CommonTitleBar) preview.getTitlebar()).getRightImageButton().performClick();
        pick(screen, devices, -1);
        // Only the first page's four windows are awaited.
        awaitState(R.string.playing, 0, 1, 2, 3);
    }

    private PlayCellLayout cell(int pos) {
        return (PlayCellLayout) grid.getChildAtPos(pos);
    }

    private void awaitState(int stringId, int... windows) {
        String text = str(stringId);
        for (int pos : windows) {
            // Waits window by window; a cell that is not there yet counts as not ready.
            await(() -> cell(pos) != null && text.equals(cell(pos).getStateText()));
        }
    }

    private PlayWindow pw() {
        return preview.getPlayWindow();
    }

    private QvPlayerCore core(int pos) {
        return preview.getVideoPlayer().getQvPc(pos);
    }

    private Channel channel(int pos) {
        return preview.getVideoPlayer().getChannel(pos);
    }

    private void awaitStopped() {
        // Only the first four windows are checked.
        await(() -> core(0).isStop() && core(1).isStop() && core(2).isStop() && core(3).isStop());
    }

    private float mx(int pos) {
        // The paged grid lays its pages side by side and scrolls, so the scroll offset is taken
        // off the cell's left edge to get its on-screen middle. Vertically there is no scroll.
        return cell(pos).getLeft() - grid.getScrollX() + cell(pos).getWidth() / 2f;
    }

    private float my(int pos) {
        return cell(pos).getTop() + cell(pos).getHeight() / 2f;
    }

    /** A finger on the grid: down on a window's middle, held or not, moved to (x, y) and lifted. */
    private void touch(int pos, boolean hold, float x, float y) {
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mx(pos), my(pos), 0));
        // Idling the looper for 1000 ms while the finger is down lets a long-press timer fire.
        // With hold false nothing waits, and the gesture is a tap or a swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 0));
        // Later events are timed from after the hold, so the moves come after any long-press
        // handling.
        long at = SystemClock.uptimeMillis();
        // The finger passes through the midpoint before reaching the target, which gives two
        // moves.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, at + 100, MotionEvent.ACTION_MOVE, (mx(pos) + x) / 2, (my(pos) + y) / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, at + 200, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, at + 300, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void tap(int pos) {
        // Down and up happen at the same point, so the finger never moves.
        touch(pos, false, mx(pos), my(pos));
    }

    private View view(int id) {
        return preview.getView().findViewById(id);
    }

    private void menu(int id) {
        view(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String str(int id, Object... args) {
        return preview.getString(id, args);
    }

    private boolean toasted(int id) {
        return str(id).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The dialog on screen that has this view (a loading dialog may be shown over it). */
    private static Dialog dialogWith(int id) {
        // A one-element array carries the match out of the lambda, which can only read effectively
        // final locals.
        Dialog[] shown = new Dialog[1];
        // Of the dialogs shown so far, the last one that is still showing and holds the view is
        // taken.
        await(() -> (shown[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null)
                .reduce((a, b) -> b).orElse(null)) != null);
        return shown[0];
    }

    @Test
    public void pickedChannelsPlayPageByPage() {
        pickAll(NVR_UID, "NVR4CH", "QV0000000002", "DOOR01");
        // Four recorder channels and one door channel make five.
        assertEquals(5, preview.getVideoPlayer().getChannelMap().size());
        for (int pos = 0; pos < 4; pos++) {
            assertEquals(NVR_UID, core(pos).getCid());
            assertEquals(channel(pos).getChannelNo(), core(pos).getChannelNo());
        }
        assertTrue(cell(0).isSelectedWindow());
        // The bit-rate label must have moved off its zero value.
        assertNotEquals(str(R.string.preview_stream_bit_rate, 0), text(R.id.tv_speed));
        // Playing keeps the screen on.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // the door camera waits on the second page
        assertTrue(core(4) == null || core(4).getPlayerState() != 4);

        // a swipe to the left shows it, the first page stops
        touch(1, false, 5, my(1));
        assertEquals(1, grid.currentPage());
        awaitState(R.string.playing, 4);
        assertEquals("QV0000000002", core(4).getCid());
        // The windows on the page left behind leave state 4.
        await(() -> core(0).getPlayerState() != 4);

        // the door's smart light: its menu shows the device's mode, a choice sets it
        menu(R.id.preview_tv_menu_light);
        await(view(R.id.preview_ll_menu_second_smart_light)::isShown);
        menu(R.id.preview_rb_open_light);
        await(() -> core(4).querySmartLightMode(channel(4).getChannelNo()) == 1);
        await(((RadioButton) view(R.id.preview_rb_open_light))::isChecked);
    }

    @Test
    public void windowsAreSelectedSwappedClosedAndRefilled() {
        pickAll(NVR_UID, "NVR4CH");
        // A tap selects the window, and the selected window's core becomes the current one.
        tap(2);
        assertTrue(cell(2).isSelectedWindow() && !cell(0).isSelectedWindow());
        assertSame(core(2), preview.getP().getCurrentPc());

        // a long press carries window 2 onto window 1: both keep playing what they played
        Channel third = channel(2), second = channel(1);
        QvPlayerCore thirdCore = core(2);
        // Held for the long press and dropped on window 1's middle. The channel and core objects
        // are swapped, not restarted.
        touch(2, true, mx(1), my(1));
        assertSame(third, channel(1));
        assertSame(second, channel(2));
        assertSame(thirdCore, core(1));
        assertEquals(4, thirdCore.getPlayerState());
        assertTrue(cell(1).isSelectedWindow());

        // window 3 dropped on the delete bar closes: its core stops, it offers "add"
        tap(3);
        QvPlayerCore fourthCore = core(3);
        // y 1 is the top of the grid, where the drop lands.
        touch(3, true, mx(3), 1);
        assertNull(channel(3));
        assertTrue(fourthCore.isStop());
        assertTrue(cell(3).isAddBtnShown());

        // a tap on it picks one channel for it alone
        tap(3);
        // The add button opened the picker; channel number 4 of the one recorder is picked alone.
        pick(screen, 1, 4);
        awaitState(R.string.playing, 3);
        assertEquals(4, channel(3).getChannelNo());
        assertEquals(4, core(3).getChannelNo());
    }

    @Test
    public void layoutDigitalZoomAndStopAll() {
        pickAll(NVR_UID, "NVR4CH");
        tap(2);
        // With one window per page, the selected window 2 shows on page 2.
        menu(R.id.preview_rb_window_1);
        await(() -> pw().getWindowNum() == 1);
        assertEquals(2, grid.currentPage());
        awaitState(R.string.playing, 2);
        for (int pos : new int[]{0, 1, 3}) {
            // The hidden windows stop playing.
            assertNotEquals(4, core(pos).getPlayerState());
        }
        // one playing window zooms: it takes the fingers itself
        await(() -> pw().isDigitalZoomMode());
        assertEquals(2, pw().getZoomPosition());
        long t = SystemClock.uptimeMillis();
        // A true return means the zoomed surface took the touch event itself.
        assertTrue(cell(2).getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        menu(R.id.preview_rb_window_4);
        await(() -> pw().getWindowNum() == 4);
        awaitState(R.string.playing, 0, 1, 2, 3);
        // Back to four windows, zoom ends and the selection survives the layout change.
        assertTrue(pw().isNormalMode() && cell(2).isSelectedWindow());

        // The same button stops all and plays all, and its label flips between the two.
        menu(R.id.preview_tv_menu_play);
        awaitStopped();
        assertTrue(pw().isAllStop());
        assertEquals(str(R.string.preview_menu_play_all), text(R.id.preview_tv_menu_play));
        menu(R.id.preview_tv_menu_play);
        awaitState(R.string.playing, 0, 1, 2, 3);
        assertEquals(str(R.string.preview_menu_stop_all), text(R.id.preview_tv_menu_play));
    }

    @Test
    public void featuresOfThePlayingWindow() throws Exception {
        pickAll(NVR_UID, "NVR4CH");
        QvPlayerCore pc = core(0);
        menu(R.id.preview_tv_menu_sound);
        // The selected state is awaited before the core is checked.
        await(view(R.id.preview_tv_menu_sound)::isSelected);
        assertTrue(pc.isListening());

        // the recorder asks which side talks
        menu(R.id.preview_tv_menu_talk);
        // The first item of the dialog that asks is chosen.
        dialogWith(R.id.tv_item_1).findViewById(R.id.tv_item_1).performClick();
        await(view(R.id.preview_tv_menu_talk)::isSelected);
        assertTrue(pc.isTalking());

        // a ringing phone ends talk and sound, which stays off until the call is over
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(pc.isTalking() || pc.isListening());
        menu(R.id.preview_tv_menu_sound);
        // During the call, the sound button only shows the calling toast.
        assertTrue(toasted(R.string.key_is_phone_calling));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // Once the phone is idle again, sound resumes without another tap.
        await(pc::isListening);

        menu(R.id.preview_tv_menu_snapshot);
        assertTrue(toasted(R.string.pic_saved));
        // The first file in the album folder is read; a JPEG begins with the bytes FF D8.
        byte[] jpeg = Files.readAllBytes(new File(AppVariate.getAlbumPath()).listFiles()[0].toPath());
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

        menu(R.id.preview_tv_menu_record);
        await(pc::isRecording);
        assertTrue(view(R.id.preview_tv_menu_record).isSelected() && cell(0).isRecordIconShown());
        // At least a second of recording runs before it is stopped.
        Thread.sleep(1100);
        menu(R.id.preview_tv_menu_record);
        assertTrue(toasted(R.string.end_record));
        assertFalse(cell(0).isRecordIconShown());
        byte[] mp4 = Files.readAllBytes(new File(AppVariate.getVideoPath()).listFiles()[0].toPath());
        // An MP4 file's first box type sits at bytes 4 to 7, after its 4-byte size.
        assertEquals("ftyp", new String(mp4, 4, 4, StandardCharsets.US_ASCII));

        // PTZ in four windows: it stays on past the state poll's ticks, its button is marked, the
        // title says so; two drags to the right and a held lens button each drive the camera at the
        // set step (the debug log shows the device library taking each command)
        QvOpenSDK.getInstance().showSDKLog(true);
        com.taltalia.qvlib.util.LogUtil.setLogSwitch(true);
        // Step 6 is the step every logged command must carry.
        SpUtil.getInstance().setCloudStep(6);
        menu(R.id.preview_tv_menu_ptz);
        await(() -> pw().isPtzMode());
        // The wait spans the state poll's ticks, and idle then runs what they posted.
        Thread.sleep(1200);
        idle();
        assertTrue(pw().isPtzMode() && view(R.id.preview_tv_menu_ptz).isSelected());
        assertEquals(str(R.string.real_preview_cloud),
                ((CommonTitleBar) preview.getTitlebar()).getCenterTextView().getText().toString());
        // Clearing the log now keeps only the commands from the two drags and the lens press.
        ShadowLog.clear();
        // A move of 60 to the right and 15 down from window 0's middle, done twice.
        touch(0, false, mx(0) + 60, my(0) + 15);
        touch(0, false, mx(0) + 60, my(0) + 15);
        View zoomIn = view(R.id.add_focal_length);
        long t = SystemClock.uptimeMillis();
        // A 300 ms press and release of the zoom-in button.
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, 1, 0));
        // Keeps the log lines that begin with "ptz ", drops that word and the number after it, and
        // ends each with a semicolon, so every command reads as cmd, step and return value.
        String jni = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("ptz ")).map(l -> l.msg.replaceAll("ptz \\d+ ", "") + ";").reduce("", String::concat);
        // Each drag and the lens press must each give two commands, in exactly this order.
        assertEquals("cmd 3 step 6 ret 0;cmd 4 step 6 ret 0;".repeat(2) + "cmd 12 step 6 ret 0;cmd 4 step 6 ret 0;", jni);
        menu(R.id.preview_tv_menu_ptz);
        assertFalse(pw().isPtzMode() || view(R.id.preview_tv_menu_ptz).isSelected());

        // the sub stream (or the main one, if the sub plays)
        int stream = channel(0).getPreviewStream() == 2 ? 1 : 2;
        menu(R.id.preview_tv_menu_stream);
        menu(stream == 1 ? R.id.preview_rb_main_stream : R.id.preview_rb_sub_stream);
        String name = str(stream == 1 ? R.string.preview_stream_main : R.string.preview_stream_sub);
        await(() -> name.equals(text(R.id.preview_tv_menu_stream)));
        // Both the core and the saved channel take the new stream.
        assertEquals(stream, pc.getStream());
        assertEquals(stream, channel(0).getPreviewStream());

        // the recorder's alarm output: set to manual, and so it reads back
        await(() -> pc.getPlayerState() == 4);
        menu(R.id.preview_tv_menu_alarm_out);
        Dialog outputs = dialogWith(R.id.listview_alarmoutput);
        ((ListView) outputs.findViewById(R.id.listview_alarmoutput)).getChildAt(0).findViewById(R.id.btn_alarm_out_settings).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_alarm_out_manual).performClick();
        await(() -> toasted(R.string.general_modify_success));
        outputs.dismiss();
        menu(R.id.preview_tv_menu_alarm_out);
        // The dialog is reopened to read the mode back from a fresh adapter row, which must show
        // entry 1 of alarm_output_Set.
        ListView again = dialogWith(R.id.listview_alarmoutput).findViewById(R.id.listview_alarmoutput);
        TextView mode = again.getAdapter().getView(0, null, again).findViewById(R.id.btn_alarm_out_settings);
        assertEquals(preview.getResources().getStringArray(R.array.alarm_output_Set)[1], mode.getText());

        menu(R.id.preview_tv_menu_corridor);
        // The corridor button toggles between the two view modes.
        assertEquals(PlayViewMode.EQUAL_PROPORTION_MODE, pw().getPlayViewMode());
        assertTrue(view(R.id.preview_tv_menu_corridor).isSelected());
        menu(R.id.preview_tv_menu_corridor);
        assertEquals(PlayViewMode.TILE_MODE, pw().getPlayViewMode());
    }

    private void phone(String state) {
        // The extra is the telephony state string, ringing or idle.
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void mobileDataWarningLetsPlayOrStopsAll() {
        // Mobile data before the login makes the warning appear when the main screen starts.
        network(ConnectivityManager.TYPE_MOBILE);
        login(null);
        Dialog warning = dialogWith(R.id.publico_bt_dialog_positive);
        warning.findViewById(R.id.publico_bt_dialog_positive).performClick();
        bind(NVR_UID, "NVR4CH");
        addChannels(1);
        assertFalse(warning.isShowing());
        // Only one dialog with the positive button has ever been shown, so adding channels brought
        // no second warning.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.publico_bt_dialog_positive) != null).count());

        // back on Wi-Fi and then on mobile data again: the warning comes back, cancel stops all
        network(ConnectivityManager.TYPE_WIFI);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        network(ConnectivityManager.TYPE_MOBILE);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // This must be a new dialog, not the first one shown again, and its cancel stops every
        // window.
        Dialog again = dialogWith(R.id.publico_bt_dialog_negative);
        assertNotSame(warning, again);
        again.findViewById(R.id.publico_bt_dialog_negative).performClick();
        await(() -> pw().isAllStop());
        awaitStopped();
    }

    @Test
    public void landscapeIsFullScreenWithMenusThatHide() {
        pickAll(NVR_UID, "NVR4CH");
        // The qualifiers change which resources load, and the configuration change makes the
        // screen apply them.
        turn(Configuration.ORIENTATION_LANDSCAPE, "+land");
        assertEquals(View.GONE, preview.getTitlebar().getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_vertical).getVisibility());
        assertEquals(View.GONE, view(R.id.preview_rl_menu_function).getVisibility());
        // The vertical menu hides by itself after a while, and a tap on a window brings it back.
        await(() -> view(R.id.menu_vertical).getVisibility() == View.GONE);
        tap(1);
        assertEquals(View.VISIBLE, view(R.id.menu_vertical).getVisibility());
        awaitState(R.string.playing, 0, 1, 2, 3);

        turn(Configuration.ORIENTATION_PORTRAIT, "+port");
        assertEquals(View.VISIBLE, preview.getTitlebar().getVisibility());
        assertEquals(View.VISIBLE, view(R.id.preview_rl_menu_function).getVisibility());
        assertEquals(View.GONE, view(R.id.menu_vertical).getVisibility());
    }

    private void turn(int orientation, String qualifier) {
        // "+land" and "+port" are added to the current qualifiers.
        RuntimeEnvironment.setQualifiers(qualifier);
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = orientation;
        screen.configurationChange(config);
        idle();
    }

    @Test
    public void sharedDevicesFollowAPasswordChangeAndCloseWhenTheShareEnds() throws Exception {
        // an owner on another phone shares the recorder and an HS camera; the friend accepts here
        SpUtil.getInstance().setSkipGuide(true);
        // The start screen is set up before the accounts are registered, as in start.
        next(Robolectric.buildActivity(StartActivity.class).setup().get());
        String owner = register(), friend = register(), nvr = "<deviceId>" + NVR_UID + "</deviceId>", hs = "<deviceId>" + HS_UID + "</deviceId>";
        // The owner binds the recorder with its auth code and the HS camera with its login and one
        // channel, then shares both with the friend.
        asOwner(owner, "bind-device", nvr + "<authCode>NVR4CH</authCode>", "bind-hs-device", hs + hsLogin("123456") + "<channelNum>1</channelNum>",
                "share-device", nvr + "<account>" + friend + "</account>", "share-device", hs + "<account>" + friend + "</account>");
        login(friend);
        for (String uid : new String[]{NVR_UID, HS_UID}) {
            // Each share is audited with 1, and the code must be 0.
            assertEquals(0, code(l -> QvShareSDK.getInstance().deviceAuditShare(uid, "", 1, l)));
        }
        // The recorder's four channels fill the first page, and the camera's one channel is fifth.
        addChannels(2);
        assertEquals(HS_UID, channel(4).getuId());
        QvPlayerCore first = core(0);

        asOwner(owner, "update-hs-device", hs + hsLogin("777888"));
        // The password change reaches the friend's channel without a new pick.
        await(() -> "777888".equals(channel(4).getDevPassword()));
        // Ending the recorder's share removes its four channels: only the camera's channel
        // remains, and window 0 stops and offers add.
        asOwner(owner, "delete-share", nvr + "<accountId>" + SDKVariates.ACCOUNT_ID + "</accountId>");
        await(() -> preview.getVideoPlayer().getChannelMap().size() == 1);
        assertTrue(first.isStop() && cell(0).isAddBtnShown());
        assertEquals(HS_UID, channel(4).getuId());
        // At the end, the owner unbinds both devices.
        asOwner(owner, "unbind-device", nvr, "unbind-device", hs);
    }

    private static String hsLogin(String pwd) {
        // The HS login is a JSON user and password inside dynamicPwd.
        return "<dynamicPwd>{\"user\":\"admin\",\"pwd\":\"" + pwd + "\"}</dynamicPwd>";
    }

    /** The owner on another phone: a session of its own on the cloud, these commands after a login. */
    private static void asOwner(String owner, String... commands) throws Exception {
        String base = "http://127.0.0.1:" + CloudStandIn.current().getPort() + "/auth/";
        // The init request's Set-Cookie gives the session, and only the part before the first
        // semicolon is sent back.
        String cookie = new URL(base + "down/init").openConnection().getHeaderField("Set-Cookie").split(";")[0];
        String login = "<account>" + owner + "</account><pwd>" + QvEncrypt.sha256(PWD) + "</pwd>";
        // The loop starts at -2 so the first request is the login; each later step sends a command
        // with its content. Four arguments give requests at -2, 0 and 2.
        for (int i = -2; i < commands.length; i += 2) {
            HttpURLConnection up = (HttpURLConnection) new URL(base + "up").openConnection();
            // Writing a body makes the request a POST.
            up.setDoOutput(true);
            up.setRequestProperty("Cookie", cookie);
            up.getOutputStream().write(("<envelope><header><command>" + (i < 0 ? "login" : commands[i]) + "</command><seq>1</seq>"
                    + "</header><content>" + (i < 0 ? login : commands[i + 1]) + "</content></envelope>").getBytes(StandardCharsets.UTF_8));
            // Every request, the login included, must be answered with 200.
            assertEquals(200, up.getResponseCode());
        }
    }
}
