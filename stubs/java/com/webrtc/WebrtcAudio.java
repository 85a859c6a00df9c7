// Stand-in for the WebRTC audio-processing wrapper (com.webrtc, not served), in plain Java: echo
// cancellation (an NLMS filter on the played sound), noise gating and gain control on 16-bit PCM.
package com.webrtc;

import java.io.IOException;

public class WebrtcAudio {
    private static final int TAPS = 32;
    private static final int FAR_CAPACITY = 16000;

    private static boolean aecm;
    private static boolean agc;
    private static boolean ns;
    private static boolean initialized;
    // played samples not yet matched with recorded ones (a ring buffer)
    private static short[] far;
    private static int farRead;
    private static int farCount;
    private static float[] weights;
    private static float[] history;
    private static float noiseFloor;
    private static float gain;

    public static synchronized void initParam(boolean aecmOn, boolean agcOn, boolean nsOn) {
        aecm = aecmOn;
        agc = agcOn;
        ns = nsOn;
    }

    public static synchronized void init() {
        far = new short[FAR_CAPACITY];
        farRead = 0;
        farCount = 0;
        weights = new float[TAPS];
        history = new float[TAPS];
        noiseFloor = Float.MAX_VALUE;
        gain = 1f;
        initialized = true;
    }

    public static synchronized void release() {
        initialized = false;
        far = null;
        weights = null;
        history = null;
    }

    /** Takes the sound being played (16-bit little-endian PCM) as the echo reference. */
    public static synchronized void processOutput(byte[] data) {
        if (!initialized || !aecm) {
            return;
        }
        for (int i = 0; i + 1 < data.length; i += 2) {
            if (farCount == FAR_CAPACITY) {
                farRead = (farRead + 1) % FAR_CAPACITY;
                farCount--;
            }
            far[(farRead + farCount) % FAR_CAPACITY] = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
            farCount++;
        }
    }

    /** Cleans recorded 16-bit little-endian PCM in place. */
    public static synchronized void processInput(byte[] data) throws IOException {
        if (!initialized) {
            throw new IOException("WebrtcAudio.init() was not called");
        }
        int n = data.length / 2;
        float[] s = new float[n];
        for (int i = 0; i < n; i++) {
            s[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
        }
        if (aecm) {
            cancelEcho(s);
        }
        float rms = 0;
        float peak = 0;
        for (float v : s) {
            rms += v * v;
            peak = Math.max(peak, Math.abs(v));
        }
        rms = (float) Math.sqrt(rms / Math.max(1, n));
        if (ns) {
            // the floor follows quiet frames at once and loud ones slowly
            noiseFloor = rms < noiseFloor ? rms : noiseFloor * 1.002f + 1f;
            if (rms < noiseFloor * 2f) {
                for (int i = 0; i < n; i++) {
                    s[i] *= 0.1f;
                }
                peak *= 0.1f;
            }
        }
        if (agc && peak > 0) {
            float target = Math.max(0.5f, Math.min(8f, 16384f / peak));
            gain += (target - gain) * 0.2f;
            for (int i = 0; i < n; i++) {
                s[i] *= gain;
            }
        }
        for (int i = 0; i < n; i++) {
            int v = Math.round(Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s[i])));
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
    }

    private static void cancelEcho(float[] s) {
        for (int i = 0; i < s.length; i++) {
            float x = 0;
            if (farCount > 0) {
                x = far[farRead];
                farRead = (farRead + 1) % FAR_CAPACITY;
                farCount--;
            }
            System.arraycopy(history, 0, history, 1, TAPS - 1);
            history[0] = x;
            float estimate = 0;
            float energy = 1f;
            for (int k = 0; k < TAPS; k++) {
                estimate += weights[k] * history[k];
                energy += history[k] * history[k];
            }
            float error = s[i] - estimate;
            float step = 0.5f * error / energy;
            for (int k = 0; k < TAPS; k++) {
                weights[k] += step * history[k];
            }
            s[i] = error;
        }
    }
}
