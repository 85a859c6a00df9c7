/*
 * Drives the playback section of the main screen. One test builds a search on the parameter screen
 * (channels, day, start hour), hands its result back to the main screen, and checks that four
 * windows play recordings and then pictures. The other jumps from a playing preview window to
 * playback, then pauses, seeks by dragging the time shaft, speeds up and goes back. Every helper
 * reads the fragment last stored in shown by section, so section must run before cell, core, click
 * or text, and again whenever the visible section changes. Each test starts logged in on a new
 * account with the recorder bound over Wi-Fi.
 */
package com.taltalia.eye.playback;

import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.device.DeviceJobsTest;
import com.taltalia.eye.device.view.SelectPlaybackChannelActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragmentQv;
import com.taltalia.eye.playback.view.*;
import com.taltalia.eye.playback.view.fragment.PlaybackFragmentQv;
import com.taltalia.eye.preview.PreviewJobsTest;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeScaleShaft;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

import static com.taltalia.eye.device.DeviceJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The playback jobs: searches chosen on their screens, and the channel preview hands over. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    private static final String NVR_UID = PreviewJobsTest.NVR_UID;
    /**
     * Shared setup and cleanup of the app and the local cloud. Its setUp runs first here, and its
     * unbindAll runs after the screen is destroyed.
     */
    private final DeviceJobsTest env = new DeviceJobsTest();
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    /**
     * The section the helpers act on. It is set only by section, or by direct assignment when the
     * test goes back to the preview.
     */
    private PlayWindowBaseFragmentQv<?> shown;

    @Before
    public void setUp() {
        env.setUp();
        // Wi-Fi is set before the login, so the main screen starts without the mobile-data warning
        // that PreviewJobsTest gets on mobile.
        PreviewJobsTest.network(ConnectivityManager.TYPE_WIFI);
        // A null account registers a new one, so each test has its own device list.
        screen = PreviewJobsTest.start(null);
        main = screen.get();
        // The recorder is bound only after the login, on the account just made.
        bind(NVR_UID, "NVR4CH");
    }

    @After
    public void tearDown() {
        // The screen is taken down before the devices are unbound.
        screen.pause().stop().destroy();
        env.unbindAll();
    }

    @AfterClass
    public static void stopCloud() {
        DeviceJobsTest.stopCloud();
    }

    @SuppressWarnings("unchecked")
    private <T extends PlayWindowBaseFragmentQv<?>> T section(String tag) {
        // Looks the fragment up by its tag and stores it in shown as a side effect. The cast to T
        // is unchecked, so a wrong tag fails only where the result is used.
        return (T) (shown = (PlayWindowBaseFragmentQv<?>) main.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private PlayCellLayout cell(int pos) {
        // Returns null while the grid has no child at pos; awaitPlaying allows for that.
        return (PlayCellLayout) shown.getPagedGrid().getChildAtPos(pos);
    }

    private QvPlayerCore core(int pos) {
        return shown.getVideoPlayer().getQvPc(pos);
    }

    private void awaitPlaying(int... windows) {
        String playing = shown.getString(R.string.playing);
        for (int pos : windows) {
            // A window counts as playing only when its cell exists, its label reads the playing
            // string and its core reports state 4, all in the same poll.
            await(() -> cell(pos) != null && playing.equals(cell(pos).getStateText()) && core(pos).getPlayerState() == 4);
        }
    }

    private void click(int id) {
        // The click is followed by idle so that posted work runs before the next check.
        shown.getView().findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return label(shown.getView(), id);
    }

    private static String label(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap on a screen's view; the looper then lets the next tap through (ButterKnife's debounce). */
    private static void tap(android.app.Activity screen, int id) {
        idle();
        screen.findViewById(id).performClick();
        idle();
    }

    private static long time(QvPlayerCore pc) {
        // The current play position as epoch milliseconds, the unit every time assertion below
        // compares in.
        return pc.getCurrentPlayTime().toCalendar().getTimeInMillis();
    }

    @Test
    public void chosenSearchPlaysRecordingsThenPictures() throws Exception {
        // Switching first makes the playback fragment exist under its tag before section looks it
        // up.
        main.switchFragment(MainActivity.FRAGMENT_TAG_PLAYBACK);
        idle();
        PlaybackFragmentQv playback = section(MainActivity.FRAGMENT_TAG_PLAYBACK);
        ((CommonTitleBar) playback.getTitlebar()).getRightImageButton().performClick();
        Intent toParams = next(main);
        SelectPlaybackSearchParamActivity params = open(SelectPlaybackSearchParamActivity.class, toParams);
        // Submitting before any channel is chosen is refused with the select-channel toast.
        tap(params, R.id.to_playback);
        assertEquals(params.getString(R.string.select_chanel), ShadowToast.getTextOfLatestToast());

        // the recorder's channels
        tap(params, R.id.device_rl_select_channels);
        Intent toChannels = next(params);
        SelectPlaybackChannelActivity channels = open(SelectPlaybackChannelActivity.class, toChannels);
        ExpandableListView list = channels.findViewById(R.id.device_elv_channel_list);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.cb_item_device).performClick();
        channels.findViewById(R.id.device_iv_confirm).performClick();
        // Robolectric does not really launch the channel screen, so its result is fed back to the
        // parameter screen by hand. The day picker's result and the search result are handed on
        // the same way below.
        shadowOf(params).receiveResult(toChannels, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        View form = params.getWindow().getDecorView();
        // The one recorder's checkbox selects all its channels. The label lists them separated by
        // semicolons, four here.
        assertEquals(4, label(form, R.id.device_tv_select_channels).split(";").length);

        // today on the calendar, then a start at the full hour two hours back
        tap(params, R.id.playback_rl_search_date);
        Intent toDays = next(params);
        SelectPlaybackTimeActivity days = open(SelectPlaybackTimeActivity.class, toDays);
        GridView grid = days.findViewById(R.id.playback_gv_days);
        Calendar now = Calendar.getInstance();
        int day = 0;
        // The index of today's cell is found by value, since a grid position need not equal the
        // day of the month.
        while (!Integer.valueOf(now.get(Calendar.DAY_OF_MONTH)).equals(grid.getAdapter().getItem(day))) {
            day++;
        }
        grid.performItemClick(grid.getAdapter().getView(day, null, grid), day, day);
        shadowOf(params).receiveResult(toDays, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
        // Picking a day sets the start to that day's midnight.
        assertEquals(today + " 00:00:00", label(form, R.id.device_tv_start_time));
        tap(params, R.id.device_rl_start_time);
        // the picker's row: year, "-", month, "-", day, hour, ":", minute, ":", second
        View submit = params.findViewById(R.id.btnSubmit);
        // The wheels sit in the second child of the submit button's grandparent. By the row order
        // above, child 5 is the hour and child 7 the minute.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) submit.getParent().getParent()).getChildAt(1);
        // Two hours back, floored at midnight: at 15:40 this gives 13 and a start of 13:00:00, and
        // at 01:10 it gives 0 rather than -1.
        int hour = Math.max(0, now.get(Calendar.HOUR_OF_DAY) - 2);
        ((NumberPicker) wheels.getChildAt(5)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(7)).setValue(0);
        submit.performClick();
        String start = String.format(Locale.US, "%s %02d:00:00", today, hour);
        assertEquals(start, label(form, R.id.device_tv_start_time));

        tap(params, R.id.to_playback);
        Intent found = shadowOf(params).getResultIntent();
        // 200 is the result code the parameter screen sets, and the same code is passed on to the
        // main screen.
        assertEquals(200, shadowOf(params).getResultCode());
        assertEquals(start, found.getStringExtra("startTime"));
        assertEquals(4, ((List<?>) found.getSerializableExtra("selectedDevices")).size());
        shadowOf(main).receiveResult(toParams, 200, found);

        // four windows play their channel's recordings from the start on, the shaft shows them
        awaitPlaying(0, 1, 2, 3);
        long from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(start).getTime();
        for (int pos = 0; pos < 4; pos++) {
            assertEquals(shown.getVideoPlayer().getChannel(pos).getChannelNo(), core(pos).getChannelNo());
            // Each window's position must be within one minute of the requested start.
            assertEquals(from, time(core(pos)), 60000);
        }
        // The first 16 characters are yyyy-MM-dd HH:mm, so the seconds are not compared.
        assertTrue(text(R.id.playback_tv_search_param).startsWith(start.substring(0, 16)));
        assertFalse(((TimeScaleShaft) shown.getView().findViewById(R.id.scalePanel)).getTimeShaftData().isEmpty());

        // the same search as pictures: each window shows the device's snapshots one after another
        click(R.id.playback_btn_pic_mode);
        assertTrue(playback.getP().isPictureMode());
        await(() -> playback.getP().getPicturePlayer().getCurrShowPicIndex(0) >= 1);
        assertNotNull(shown.getPlayWindow().getIvPlayView(0).getDrawable());
        // Snapshots are downloaded into the cache directory, under downloadPic and the recorder's
        // uid.
        File pictures = new File(main.getCacheDir(), "downloadPic/" + NVR_UID);
        assertTrue(pictures.list().length > 0);
        // While pictures show, the video core of window 0 is either gone or stopped.
        assertTrue(core(0) == null || core(0).isStop());
    }

    @Test
    public void previewHandsItsChannelToPlaybackToSeekPauseAndSpeedUp() throws Exception {
        PreviewFragmentQv preview = section(MainActivity.FRAGMENT_TAG_PREVIEW);
        ((CommonTitleBar) preview.getTitlebar()).getRightImageButton().performClick();
        // One device with all channels: the four recorder channels fill windows 0 to 3.
        PreviewJobsTest.pick(screen, 1, -1);
        awaitPlaying(0);
        Channel first = preview.getVideoPlayer().getChannel(0);

        // The jump hides the preview and shows playback on window 0's channel.
        click(R.id.preview_btn_menu_jump_playback);
        assertFalse(preview.isVisible());
        // shown now points at playback, so the helpers act on it until it is set again.
        PlaybackFragmentQv playback = section(MainActivity.FRAGMENT_TAG_PLAYBACK);
        assertTrue(playback.isVisible());
        awaitPlaying(0);
        QvPlayerCore pc = core(0);
        assertEquals(first.getuId(), pc.getCid());
        assertEquals(first.getChannelNo(), pc.getChannelNo());

        click(R.id.playback_btn_pause);
        await(pc::isPausing);
        assertEquals(shown.getString(R.string.playback_menu_play), text(R.id.playback_btn_pause));
        long paused = time(pc);
        // 600 ms of wall time with no change in position shows that the pause holds.
        Thread.sleep(600);
        assertEquals(paused, time(pc));
        click(R.id.playback_btn_pause);
        awaitPlaying(0);
        assertEquals(shown.getString(R.string.playback_menu_pause), text(R.id.playback_btn_pause));

        // a drag of the time shaft to the left seeks forward to the time under its middle
        View shaft = shown.getView().findViewById(R.id.scalePanel);
        long before = time(pc);
        // The touch starts at 60% of the width, at the shaft's vertical middle, and moves left by
        // a fifth, to 40%.
        float y = shaft.getHeight() / 2f, x = shaft.getWidth() * 0.6f;
        long t = SystemClock.uptimeMillis();
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x - shaft.getWidth() / 5f, y, 0));
        // a frame of the display
        shaft.draw(new Canvas(Bitmap.createBitmap(shaft.getWidth(), shaft.getHeight(), Bitmap.Config.ARGB_8888)));
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x - shaft.getWidth() / 5f, y, 0));
        // The seek target is read from the video before the core catches up. It must lie more than
        // five minutes past the old position, and the core must then reach it within three
        // seconds.
        long target = shown.getVideoPlayer().getVideo(0).getSeekCalendar().getTimeInMillis();
        assertTrue(target - before > 5 * 60000);
        await(() -> Math.abs(time(pc) - target) < 3000);

        // fast forward: twice the speed
        click(R.id.playback_btn_forward);
        ArrayList<View> twice = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(twice, "2X", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text that contains the query, so both speeds match and the
        // last one is 2X.
        twice.get(twice.size() - 1).performClick(); // "1/2X" comes first
        await(() -> "2X".equals(text(R.id.playback_tv_speed)));
        assertEquals(shown.getString(R.string.general_setup_succeed), ShadowToast.getTextOfLatestToast());
        long start = time(pc);
        Thread.sleep(1500);
        // At twice the speed, 1.5 s of wall time moves the position by about 3 s. Requiring 2.5 s
        // leaves margin while still ruling out normal speed, which would give about 1.5 s.
        assertTrue(time(pc) - start >= 2500);

        // back: the preview plays its channels again
        ((CommonTitleBar) playback.getTitlebar()).getLeftImageButton().performClick();
        idle();
        assertTrue(preview.isVisible() && !playback.isVisible());
        // The helpers have to read the preview's windows again.
        shown = preview;
        awaitPlaying(0, 1, 2, 3);
        // Coming back clears the flag that marked the jump.
        assertFalse(AppVariate.isPreviewJumpPlayback);
    }
}
