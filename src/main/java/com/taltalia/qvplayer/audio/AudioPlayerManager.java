/*
 * Runs two-way audio for a player: it captures 8000 Hz mono 16-bit microphone PCM with AudioRecord
 * and passes each chunk to native code, and it plays PCM that native code writes back through
 * writeAudioData into one shared AudioTrack. One process-wide instance is reached through
 * getInstance. Capture, talk start and talk stop each run as tasks on a single-thread executor, so
 * they run one after another in submission order, and the recording flag is what ends the capture
 * loop. When any of the SDK's echo cancellation, gain control or noise suppression switches is on,
 * audio in both directions passes through WebrtcAudio.
 */
package com.taltalia.qvplayer.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.utils.LogUtil;
import com.webrtc.WebrtcAudio;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPlayerManager {
    /**
     * Set by onBlueToothStateChange only while recording; the capture loop clears it, releases
     * audio processing and calls startSendVoice again.
     */
    private boolean bluetoothStateChanged = false;  //蓝牙状态发生变化
    private AudioTrack trackplayer;
    private AudioRecord audioRecord = null; //声明 AudioRecord 对象
    private byte[] recordData;//音频数据
    /**
     * Sized to recordBufSize bytes; each read fills it from offset 0, and the same array goes to
     * processing and then to sendVoiceData.
     */
    private int recordBufSize = 0; //录音缓冲区大小
    private int RecordSamplingRate = 8000; //采样率

    private boolean recording = false; //录音状态
    /**
     * Chunk size in bytes for the hsCloudDev path; it takes precedence over both the custom size
     * and the platform-derived size.
     */
    private static final int HS_CLOUD_DEV_BUFFER_SIZE = 480;

    /**
     * Zero or less means no custom size; it is consulted only when hsCloudDev is false.
     */
    private int customBufferSize = 0;

    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();


    private AudioPlayerManager() {

    }

    private final static class SingletonHolder {
        private final static AudioPlayerManager INSTANCE = new AudioPlayerManager();
    }

    public static final AudioPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns false and keeps the existing recorder if one is already set, so chunk size and
     * sample rate are fixed on first use. Otherwise it picks the chunk size: hsCloudDev uses 480,
     * then a positive custom size, else the platform minimum doubled. The return value is not
     * checked by startSendVoice.
     */
    private boolean RecordInit(boolean hsCloudDev) {//初始化录音参数
        if (audioRecord != null) {
            return false;
        }

        int minBufSize = AudioRecord.getMinBufferSize(RecordSamplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (hsCloudDev) {
            recordBufSize = HS_CLOUD_DEV_BUFFER_SIZE;
        } else {
            if (customBufferSize > 0) {
                recordBufSize = customBufferSize;
            } else {
                recordBufSize = minBufSize;
                // Example: a minimum of 640 gives 1280 bytes per read, and a minimum of 2000 is
                // first cut to 640 and also gives 1280; a minimum of exactly 1280 is not cut and
                // gives 2560.
                if (recordBufSize > 1280) {
                    recordBufSize = 640;
                }
                recordBufSize *= 2;
            }
        }
        // recordBufSize is the chunk size of every read; the recorder's internal buffer is at
        // least the platform minimum, else the recorder does not initialise.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                RecordSamplingRate, AudioFormat.CHANNEL_IN_MONO,// 单音道
                AudioFormat.ENCODING_PCM_16BIT, Math.max(recordBufSize, minBufSize));
        // Allocated at exactly the chunk size, so read(recordData, 0, recordBufSize) stays within
        // the array.
        recordData = new byte[recordBufSize];
        return true;
    }

    /**
     * The track is built once, with the platform minimum buffer for 8000 Hz mono 16-bit, and
     * reused by every listen mode. play() runs on each call, which restarts a track that a stop
     * method has stopped.
     */
    private void audioTrackCreate() {
        // 创建AudioTrack
        if (trackplayer == null) {
            int bufSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize,
                    AudioTrack.MODE_STREAM);
        }
        trackplayer.play();
    }

    /**
     * The task waits behind any running capture loop on the same single thread, so the native talk
     * start runs only after earlier tasks have finished.
     */
    public void startTalking(final String url, final String enckey) {
        singleExecutor.execute(new Runnable() {

            @Override
            public void run() {
                LogUtil.i("talk start");
                startTalk(url, enckey);
            }
        });
    }

    public void startSendVoice(final String url) {
        startSendVoice(url, false, false);
    }

    /**
     * Sets recording before queuing the loop, so a stop call made right after this method returns
     * still ends the loop. With enableTalkListen false the native audio request is sent before
     * capture starts; with it true, requestAudio is sent with isStop true after the loop ends.
     */
    public void startSendVoice(final String url, final boolean enableTalkListen, final boolean hsCloudDev) {
        RecordInit(hsCloudDev);
        // If the platform could not initialise the recorder, nothing starts and the recording flag
        // is left unchanged.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        recording = true;
        audioRecord.startRecording();
        singleExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (isAudioProcess()) {
                    WebrtcAudio.initParam(SDKVariates.STATE_AUDIO_AECM, SDKVariates.STATE_AUDIO_AGC, SDKVariates.STATE_AUDIO_NS);
                    WebrtcAudio.init();
                }
                if (!enableTalkListen) {
                    requestAudio(url, false);
                }
                // The loop runs until stopSendVoice or stopTalking clears recording; each pass
                // reads at most one chunk.
                while (recording) {
                    if (bluetoothStateChanged) {
                        bluetoothStateChanged = false;
                        if (isAudioProcess()) {
                            WebrtcAudio.release();
                        }
                        // The restart queues a fresh capture task on this same executor and this
                        // task returns, so the new loop runs next. RecordInit returns early
                        // because a recorder exists, so the restart reuses the same AudioRecord
                        // and buffer.
                        startSendVoice(url, enableTalkListen, hsCloudDev);
                        return;
                    }
                    int ret = audioRecord.read(recordData, 0, recordBufSize);
                    // Zero or negative read results are skipped, so only reads that returned data
                    // reach processing and the native send.
                    if (ret > 0) {
                        if (isAudioProcess()) {
                            try {
                                WebrtcAudio.processInput(recordData);
                            } catch (IOException e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                        sendVoiceData(recordData);
                    }
                }
                // Processing is released on normal exit as well as on the restart path, so each
                // init is matched by one release.
                if (isAudioProcess()) {
                    WebrtcAudio.release();
                }
                if (enableTalkListen) {
                    requestAudio(url, true);
                }
            }
        });
    }

    /**
     * Clears the flag first so the loop exits, then stops the recorder unless it never
     * initialised. The recorder is not released or set to null, so a later startSendVoice reuses
     * it.
     */
    public void stopSendVoice() {
        recording = false;
        if (audioRecord != null) {
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
            }
        }
    }

    /**
     * Unlike stopSendVoice this leaves the recorder running; the native talk stop is queued and
     * runs only after the capture loop has seen the cleared flag and returned.
     */
    public void stopTalking(final String url) {
        recording = false;
        singleExecutor.execute(new Runnable() {

            @Override
            public void run() {
                LogUtil.i("talk stop");
                stopTalk(url);
            }
        });
    }

    /**
     * The track is created before native audio is switched on, because writeAudioData drops every
     * buffer while trackplayer is null.
     */
    public void startListening(int id) {
        audioTrackCreate();
        audioToggle(id, true);
    }

    /**
     * Does nothing if no track was ever created; otherwise native delivery is switched off before
     * the track stops.
     */
    public void stopListening(int id) {
        if (trackplayer != null) {
            audioToggle(id, false);
            trackplayer.stop();
        }
    }

    public void startListeningForPlayBack(int id) {
        audioTrackCreate();
        playbackAudioToggle(id, true);
    }

    public void stopListeningForPlayBack(int id) {
        if (trackplayer != null) {
            playbackAudioToggle(id, false);
            trackplayer.stop();
        }
    }

    // 由native层回调，写入播放音频数据
    @SuppressWarnings("unused")
    private void writeAudioData(byte[] buffer, int offset, int count) {
        // synchronized on this instance makes output processing and the track write run one
        // callback at a time when native code calls from more than one thread.
        if (trackplayer != null) {
            synchronized (this) {
                if (isAudioProcess()) {
                    WebrtcAudio.processOutput(buffer);
                }
                trackplayer.write(buffer, offset, count);
            }
        }
    }

    private native int audioToggle(int id, boolean isOpen);

    private native int sendVoiceData(byte[] data);

    private native int playbackAudioToggle(int id, boolean isOpen);

    private native int requestAudio(String url, boolean isStop);

    private native int startTalk(String url, String enckey);

    private native int stopTalk(String url);

    private native int getTalkState(String url);

    public int getTalkStatus(String url) {
        return getTalkState(url);
    }

    //EX Method
    private native int audioToggleEx(long handle, boolean isOpen, boolean isHsCloudDev);

    private native int playbackAudioToggleEx(long handle, boolean isOpen);

    private native int sendVoiceDataEx(short[] data);

    /**
     * Reads the three SDK switches on every call rather than caching them, so switch changes take
     * effect at the next check.
     */
    private boolean isAudioProcess() {
        return SDKVariates.STATE_AUDIO_AECM
                || SDKVariates.STATE_AUDIO_AGC
                || SDKVariates.STATE_AUDIO_NS;
    }

    public void startListeningEx(long playHandle, boolean isHsCloudDev) {
        audioTrackCreate();
        audioToggleEx(playHandle, true, isHsCloudDev);
    }

    public void stopListeningEx(long playHandle, boolean isHsCloudDev) {
        if (trackplayer != null) {
            audioToggleEx(playHandle, false, isHsCloudDev);
            trackplayer.stop();
        }
    }

    public void startListeningForPlayBackEx(long playHandle) {
        audioTrackCreate();
        playbackAudioToggleEx(playHandle, true);
    }

    public void stopListeningForPlayBackEx(long playHandle) {
        if (trackplayer != null) {
            playbackAudioToggleEx(playHandle, false);
            trackplayer.stop();
        }
    }

    /**
     * 设置自定义录音 BufferSize, 必须在startSendVoice之前调用
     */
    public void setCustomRecordBufferSize(int bufferSize) {
        // Read by RecordInit only when the recorder is first created, so a value set after a
        // recorder exists has no effect.
        customBufferSize = bufferSize;
    }

    /**
     * Ignored while not recording, so a change before capture starts does not cause a restart.
     */
    public void onBlueToothStateChange() {
        if (recording) {
            bluetoothStateChanged = true;
        }
    }

}
