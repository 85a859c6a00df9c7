/*
 * Checks that a switch from Wi-Fi to mobile data on a running preview restarts every window's
 * stream through one new tunnel. Four recorder channels play, the network changes, and the debug
 * log of each restarted stream gives its player and port. The ports must all be equal and must
 * differ from the port window 0 used before the switch.
 */
package com.taltalia.eye.preview;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltalia.eye.R;
import com.taltalia.eye.device.DeviceJobsTest;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.openapi.QvOpenSDK;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.stream.IntStream;

import static com.taltalia.eye.device.DeviceJobsTest.*;
import static org.junit.Assert.*;

/**
 * A switch of network while the windows play. A class of its own, so that the SDK's start,
 * once in a process, binds its network watch to this test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSwitchTest {
    private final DeviceJobsTest env = new DeviceJobsTest();

    @Before
    public void setUp() {
        env.setUp();
    }

    @After
    public void tearDown() {
        env.unbindAll();
    }

    @AfterClass
    public static void stopCloud() {
        DeviceJobsTest.stopCloud();
    }

    @Test
    public void aSwitchToMobileDataResetsTheTunnelsAndEveryWindowPlaysAgainThroughANewOne() {
        ActivityController<MainActivity> screen = PreviewJobsTest.start(null);
        bind(PreviewJobsTest.NVR_UID, "NVR4CH");
        PreviewFragmentQv preview = (PreviewFragmentQv) screen.get().getSupportFragmentManager()
                .findFragmentByTag(MainActivity.FRAGMENT_TAG_PREVIEW);
        ((CommonTitleBar) preview.getTitlebar()).getRightImageButton().performClick();
        PreviewJobsTest.pick(screen, 1, -1);
        String playing = preview.getString(R.string.playing);
        await(() -> IntStream.range(0, 4).allMatch(pos -> playing.equals(
                ((PlayCellLayout) preview.getPagedGrid().getChildAtPos(pos)).getStateText())));
        // The port the first window streamed through before the switch, kept as text to compare
        // with the logged ports.
        String oldPort = String.valueOf(preview.getVideoPlayer().getQvPc(0).getDevStreamPort());

        // the device library logs each stream it starts: "live start <player> qvp://...:<port>/live?..."
        QvOpenSDK.getInstance().showSDKLog(true);
        com.taltalia.qvlib.util.LogUtil.setLogSwitch(true);
        // Clearing the log after switching logging on leaves only the lines written after the
        // switch.
        ShadowLog.clear();
        PreviewJobsTest.network(ConnectivityManager.TYPE_MOBILE);
        // Changing the shadow's network alone sends nothing; this broadcast is what tells the app.
        screen.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Map<String, String> ports = new HashMap<>();
        await(() -> {
            ShadowLog.getLogs().stream().map(l -> l.msg.split("live start ")).filter(m -> m.length == 2)
                    .forEach(m -> ports.put(m[1].split(" ")[0], m[1].replaceAll(".*:(\\d+)/live.*", "$1")));
            return ports.size() == 4 && IntStream.range(0, 4).allMatch(pos -> playing.equals(
                    ((PlayCellLayout) preview.getPagedGrid().getChildAtPos(pos)).getStateText()));
        });
        // All four restarts share one port, and it is a new one.
        assertEquals(1, new HashSet<>(ports.values()).size());
        assertNotEquals(oldPort, ports.values().iterator().next());
        screen.pause().stop().destroy();
    }
}
