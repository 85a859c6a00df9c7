package com.taltalia.core;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.widget.*;

import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.publico.utils.VoiceConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/**
 * Features without a server: Wi-Fi setup by sound wave, the OSD overlay on a play window.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFeaturesTest {

    private static boolean voicePlaying() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("VoicePlayer") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wifiBySoundWave() throws Exception {
        VoiceConfigUtil.Play("Home-AP", "secret123");
        assertTrue(voicePlaying());
        VoiceConfigUtil.Stop();
        for (int i = 0; i < 100 && voicePlaying(); i++) {
            Thread.sleep(20);
        }
        assertFalse(voicePlaying());
    }

    @Test
    public void osdOverlay() {
        byte[] data = new byte[28];
        // time top-start, channel bottom-end; paddings in % of the window; sizes; red; day-month-year
        byte[] head = {0, 2, 5, 10, 4, 8, 12, 14, (byte) 0xFF, 0, 0, 2};
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy("Gate".getBytes(), 0, data, 24, 4);
        QvDeviceOsdInfo osd = new QvDeviceOsdInfo(data);
        assertEquals("dd-MM-yyyy HH:mm:ss", osd.getTimeFormat());

        // a play window of 400 x 300 on a screen
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        FrameLayout window = new FrameLayout(activity);
        screen.addView(window, new FrameLayout.LayoutParams(400, 300));
        TextView time = new TextView(activity);
        TextView channel = new TextView(activity);
        window.addView(time, new FrameLayout.LayoutParams(-2, -2));
        window.addView(channel, new FrameLayout.LayoutParams(-2, -2));
        activity.setContentView(screen);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        osd.applyTime(time);
        osd.applyChannel(channel);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        FrameLayout.LayoutParams t = (FrameLayout.LayoutParams) time.getLayoutParams();
        assertEquals(Gravity.START | Gravity.TOP, t.gravity);
        assertEquals(15, t.topMargin);
        assertEquals(40, t.leftMargin);
        assertEquals(Color.RED, time.getCurrentTextColor());
        FrameLayout.LayoutParams c = (FrameLayout.LayoutParams) channel.getLayoutParams();
        assertEquals(Gravity.END | Gravity.BOTTOM, c.gravity);
        assertEquals(12, c.bottomMargin);
        assertEquals(32, c.rightMargin);
        assertEquals("Gate", channel.getText().toString());
    }
}
