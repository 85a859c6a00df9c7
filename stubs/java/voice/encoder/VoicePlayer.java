// Stand-in for the sound-wave Wi-Fi setup library's VoicePlayer (voice.encoder, not served): plays a
// hex text as tones through AudioTrack: freqs[0..15] digits, [16] start, [17] same digit again, [18] end.
// The 16-bit samples go out as bytes, which Robolectric's AudioTrack hands to its data listeners.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
    private static final int SAMPLE_RATE = 44100;
    private static final int TONE_SAMPLES = SAMPLE_RATE / 20; // 50 ms a tone
    private static final int START = 16;
    private static final int REPEAT = 17;
    private static final int END = 18;

    private int[] freqs;
    // the thread playing now; null when stopped
    private volatile Thread current;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    private byte[] render(String text) {
        int[] symbols = new int[text.length() + 2];
        symbols[0] = START;
        int previous = -1;
        for (int i = 0; i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 16);
            if (digit < 0) {
                throw new IllegalArgumentException("not a hex text: " + text);
            }
            symbols[i + 1] = digit == previous ? REPEAT : digit;
            previous = symbols[i + 1] == REPEAT ? -1 : digit;
        }
        symbols[symbols.length - 1] = END;
        byte[] pcm = new byte[symbols.length * TONE_SAMPLES * 2];
        for (int s = 0; s < symbols.length; s++) {
            double step = 2 * Math.PI * freqs[symbols[s]] / SAMPLE_RATE;
            for (int i = 0; i < TONE_SAMPLES; i++) {
                short sample = (short) (Math.sin(step * i) * Short.MAX_VALUE * 0.8);
                pcm[(s * TONE_SAMPLES + i) * 2] = (byte) sample;
                pcm[(s * TONE_SAMPLES + i) * 2 + 1] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }

    /** Plays the text playCount times with muteInterval ms of silence between, on its own thread. */
    public synchronized void play(String text, int playCount, int muteInterval) {
        if (freqs == null || freqs.length <= END) {
            throw new IllegalStateException("setFreqs needs " + (END + 1) + " frequencies");
        }
        stop();
        byte[] pcm = render(text);
        Thread thread = new Thread(() -> {
            Thread self = Thread.currentThread();
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), TONE_SAMPLES * 2);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            try {
                track.play();
                for (int n = 0; n < playCount && current == self; n++) {
                    for (int off = 0; off < pcm.length && current == self; off += TONE_SAMPLES * 2) {
                        track.write(pcm, off, Math.min(TONE_SAMPLES * 2, pcm.length - off));
                    }
                    if (n + 1 < playCount && current == self) {
                        Thread.sleep(muteInterval);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                track.stop();
                track.release();
                finished(self);
            }
        }, "VoicePlayer");
        thread.setDaemon(true);
        current = thread;
        thread.start();
    }

    private synchronized void finished(Thread thread) {
        if (current == thread) {
            current = null;
        }
    }

    public boolean isStopped() {
        return current == null;
    }

    public synchronized void stop() {
        Thread thread = current;
        current = null;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
