/*
 * Checks two features that need no server. The sound-wave Wi-Fi test captures every PCM buffer
 * VoiceConfigUtil writes to an AudioTrack and splits it into 50 ms windows. It finds the strongest
 * of 19 tone frequencies in each window and rebuilds the SSID and password bytes from the hex
 * digits those tones carry. The OSD test builds a QvDeviceOsdInfo from a 28-byte record, applies
 * it to two text views inside a 400 x 300 window, and checks the resulting gravity, margins,
 * colour and text.
 */
package com.taltalia.core;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.Gravity;
import android.widget.*;

import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.publico.utils.VoiceConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Features without a server: Wi-Fi setup by sound wave (the tones reach AudioTrack), the OSD
 * overlay on a play window.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFeaturesTest {

    // 50 ms tones of 16-bit samples at 44.1 kHz
    private static final int TONE = 44100 / 20;

    /** Each tone played, as the index of the strongest of VoiceConfigUtil's 19 frequencies (4000 Hz on, 150 apart). */
    private static List<Integer> tones(byte[] pcm) {
        List<Integer> symbols = new ArrayList<>();
        // Windows are TONE samples, so 4410 bytes each, taken back to back from offset 0. A
        // trailing part shorter than a full window is ignored, so a 10000-byte buffer yields two
        // symbols.
        for (int start = 0; start + TONE * 2 <= pcm.length; start += TONE * 2) {
            int best = 0;
            double bestPower = 0;
            for (int f = 0; f < 19; f++) {
                // Correlates the window with a cosine and a sine at each frequency, from 4000 Hz
                // for index 0 up to 6700 Hz for index 18. The squared magnitude re*re + im*im is
                // the power at that frequency.
                double step = 2 * Math.PI * (4000 + f * 150) / 44100, re = 0, im = 0;
                for (int i = 0; i < TONE; i++) {
                    // Samples are 16-bit little-endian. The low byte is masked so it stays
                    // unsigned, and the high byte keeps its sign, so the short is negative when
                    // its top bit is set.
                    short x = (short) ((pcm[start + 2 * i] & 0xFF) | (pcm[start + 2 * i + 1] << 8));
                    re += x * Math.cos(step * i);
                    im += x * Math.sin(step * i);
                }
                // The strict comparison keeps the lower index on a tie. A silent window, where
                // every power is 0, reports index 0.
                if (re * re + im * im > bestPower) {
                    bestPower = re * re + im * im;
                    best = f;
                }
            }
            symbols.add(best);
        }
        return symbols;
    }

    @Test
    public void wifiBySoundWave() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        AtomicReference<AudioTrack> track = new AtomicReference<>();
        // The listener is called for every buffer written to an AudioTrack. So played holds the
        // whole signal in write order, and track holds the last track that wrote.
        ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
            track.set(t);
            played.write(data, 0, data.length);
        });
        String ssid = "Caf\u00e9 5G", pwd = "secret123";
        VoiceConfigUtil.Play(ssid, pwd);
        // one pass: 16 start, the hex digits (17 repeats the one before), 18 end
        SdkTestEnv.await(() -> tones(played.toByteArray()).contains(18));
        // Decoding starts only once an end tone exists. It takes the symbols again from the full
        // buffer captured so far.
        List<Integer> symbols = tones(played.toByteArray());
        assertEquals(16, (int) symbols.get(0));
        StringBuilder hex = new StringBuilder();
        // Reads from just after the start tone up to the first end tone, so any later pass is
        // ignored. A 17 reuses the previous digit, which lets two equal hex digits in a row go out
        // as two different tones.
        for (int i = 1, digit = -1; symbols.get(i) != 18; i++) {
            digit = symbols.get(i) == 17 ? digit : symbols.get(i);
            hex.append(Character.forDigit(digit, 16));
        }
        // SSID length and UTF-8 bytes, password length and bytes, check byte
        byte[] p = new byte[hex.length() / 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        assertEquals(ssid, new String(p, 1, p[0], StandardCharsets.UTF_8));
        assertEquals(pwd, new String(p, p[0] + 2, p[p[0] + 1], StandardCharsets.UTF_8));
        assertEquals(p[0] + p[p[0] + 1] + 3, p.length);

        // The track is still playing after one pass was decoded. After Stop the test waits, rather
        // than asserting at once, until the state reads stopped.
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.get().getPlayState());
        VoiceConfigUtil.Stop();
        SdkTestEnv.await(() -> track.get().getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
    }

    @Test
    public void osdOverlay() {
        byte[] data = new byte[28];
        // time top-start, channel bottom-end; paddings in % of the window; sizes; red; day-month-year
        byte[] head = {0, 2, 5, 10, 4, 8, 12, 14, (byte) 0xFF, 0, 0, 2};
        // Bytes 0 to 11 hold the header, bytes 12 to 23 stay zero, and bytes 24 to 27 carry the
        // channel name.
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy("Gate".getBytes(), 0, data, 24, 4);
        QvDeviceOsdInfo osd = new QvDeviceOsdInfo(data);
        // Header byte 11, set to 2, selects the day-first date pattern.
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
        // Running the main looper lays the screen out, so the window has its 400 x 300 size before
        // the OSD settings are applied. The margins asserted below are percentages of that size.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        osd.applyTime(time);
        osd.applyChannel(channel);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        FrameLayout.LayoutParams t = (FrameLayout.LayoutParams) time.getLayoutParams();
        assertEquals(Gravity.START | Gravity.TOP, t.gravity);
        // Time padding: 5% of the 300 height gives 15 from the top, and 10% of the 400 width gives
        // 40 from the left.
        assertEquals(15, t.topMargin);
        assertEquals(40, t.leftMargin);
        assertEquals(Color.RED, time.getCurrentTextColor());
        FrameLayout.LayoutParams c = (FrameLayout.LayoutParams) channel.getLayoutParams();
        assertEquals(Gravity.END | Gravity.BOTTOM, c.gravity);
        // Channel padding: 4% of 300 gives 12 from the bottom, and 8% of 400 gives 32 from the
        // right.
        assertEquals(12, c.bottomMargin);
        assertEquals(32, c.rightMargin);
        assertEquals("Gate", channel.getText().toString());
    }
}
