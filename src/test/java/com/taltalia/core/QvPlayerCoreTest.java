/*
 * Drives QvPlayerCore the way the preview and playback screens do. It covers live play, snapshots
 * and recordings, listening, talk and device commands, playback search, seek, pause and speed, and
 * the refusals of idle or offline cores. core builds a core with initPlayParam and a GL view and
 * remembers it, and playing adds a core that has reached state 4. Player states seen here are 2
 * right after startPlay, 4 while playing, 5 after stopPlay, and negative on failure.
 */
package com.taltalia.core;

import static com.taltalia.core.SdkTestEnv.*;
import static org.junit.Assert.*;

import com.taltalia.openapi.QvDeviceSDK;
import com.taltalia.qvplayer.publico.entity.*;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Player cores as the preview and playback screens drive them, over P2P tunnels to the device
 * stand-in and the live_player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QvPlayerCoreTest {
    private static final String LOBBY = "QV0000000004";
    private static final String DOOR = "QV0000000002";
    /**
     * Every core made by core(). tearDown stops them all, even after a failed assertion, so none
     * keeps playing into the next test.
     */
    private final List<QvPlayerCore> cores = new ArrayList<>();
    private File dir;

    @Before
    public void setUp() {
        SdkTestEnv.start();
        SdkTestEnv.login();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
    }

    @After
    public void tearDown() {
        for (QvPlayerCore pc : cores) {
            pc.stopPlay();
        }
        SdkTestEnv.stop();
    }

    // as PreviewPresenterQv sets a window's core up
    private QvPlayerCore core(String uid, int channel) {
        QvPlayerCore pc = new QvPlayerCore("");
        pc.initPlayParam(uid, "pwd", "key", channel, 0);
        pc.setPlayView(new MyGLSurfaceView(RuntimeEnvironment.getApplication()), 0);
        cores.add(pc);
        return pc;
    }

    private QvPlayerCore playing(String uid, int channel) {
        QvPlayerCore pc = core(uid, channel);
        assertEquals(0, pc.startPlay());
        // startPlay returns while the core is still in state 2, so playing waits for state 4.
        await(() -> pc.getPlayerState() == 4);
        return pc;
    }

    @Test
    public void liveStartPlayingStop() {
        QvPlayerCore pc = core(LOBBY, 1);
        List<Integer> states = new ArrayList<>();
        // Every state change is appended to states. Watching the play state is switched on too,
        // and the test waits for 4 to appear there.
        pc.setPlayStatusListener(states::add, true);
        pc.setIsWatchPlayState(true);
        assertEquals(0, pc.startPlay());
        assertEquals(2, pc.getPlayerState());
        await(() -> states.contains(4));
        assertTrue(pc.getPlayerStreamBitRate() > 0);
        // For live video the current play time follows the wall clock to within 5 s.
        long shown = pc.getCurrentPlayTime().toCalendar().getTimeInMillis();
        assertTrue(Math.abs(shown - System.currentTimeMillis()) < 5000);

        pc.stopPlay();
        assertTrue(pc.isStop());
        assertEquals(5, pc.getPlayerState());
    }

    @Test
    public void snapshotAndRecordingFiles() throws Exception {
        QvPlayerCore pc = playing(LOBBY, 1);
        // The snapshot is written as shot.jpg in dir and starts with the JPEG marker FF D8.
        assertEquals(0, pc.snapShot(dir.getPath(), "shot.jpg"));
        byte[] jpeg = Files.readAllBytes(new File(dir, "shot.jpg").toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));

        assertEquals(0, pc.startRecordVideo(dir.getPath(), "clip.mp4"));
        assertTrue(pc.isRecording());
        // About two seconds are recorded. An MP4 file carries the ftyp box type at bytes 4 to 7.
        Thread.sleep(2100);
        assertEquals(0, pc.stopRecordVideo());
        File clip = new File(dir, "clip.mp4");
        assertEquals("ftyp", new String(Files.readAllBytes(clip.toPath()), 4, 4, "US-ASCII"));

        // the recording plays back as a local file
        QvPlayerCore local = core("", 1);
        local.startPlayLocalVideo(clip.getPath());
        assertTrue(local.getLocalVideoTotalTime() >= 1);
        await(() -> local.getPlayerState() == 4);
    }

    @Test
    public void audioTalkAndDeviceCommands() {
        QvPlayerCore pc = playing(LOBBY, 1);
        pc.startListen();
        assertTrue(pc.isListening());
        AtomicReference<Integer> talk = new AtomicReference<>();
        // The talk result arrives through the callback. After 0, both talking and connected hold
        // until vsuTalkStop.
        pc.vsuTalkStart(1, false, false, talk::set);
        await(() -> talk.get() != null);
        assertEquals(0, (int) talk.get());
        assertTrue(pc.isTalking() && pc.isTalkConnected());
        pc.vsuTalkStop(false);
        assertFalse(pc.isTalking() || pc.isTalkConnected());
        pc.stopListen();
        assertFalse(pc.isListening());

        // PTZ commands 0 and 4 are checked together as a sum of 0.
        assertEquals(0, pc.ptzControl((byte) 0, 5) + pc.ptzControl((byte) 4, 5));
        assertEquals(0, pc.setSmartLightMode(1, 2));
        // The smart light mode read back is the 2 just set on channel 1.
        assertEquals(2, pc.querySmartLightMode(1));
        assertEquals(1, pc.queryChannelType(1));
        assertEquals(0, pc.setStream(1));
        assertEquals(1, pc.getStream());
        // After the stream switch, the test waits for state 4 again before changing the window
        // mode.
        await(() -> pc.getPlayerState() == 4);
        pc.setWindowShownMode(QvBasePlayCore.MODE_WINDOW_RATION);
    }

    @Test
    public void playbackSearchSeekPauseSpeed() throws Exception {
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.HOUR_OF_DAY, -3);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, -1);
        // Recordings of file type 1 from three hours ago to one hour ago, found through
        // QvDeviceSDK.getRecord.
        QvSearchParam param = new QvSearchParam(1, 255, 0, 1, new QvDateTime(begin), new QvDateTime(end));
        QvSearchMedia found = SdkTestEnv.<QvSearchMedia>result(l -> QvDeviceSDK.getInstance().getRecord(DOOR, param, l)).getResult();
        List<QvMediaFile> files = found.getFileList();
        assertFalse(files.isEmpty());
        // Unlike the QvDeviceCore search, no overrun past the window end is allowed here.
        for (QvMediaFile file : files) {
            // every recording lies in the asked window
            assertTrue(file.getStartTime().parseTime() >= param.getBeginTime().parseTime()
                    && file.getEndTime().parseTime() <= param.getEndTime().parseTime());
        }

        QvPlayerCore pc = core(DOOR, 1);
        assertEquals(0, pc.startPlaybackVideo(found));
        await(() -> pc.getPlayerState() == 4);
        // into the middle of the first recording (recordings may have gaps between them)
        Calendar seek = files.get(0).getStartTime().toCalendar();
        // Half the first file's duration is added to its start. A file from 10:00:00 to 10:10:00
        // gives a seek to 10:05:00.
        seek.add(Calendar.MILLISECOND, (int) ((files.get(0).getEndTime().parseTime() - files.get(0).getStartTime().parseTime()) / 2));
        pc.seekPlayTime(new QvDateTime(seek));
        await(() -> pc.getPlayerState() == 4);
        assertEquals(0, pc.pausePlaybackVideo());
        assertTrue(pc.isPausing());
        long paused = pc.getCurrentPlayTime().parseTime();
        // The paused position must lie within 2000 ms of the seek target.
        assertEquals(seek.getTimeInMillis(), paused, 2000);
        assertEquals(0, pc.resumePlaybackVideo());
        assertEquals(0, pc.setPlaybackSpeed(1, 4));
        Thread.sleep(500);
        // After 500 ms of real time the position has advanced at least 1000 ms, so the playback
        // speed is at least double.
        assertTrue(pc.getCurrentPlayTime().parseTime() - paused >= 1000);
    }

    @Test
    public void refusals() {
        // an offline device has no tunnel, so its core ends in an error state
        QvPlayerCore offline = core("QV0000000003", 1);
        // Its startPlay result is not checked. The failure shows up as a negative state.
        offline.startPlay();
        await(() -> offline.getPlayerState() < 0);
        // nothing plays: no snapshot, recording, PTZ or pause
        QvPlayerCore idle = core(LOBBY, 1);
        // A core that was never started refuses snapshot, recording, PTZ and pause with -1.
        assertEquals(-1, idle.snapShot(dir.getPath(), "none.jpg"));
        assertEquals(-1, idle.startRecordVideo(dir.getPath(), "none.mp4"));
        assertEquals(-1, idle.ptzControl((byte) 0, 1));
        assertEquals(-1, idle.pausePlaybackVideo());
        // the device talks with one client at a time: one window keeps its talk channel open
        QvPlayerCore first = core(LOBBY, 1);
        // The first core opens its talk connection while starting to play, and the test waits
        // until it is connected.
        first.setPreConnectTalkConnect(true);
        first.startPlay();
        await(first::isTalkConnected);
        QvPlayerCore second = playing(LOBBY, 2);
        AtomicReference<Integer> talk = new AtomicReference<>();
        second.vsuTalkStart(1, false, false, talk::set);
        await(() -> talk.get() != null);
        // The second window, on channel 2, then gets -27 from its talk start.
        assertEquals(-27, (int) talk.get());
    }
}
