/*
 * Exercises device-side calls of QvDeviceCore and QvDeviceSDK after login. It covers per-channel
 * alarm events, face databases, entries and capture search, and recording and picture search with
 * download. It also covers alarm outputs, an HS recorder's channel types, and the local ports that
 * P2P tunnels expose. Devices are passed with only their id set, and results are read through
 * SdkTestEnv's first, result, code and error helpers. The unbound QV0000000003 drives the
 * no-tunnel error paths.
 */
package com.taltalia.core;

import static com.taltalia.core.SdkTestEnv.*;
import static org.junit.Assert.*;

import com.taltalia.openapi.*;
import com.taltalia.publico.entity.*;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.qvnet.device.entity.*;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.entity.*;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/**
 * QvDeviceCore and QvDeviceSDK against the device stand-in, through P2P tunnels.
 */
@RunWith(RobolectricTestRunner.class)
public class QvDeviceCoreTest {
    private static final String NVR = QvAlarmCoreTest.NVR;
    private static final String DOOR = QvAlarmCoreTest.DOOR;
    /**
     * The first four bytes of any PNG file. Pictures are compared on these bytes only.
     */
    private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G'};
    private final QvDeviceCore core = QvDeviceCore.getInstance();

    @Before
    public void setUp() {
        SdkTestEnv.start();
        SdkTestEnv.login();
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop();
    }

    // a channel's device as Channel.parseQvDevice gives it: no address, so a tunnel is opened
    private static QvDevice device(String uid) {
        QvDevice device = new QvDevice();
        device.setUmid(uid);
        return device;
    }

    private static List<QvAlarmOut> outs() {
        // Each call reads the NVR's alarm outputs anew, so a later call sees what
        // setAlarmOutConfig stored.
        return SdkTestEnv.<List<QvAlarmOut>>result(l -> QvDeviceSDK.getInstance().getAlarmOutConfig(NVR, l)).getResult();
    }

    private static QvSearchParam window(int type, int hoursBack) {
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.HOUR_OF_DAY, -hoursBack);
        // Searches one file type from hoursBack hours ago up to now. Type 1 is used for recordings
        // and type 2 for pictures below.
        return new QvSearchParam(type, 255, 0, 1, new QvDateTime(begin), new QvDateTime(Calendar.getInstance()));
    }

    @Test
    public void alarmEventsOfAChannel() {
        QvDevice nvr = device(NVR);
        List<QvAlarmEvent> events = first(core.queryQvAlarmEventList(nvr, 2, false)).getResult();
        // The channel has 8 events. The first starts enabled and the fourth disabled, and the two
        // are flipped before writing back.
        assertEquals(8, events.size());
        assertTrue(events.get(0).isEnable() && !events.get(3).isEnable());
        events.get(0).setEnable(false);
        events.get(3).setEnable(true);
        ok(core.setQvAlarmEventList(nvr, 2, events));
        // With the last argument true, only enabled events come back, in list order: video lost,
        // then line crossing.
        List<QvAlarmEvent> on = first(core.queryQvAlarmEventList(nvr, 2, true)).getResult();
        assertTrue(on.size() == 2 && on.get(0).getEventType() == QvAlarmEvent.TYPE_VIDEO_LOST
                && on.get(1).getEventType() == QvAlarmEvent.TYPE_LINE_CROSSING);
    }

    @Test
    public void faceDatabasesEntriesAndCaptures() throws Exception {
        QvDevice door = device(DOOR);
        List<QvFaceDatabase> databases = first(core.queryFaceDatabaseList(door)).getResult();
        assertEquals(2, databases.size());
        // Entries go into the second database, addressed by its device index rather than its list
        // position.
        int db = databases.get(1).getIndex();

        // Picture 1 is the device's sample face. It is also uploaded as the new entry's picture
        // and used as the capture search sample.
        byte[] picture = first(core.queryFacePicture(door, 1)).getResult();
        assertArrayEquals(PNG_MAGIC, Arrays.copyOf(picture, 4));
        QvFaceInfo face = new QvFaceInfo();
        face.setName("Alice");
        face.setGender(1);
        face.setBirthday(new QvFaceSystemTime(new Date(0)));
        ok(core.addFaceInfo(door, db, face, picture));
        // The new entry is first in the list. Its birthday, taken from Date(0), reads back as
        // 1970, and its picId returns the uploaded bytes unchanged.
        QvFaceInfo added = first(core.queryFaceInfoList(door, db, "", 0, 10)).getResult().get(0);
        assertEquals(1970, added.getBirthday().getYear());
        assertArrayEquals(picture, first(core.queryFacePicture(door, added.getPicId())).getResult());
        added.setName("Alice B");
        ok(core.modifyFaceInfo(door, db, added));
        // Searching the new name in lower case still finds exactly one entry, so the name filter
        // ignores case.
        assertEquals(1, first(core.queryFaceInfoList(door, db, "alice b", 0, 10)).getResult().size());

        // captures like the sample in the last two hours
        QvFaceSearchPictureParam param = new QvFaceSearchPictureParam();
        param.getPicDataList().add(picture);
        param.getChNoList().add(1);
        // maxCount 3 caps the result. Each match checked must be on channel 1 with a similarity of
        // at least 60.
        param.setMaxCount(3);
        long now = System.currentTimeMillis();
        param.setBeginTime(new QvFaceSystemTime(new Date(now - 7200000)));
        param.setEndTime(new QvFaceSystemTime(new Date(now)));
        List<QvFaceCaptureInfo> captures = first(core.searchFaceCapture(door, param)).getResult();
        assertTrue(captures.size() > 0 && captures.size() <= 3);
        QvFaceCaptureInfo capture = captures.get(0);
        assertTrue(capture.getChannel() == 1 && capture.getSimilarity() >= 60);
        assertArrayEquals(PNG_MAGIC, Arrays.copyOf(first(core.queryFacePicture(door, capture.getPicId())).getResult(), 4));
    }

    @Test
    public void recordingAndPictureSearchAndDownload() throws Exception {
        QvDevice door = device(DOOR);
        QvSearchParam videos = window(1, 2);
        QvSearchMedia found = core.searchMediaFileList(door, videos).getResult();
        assertTrue(found.getCount() >= 4);
        // all in the asked window
        for (QvMediaFile file : found.getFileList()) {
            assertTrue(file.getStartTime().parseTime() >= videos.getBeginTime().parseTime()
                    && file.getEndTime().parseTime() <= videos.getEndTime().parseTime() + 1000);
        }
        QvPlayerCore pc = new QvPlayerCore(DOOR, 1);
        // The search result is handed straight to a playback core, which starts with code 0.
        assertEquals(0, pc.startPlaybackVideo(found));
        pc.stopPlay();

        QvSearchParam pictures = window(2, 1);
        List<QvMediaFile> files = core.searchMediaFileList(door, pictures).getResult().getFileList();
        // At least six pictures exist in the last hour. The first is saved in the cache directory
        // under its own save file name and must be a PNG.
        assertTrue(files.size() >= 6);
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics/" + files.get(0).getSaveFileName());
        ok(core.downloadPicture(door, files.get(0), saved.getPath()));
        assertArrayEquals(PNG_MAGIC, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4));
    }

    @Test
    public void alarmOutputsChannelTypesAndState() {
        // setUp binds nothing, so the NVR is bound here before its outputs are read.
        SdkTestEnv.bind(NVR, "NVR4CH");
        List<QvAlarmOut> outs = outs();
        assertEquals(2, outs.size());
        assertEquals("schedule", outs.get(1).getType());
        outs.get(1).setType("manual");
        // The second output's mode goes from schedule to manual, and a fresh read shows manual.
        assertEquals(0, code(l -> QvDeviceSDK.getInstance().setAlarmOutConfig(NVR, outs.get(1), l)));
        assertEquals("manual", outs().get(1).getType());

        // an HS recorder's channels and their types
        QvDevice hs = new QvDevice();
        hs.setUmid("umHS00000002");
        hs.setUsername("admin");
        hs.setPassword("654321");
        hs.setDevName("HS NVR");
        // The HS recorder is bound with its own credentials. The device list is then fetched
        // before its channel types are asked for, and the fourth of its four channels has type 1.
        assertEquals(0, code(l -> QvOpenSDK.getInstance().bindHsDevice(hs, l)));
        assertEquals(0, SdkTestEnv.<List<QvDevice>>result(l -> QvOpenSDK.getInstance().getDeviceList(l)).getCode());
        QvResult<List<QvDevice.Channel>> channels = SdkTestEnv.<List<QvDevice.Channel>>result(l ->
                QvDeviceSDK.getInstance().getAllChannelType("umHS00000002", l));
        assertEquals(4, channels.getResult().size());
        assertEquals(1, channels.getResult().get(3).getChannelType());

        assertEquals(Integer.valueOf(1), first(core.getDeviceStatus(NVR)));
    }

    @Test
    public void portTunnels() {
        // devStreamPort opens a tunnel and returns its local port. Asking again returns the same
        // port, and resetPort closes it, so checkPort then fails.
        int port = NetworkPortUtil.devStreamPort(DOOR);
        assertTrue(port > 0);
        assertTrue(QvJniApi.checkPort(DOOR, port));
        assertEquals(port, NetworkPortUtil.devStreamPort(DOOR));
        NetworkPortUtil.resetPort(DOOR);
        assertFalse(QvJniApi.checkPort(DOOR, port));
    }

    @Test
    public void refusals() {
        // an offline device has no tunnel
        assertTrue(NetworkPortUtil.devStreamPort("QV0000000003") < 1);
        // A port below 1 marks the failed tunnel, and a face call on that device fails with
        // -10000.
        assertEquals(-10000, SdkTestEnv.error(core.queryFaceDatabaseList(device("QV0000000003"))));
        // the device refuses a channel it does not have and a bad face entry
        assertEquals(4, first(core.queryQvAlarmEventList(device(DOOR), 9, false)).getCode());
        assertEquals(4, SdkTestEnv.error(core.addFaceInfo(device(DOOR), 0, new QvFaceInfo(), new byte[]{1})));
        // an alarm output mode the device does not know
        QvAlarmOut out = new QvAlarmOut(0, "Alarm out 1", "blink");
        // A mode the device does not know, here blink, is refused with ERR_PARAM.
        assertEquals(QvDeviceSDK.ERR_PARAM, code(l -> QvDeviceSDK.getInstance().setAlarmOutConfig(NVR, out, l)));
    }
}
