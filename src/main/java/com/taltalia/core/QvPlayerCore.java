/*
 * Each instance drives one window's session in the native live_player library, addressed by its
 * own handle addr: live view, playback of a searched file list, local files, audio, talk,
 * recording, snapshots and transparent device commands. startPlay, startPlaybackVideo and
 * startPlayLocalVideo each end the previous session through stopNative and bump generation, so an
 * in-flight live start drops out; mode records which native stop call applies. Callers poll
 * getPlayerState, directly or through the watcher of setIsWatchPlayState, which also advances
 * playback to the next file and reports a live hang-up. Callbacks reach listeners on the main
 * thread, and blocking work runs on the shared EXECUTOR.
 */
package com.taltalia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceRecordInfo;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.qvplayer.audio.AudioPlayerManager;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.video.VideoPlayer;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One player per window. It reaches a device channel through a P2P tunnel (or directly by IP) and
 * drives the live_player library: live view, playback of searched recordings and of local files,
 * audio, talk, recording, snapshots and device commands (PTZ, smart light, channel type).
 * Player states: 0 ready, 2 connecting, 4 playing, 5 stopped, 6 paused, 19 buffering, negative
 * values are errors.
 */
public class QvPlayerCore extends QvBasePlayCore {

    static {
        // Loaded once when the class is first used, before the native startRealPlay and
        // stopRealPlay can be called.
        System.loadLibrary("live_player");
    }

    // device commands passed through QvJniApi.transparent / transparentEx
    private static final int CMD_PTZ = 1;
    private static final int CMD_GET_LIGHT = 2;
    private static final int CMD_SET_LIGHT = 3;
    private static final int CMD_CHANNEL_TYPE = 4;
    private static final int CMD_DEVICE_OPEN = 5;
    private static final int CMD_SPEED = 6;
    private static final int CMD_RECORD_INFO = 7;
    private static final int CMD_MEDIA_LENGTH = 8;

    /**
     * With MODE_NONE no native session exists, so stop calls and most commands are skipped. LIVE
     * is ended with stopRealPlay, while PLAYBACK and LOCAL are ended with stopPlayRecord.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_LIVE = 1;
    private static final int MODE_PLAYBACK = 2;
    private static final int MODE_LOCAL = 3;

    /**
     * the device user a channel has when none is given
     */
    public static final String DEFAULT_USER_NAME = "adminapp";
    /**
     * Host of every url when the device is reached through a local tunnel. In IP mode, ip is used
     * instead.
     */
    private static final String LOOPBACK = "127.0.0.1";
    /**
     * Handles start at 1 and only increase within the process, so two cores never address the same
     * native session.
     */
    private static final AtomicInteger NEXT_ADDR = new AtomicInteger(1);
    /**
     * A cached pool grows for concurrent blocking jobs (tunnel lookup, the talk wait, watcher
     * loops). Its daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "qv-player");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Keyed by addr. startPlay treats 0 as a started session and anything else as the error state.
     */
    private static native int startRealPlay(int handle, String url, String key);

    private static native int stopRealPlay(int handle);

    /**
     * Both hooks have empty defaults, so a subclass overrides only what it needs. This class calls
     * them on the main thread.
     */
    public static class DeviceCallBackImp {
        /**
         * The device's own recording state of the played channel.
         */
        public void onGetRecordInfo(QvDeviceRecordInfo info) {
        }

        /**
         * The device ended the stream.
         */
        public void onDeviceHangUp(int type) {
        }
    }

    public interface PlayStatusListener {
        void onPlayStatus(int status);
    }

    public interface DeviceInfoChangeListener {
        void onDeviceInfoChange(String cid);
    }

    public interface DeviceConnectTypeListener {
        void onConnectType(int type);
    }

    /**
     * Assigned at construction from NEXT_ADDR and used as the handle in every native call of this
     * core.
     */
    private final int addr = NEXT_ADDR.getAndIncrement();
    private String cid = "";
    private int channelNo = 1;
    private int stream;
    private String userName = DEFAULT_USER_NAME;
    private String password = "";
    private String dataEncodeKey = "";
    private String ip = "";
    private int port;
    private boolean isIpConnectMode;
    private boolean isEncryptData;
    private int cloudType;
    private int ptzProtocol = 1;
    private boolean preConnectTalkConnect;
    /**
     * isWatchPlayState is the polling loop's run flag. watching, guarded by the lock, marks that a
     * watcher thread exists, so setIsWatchPlayState never starts a second one.
     */
    private volatile boolean isWatchPlayState;
    private boolean watching;
    private MyGLSurfaceView playView;

    /**
     * Reported while mode is MODE_NONE: the last start error, 2 while a live start is in flight,
     * or 5 after stop.
     */
    private volatile int state = 0;
    private volatile int mode = MODE_NONE;
    private volatile boolean stopped;
    /**
     * waitToPlay makes getPlayerState report 2 while no session runs. begin clears it.
     */
    private volatile boolean waitToPlay;
    /**
     * Set after a new file of the list has started. While it is set, the library's 2 (connecting)
     * is reported as 19 (buffering) until another state arrives.
     */
    private volatile boolean switchingFile;
    /**
     * Ensures the hang-up callback fires once per session. begin resets it.
     */
    private boolean hungUp;
    /**
     * Incremented on every start and stop. A live-start worker compares it with its captured value
     * to learn whether it is still current.
     */
    private int generation;
    private long lastStopPlayTimestamp;
    /**
     * Local port of the current live session. openTalk also builds the talk url with it.
     */
    private int streamPort;

    private QvSearchMedia playbackList;
    private int fileIndex;
    /**
     * speedCtrlType 1 plays forward and any other value plays backwards. Both values survive file
     * changes, so startFile re-sends them for each new file.
     */
    private int speedCtrlType = 1;
    private float speedTimes = 1;
    private String localPath;
    /**
     * Start time in milliseconds from parseTime, and the length the library returns for
     * CMD_MEDIA_LENGTH. Both are filled by startPlayLocalVideo.
     */
    private long localStartTime;
    private int localTotalTime;

    private volatile boolean listening;
    private volatile boolean recording;
    private volatile boolean talking;
    private volatile boolean talkConnected;
    /**
     * talkUrl is the url of the open talk channel, or null when none is open. talkType is the type
     * that channel was opened with.
     */
    private String talkUrl;
    private int talkType = 1;

    public QvPlayerCore() {
    }

    public QvPlayerCore(String cid) {
        this.cid = cid == null ? "" : cid;
    }

    public QvPlayerCore(String cid, int channel) {
        this(cid);
        this.channelNo = channel;
    }

    /**
     * A local device, reached directly at ip:port with its auth code (its CGI port is not the
     * player's business).
     */
    public QvPlayerCore(String umid, String ip, String authCode, int port, int cgiPort, int channel, boolean local) {
        // The auth code becomes the password, and port is the device's own stream port, which
        // getDevStreamPort returns in IP mode. IP mode also needs a non-empty ip; see isIpMode.
        this(umid, channel);
        setIp(ip);
        this.password = authCode == null ? "" : authCode;
        this.port = port;
        this.isIpConnectMode = local;
    }

    /**
     * Null strings become empty through the setters.
     */
    public void initPlayParam(String uid, String pwd, String dataKey, int channelNo, int stream) {
        setCid(uid);
        setPassword(pwd);
        setDataEncodeKey(dataKey);
        this.channelNo = channelNo;
        this.stream = stream;
    }

    /* ---------------------------------------------------------------- live view */

    public int startPreviewPlay() {
        return startPlay(null);
    }

    /**
     * A null time starts live view; a time starts playback of the list set before at that time.
     */
    @Override
    public synchronized int startPlay(QvDateTime t) {
        if (t != null) {
            // Playback by time needs a list set before, or it returns -1. It starts the file that
            // covers t and seeks to t in it.
            if (playbackList == null || playbackList.getCount() == 0) {
                return -1;
            }
            return startPlayback(indexOf(t), t);
        }
        // The previous session ends and generation moves on first, so an earlier worker still
        // opening its tunnel returns without touching native state.
        stopNative();
        final int gen = ++generation;
        begin();
        // Returns 0 at once; the outcome shows in getPlayerState. It reads 2 until the worker
        // starts the stream, then the library's state, or -2 when no port was found, or the start
        // error.
        state = 2;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // opening the tunnel may take a while, so it runs off the caller's thread
                int port = getDevStreamPort();
                synchronized (QvPlayerCore.this) {
                    // A stop() or a newer start happened during the lookup, so this start is
                    // abandoned.
                    if (gen != generation) {
                        return;
                    }
                    if (port < 1) {
                        state = -2;
                        return;
                    }
                    streamPort = port;
                    int ret = startRealPlay(addr, liveUrl(), key());
                    LogUtil.i("start live " + cid + " ch " + channelNo + " ret " + ret);
                    if (ret != 0) {
                        state = ret;
                        return;
                    }
                    // mode is set under the lock only after success, so a concurrent stop either
                    // cancels first or sees LIVE and stops the stream.
                    mode = MODE_LIVE;
                }
                // Runs outside the lock because openTalk may wait up to 3 s for the device.
                onLiveConnected();
            }
        });
        return 0;
    }

    /**
     * The local port that reaches the device's stream service (the device's own port when it is
     * reached by IP); below 1 when it cannot be reached.
     */
    public int getDevStreamPort() {
        // In IP mode this is the device's own port, or NetworkPortUtil.STREAM_PORT when none was
        // given. Otherwise it is the tunnel port for cid; startPlay turns a value below 1 into
        // state -2.
        if (isIpMode()) {
            return port > 0 ? port : NetworkPortUtil.STREAM_PORT;
        }
        return NetworkPortUtil.devStreamPort(cid);
    }

    public synchronized int setStream(int stream) {
        // The stream is always stored for the next start. A running live session is restarted on
        // the same port. Recording stops first because the restart ends the stream it records. On
        // success, listening is resumed; on failure, the session ends with the error as state.
        this.stream = stream;
        if (mode != MODE_LIVE) {
            return 0;
        }
        if (recording) {
            stopRecordVideo();
        }
        stopRealPlay(addr);
        int ret = startRealPlay(addr, liveUrl(), key());
        if (ret != 0) {
            mode = MODE_NONE;
            state = ret;
        } else if (listening) {
            AudioPlayerManager.getInstance().startListeningEx(addr, isHs());
        }
        return ret;
    }

    private void onLiveConnected() {
        // The device packs two values into the answer, read as info >> 8 and info & 0xff. For
        // example 0x0102 gives 1 and 2. A negative answer means no info and no callback.
        int info = QvJniApi.transparentEx(addr, 1, new byte[]{(byte) channelNo}, CMD_RECORD_INFO);
        // Listener fields are copied to locals so the posted lambda calls the listener seen here,
        // even if it is replaced before the post runs.
        final DeviceCallBackImp callBack = deviceCallBack;
        if (info >= 0 && callBack != null) {
            final QvDeviceRecordInfo recordInfo = new QvDeviceRecordInfo(addr, info >> 8, info & 0xff);
            runOnMain(() -> callBack.onGetRecordInfo(recordInfo));
        }
        final DeviceConnectTypeListener connectTypeListener = deviceConnectTypeListener;
        // The connect type comes from the P2P library, so it is reported only for tunnel
        // connections.
        if (connectTypeListener != null && !isIpMode()) {
            final int type = QvJniApi.getDevConnMode(cid);
            runOnMain(() -> connectTypeListener.onConnectType(type));
        }
        // Opens the talk channel in advance so a later vsuTalkStart finds it connected and skips
        // the wait. The result is ignored.
        if (preConnectTalkConnect) {
            openTalk(talkType, false);
        }
    }

    /* ---------------------------------------------------------------- playback */

    public int startPlaybackVideo(QvSearchMedia searchMedia) {
        // The list is stored even when null or empty. In that case -1 is returned, after the
        // current session was left running.
        setPlaybackList(searchMedia);
        if (searchMedia == null || searchMedia.getCount() == 0) {
            return -1;
        }
        return startPlayback(0, null);
    }

    @Override
    public synchronized void setPlaybackList(QvSearchMedia searchMedia) {
        playbackList = searchMedia;
        fileIndex = 0;
    }

    /**
     * Unlike live view, playback starts synchronously on the caller's thread and returns the
     * library's result.
     */
    private synchronized int startPlayback(int index, QvDateTime at) {
        stopNative();
        generation++;
        begin();
        int ret = startFile(index, at);
        if (ret != 0) {
            state = ret;
        }
        return ret;
    }

    // plays one file of the list, from its start or from a time in it
    private int startFile(int index, QvDateTime at) {
        // index must lie within the list. A file whose port is below 1 (no tunnel when it was
        // searched) is refused with -2.
        QvMediaFile file = playbackList.getFileList().get(index);
        if (file.getPort() < 1) {
            return -2;
        }
        // The url's port is replaced by the file's port, so a url built for another port still
        // reaches that file's port.
        int ret = QvJniApi.startPlaybackRecord(addr, withPort(file.getUrl(), file.getPort()), key());
        if (ret != 0) {
            return ret;
        }
        mode = MODE_PLAYBACK;
        fileIndex = index;
        // Only a non-default speed is re-sent, carrying a speed change from one file to the next.
        if (speedCtrlType != 1 || speedTimes != 1) {
            sendSpeed();
        }
        if (at != null) {
            QvJniApi.seekTimePlay(addr, at);
        }
        if (listening) {
            AudioPlayerManager.getInstance().startListeningForPlayBackEx(addr);
        }
        return 0;
    }

    // when one file ends, play goes on with the next (or the previous one when rewinding)
    private synchronized int nextFile() {
        if (mode != MODE_PLAYBACK || playbackList == null || stopped) {
            return 5;
        }
        List<QvMediaFile> files = playbackList.getFileList();
        int ret = -1;
        QvJniApi.stopPlayRecord(addr);
        // Forward play starts the next file from its start. Reverse play starts the previous file
        // one second before its end. For example, a previous file ending at 10:05:00 resumes at
        // 10:04:59.
        if (speedCtrlType == 1 && fileIndex + 1 < files.size()) {
            ret = startFile(fileIndex + 1, null);
        } else if (speedCtrlType != 1 && fileIndex > 0) {
            Calendar end = endOf(files.get(fileIndex - 1));
            end.add(Calendar.SECOND, -1);
            ret = startFile(fileIndex - 1, new QvDateTime(end));
        }
        // At the end of the list, or when a start fails, recording and listening stop and the
        // session ends with 5. Native playback was already stopped above.
        if (ret != 0) {
            if (recording) {
                stopRecordVideo();
            }
            if (listening) {
                stopListen();
            }
            mode = MODE_NONE;
            state = 5;
            return 5;
        }
        switchingFile = true;
        return 19;
    }

    private int indexOf(QvDateTime t) {
        // Picks the first file whose end lies after t, or the last file when t is past them all.
        // For example, with ends at 10:00 and 11:00, 09:00 gives 0, 10:30 gives 1 and 12:00 gives
        // 1.
        long ms = t.parseTime();
        List<QvMediaFile> files = playbackList.getFileList();
        for (int i = 0; i < files.size(); i++) {
            if (ms < endOf(files.get(i)).getTimeInMillis()) {
                return i;
            }
        }
        return files.size() - 1;
    }

    private static Calendar endOf(QvMediaFile file) {
        // A missing end falls back to the start, so such a file's span ends where it begins.
        return (file.getEndTime() != null ? file.getEndTime() : file.getStartTime()).toCalendar();
    }

    @Override
    public synchronized void seekPlayTime(QvDateTime dateTime) {
        // Ignored when null, or when neither playback nor a local file plays.
        if (dateTime == null) {
            return;
        }
        if (mode == MODE_PLAYBACK) {
            int index = indexOf(dateTime);
            // A time in another file starts that file from its start and then seeks within it. If
            // the start fails, the session ends with state -2.
            if (index != fileIndex) {
                QvJniApi.stopPlayRecord(addr);
                if (startFile(index, null) != 0) {
                    mode = MODE_NONE;
                    state = -2;
                    return;
                }
                switchingFile = true;
            }
        } else if (mode != MODE_LOCAL) {
            return;
        }
        QvJniApi.seekTimePlay(addr, dateTime);
    }

    @Override
    public int pausePlaybackVideo() {
        if (mode != MODE_PLAYBACK && mode != MODE_LOCAL) {
            return -1;
        }
        return QvJniApi.pausePlayRecord(addr);
    }

    @Override
    public int resumePlaybackVideo() {
        if (mode != MODE_PLAYBACK && mode != MODE_LOCAL) {
            return -1;
        }
        return QvJniApi.resumePlayRecord(addr);
    }

    @Override
    public boolean isPausing() {
        // Paused only while a session exists and the library reports 6.
        return mode != MODE_NONE && QvJniApi.getPlayerState(addr) == 6;
    }

    /**
     * @param ctrlType   1 forward, any other value plays backwards
     * @param speedTimes how many times the normal speed
     */
    public synchronized int setPlaybackSpeed(int ctrlType, float speedTimes) {
        if (mode != MODE_PLAYBACK && mode != MODE_LOCAL) {
            return -1;
        }
        this.speedCtrlType = ctrlType;
        this.speedTimes = speedTimes;
        return sendSpeed();
    }

    private int sendSpeed() {
        // the times go in quarters, so 1/4 to 63 3/4 fit a byte
        byte quarters = (byte) Math.max(1, Math.min(255, Math.round(speedTimes * 4)));
        // Two bytes go to the device: the direction, then the speed in quarters.
        return QvJniApi.transparentEx(addr, 2, new byte[]{(byte) speedCtrlType, quarters}, CMD_SPEED);
    }

    /* ---------------------------------------------------------------- local files */

    @Override
    public void setLocalPlayPath(String path) {
        // Only stored. startPlayLocalVideo uses it when called with a null path.
        localPath = path;
    }

    @Override
    public synchronized void startPlayLocalVideo(String path) {
        if (path != null) {
            localPath = path;
        }
        stopNative();
        generation++;
        begin();
        int ret = QvJniApi.startPlaybackRecord(addr, "file://" + localPath, "");
        if (ret != 0) {
            state = ret;
            return;
        }
        mode = MODE_LOCAL;
        QvDateTime start = QvJniApi.getPlaybackTime(addr);
        // When the library gives no time, the start stays 0.
        localStartTime = start == null ? 0 : start.parseTime();
        // Stored exactly as the library returns it, including any negative value.
        localTotalTime = QvJniApi.transparent(addr, 0, CMD_MEDIA_LENGTH);
    }

    @Override
    public long getLocalVideoStartTime() {
        return localStartTime;
    }

    @Override
    public int getLocalVideoTotalTime() {
        return localTotalTime;
    }

    /* ---------------------------------------------------------------- state */

    @Override
    public int getPlayerState() {
        // Without a session, waitToPlay shows 2; otherwise the state stored by the last start or
        // stop is shown.
        if (mode == MODE_NONE) {
            return waitToPlay ? 2 : state;
        }
        int s = QvJniApi.getPlayerState(addr);
        // A 5 while stop() was not called means the stream ended by itself. Playback moves to the
        // next file, and live view reports a hang-up once while its session is kept.
        if (s == 5 && !stopped) {
            if (mode == MODE_PLAYBACK) {
                s = nextFile();
            } else if (mode == MODE_LIVE && !hungUp) {
                hungUp = true;
                final DeviceCallBackImp callBack = deviceCallBack;
                if (callBack != null) {
                    runOnMain(() -> callBack.onDeviceHangUp(0));
                }
            }
        }
        // After a file switch, the library's 2 is shown as 19. The first other state clears the
        // flag.
        if (switchingFile) {
            if (s == 2) {
                return 19;
            }
            switchingFile = false;
        }
        // States 4 and 6 mean a frame can be on screen, so the view is marked as showing one.
        // clearScreen undoes this.
        if ((s == 4 || s == 6) && playView != null) {
            playView.setFrameShown(true);
        }
        return s;
    }

    public boolean isStop() {
        return stopped;
    }

    @Override
    public synchronized void stop() {
        // Bumping generation cancels a pending live start. stopped stops getPlayerState from
        // treating the library's 5 as an end to advance past.
        generation++;
        stopNative();
        stopped = true;
        state = 5;
        lastStopPlayTimestamp = SystemClock.uptimeMillis();
    }

    // ends what the library plays for this core (caller holds the lock)
    private void stopNative() {
        // Talk is closed even without a session, because a pre-opened channel may outlive the
        // stream.
        if (talking || talkConnected) {
            stopSendTalkData(true);
        }
        if (mode == MODE_NONE) {
            return;
        }
        // Recording and listening are stopped before the stream they read from.
        if (recording) {
            stopRecordVideo();
        }
        if (listening) {
            stopListen();
        }
        if (mode == MODE_LIVE) {
            stopRealPlay(addr);
        } else {
            QvJniApi.stopPlayRecord(addr);
        }
        mode = MODE_NONE;
        switchingFile = false;
    }

    private void begin() {
        stopped = false;
        waitToPlay = false;
        hungUp = false;
        // Registers with QvDeviceHelper on every start; release unregisters.
        QvDeviceHelper.getInstance().addDeviceInfoChangeListener(this);
    }

    @Override
    public void release() {
        QvDeviceHelper.getInstance().removeDeviceInfoChangeListener(this);
        isWatchPlayState = false;
        if (isCleanLastView) {
            clearScreen();
        }
    }

    public void setWaitToPlay(boolean waitToPlay) {
        this.waitToPlay = waitToPlay;
    }

    /**
     * @return SystemClock.uptimeMillis() of the last stop
     */
    public long getLastStopPlayTimestamp() {
        return lastStopPlayTimestamp;
    }

    @Override
    public QvDateTime getCurrentPlayTime() {
        return mode == MODE_NONE ? null : QvJniApi.getPlaybackTime(addr);
    }

    @Override
    public long getPlayerStreamBitRate() {
        return mode == MODE_NONE ? 0 : QvJniApi.getPlayerRate(addr);
    }

    public void setIsWatchPlayState(boolean watch) {
        // The flag is set first, so a running loop sees false within one poll. The lock around
        // watching keeps to one watcher thread.
        isWatchPlayState = watch;
        synchronized (this) {
            if (!watch || watching) {
                return;
            }
            watching = true;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // MIN_VALUE never equals a state, so the first poll is always reported.
                int last = Integer.MIN_VALUE;
                while (isWatchPlayState) {
                    final int s = getPlayerState();
                    final PlayStatusListener listener = playStatusListener;
                    // With isFilterDuplicateValues only changes are posted; otherwise every poll,
                    // about every 500 ms, is posted.
                    if (listener != null && (!isFilterDuplicateValues || s != last)) {
                        runOnMain(() -> listener.onPlayStatus(s));
                    }
                    last = s;
                    waitMs(500);
                }
                // Cleared at exit, so a later setIsWatchPlayState(true) can start a new watcher.
                synchronized (QvPlayerCore.this) {
                    watching = false;
                }
            }
        });
    }

    /**
     * Takes the device's changed password and data key (QvDeviceHelper.updateDeviceInfo).
     */
    public void updateDeviceInfo() {
        // Reads the current credentials from the direct-device list. An unknown cid changes
        // nothing.
        QvDevice device = QvVariates.getDirectDevice(cid);
        if (device == null) {
            return;
        }
        // Only an HS device with a non-empty user name replaces the user name.
        if (device.isHsDevice() && !TextUtils.isEmpty(device.getUsername())) {
            userName = device.getUsername();
        }
        // New values reach only urls built afterwards; a running session is not restarted.
        setPassword(device.getPassword());
        setDataEncodeKey(device.getDataEncodeKey());
        if (deviceInfoChangeListener != null) {
            deviceInfoChangeListener.onDeviceInfoChange(cid);
        }
    }

    /* ---------------------------------------------------------------- audio */

    @Override
    public void startListen() {
        // Live and playback use different listen calls. Without a session nothing starts and
        // listening stays false.
        if (mode == MODE_NONE) {
            return;
        }
        if (mode == MODE_LIVE) {
            AudioPlayerManager.getInstance().startListeningEx(addr, isHs());
        } else {
            AudioPlayerManager.getInstance().startListeningForPlayBackEx(addr);
        }
        listening = true;
    }

    @Override
    public void stopListen() {
        if (!listening) {
            return;
        }
        listening = false;
        if (mode == MODE_LIVE) {
            AudioPlayerManager.getInstance().stopListeningEx(addr, isHs());
        } else {
            AudioPlayerManager.getInstance().stopListeningForPlayBackEx(addr);
        }
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    /* ---------------------------------------------------------------- talk */

    /**
     * Opens talk with the device on a background thread and reports the result on the main
     * thread: 0, -27 when the device talks with someone else, other negatives on failure.
     *
     * @param talkType         0 the camera (IPC) behind the channel, 1 the recorder itself
     * @param isShortTalk      a short talk session (told to the device)
     * @param enableTalkListen ask the device for its sound only after talking ends
     */
    public void vsuTalkStart(final int talkType, final boolean isShortTalk, final boolean enableTalkListen, final SimpleLoadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only a successful openTalk starts sending the microphone, and talking is set
                // after the sending has started.
                int ret = openTalk(talkType, isShortTalk);
                if (ret == 0) {
                    AudioPlayerManager.getInstance().startSendVoice(talkUrl, enableTalkListen, isHs());
                    talking = true;
                }
                LogUtil.i("talk start " + cid + " ret " + ret);
                if (listener != null) {
                    final int result = ret;
                    runOnMain(() -> listener.onResult(result));
                }
            }
        });
    }

    // connects the talk channel, waiting up to 3 s for the device
    private int openTalk(int talkType, boolean isShortTalk) {
        String url;
        // The url is built under the lock, but the wait below runs without it, so other calls on
        // this core are not blocked for up to 3 s.
        synchronized (this) {
            if (mode != MODE_LIVE) {
                return -1;
            }
            // An open channel of the same type is reused. One of another type is closed before the
            // new one opens.
            if (talkConnected && this.talkType == talkType) {
                return 0;
            }
            if (talkConnected) {
                breakTalkConnection();
            }
            this.talkType = talkType;
            url = url(streamPort, "talk?ch=" + channelNo + "&type=" + talkType + "&short=" + (isShortTalk ? 1 : 0));
        }
        AudioPlayerManager.getInstance().startTalking(url, key());
        int status = 0;
        // Polls every 50 ms for up to 3 s, at most 60 polls. 0 means still pending and 1 means
        // connected. Pending at the end, or any other positive value, gives -2, while negative
        // statuses are passed on. The channel is closed on any failure.
        for (int waited = 0; waited < 3000 && status == 0; waited += 50) {
            waitMs(50);
            status = AudioPlayerManager.getInstance().getTalkStatus(url);
        }
        if (status != 1) {
            AudioPlayerManager.getInstance().stopTalking(url);
            return status < 0 ? status : -2;
        }
        synchronized (this) {
            talkUrl = url;
            talkConnected = true;
        }
        return 0;
    }

    /**
     * @param keepConnection keep the talk channel open for the next talk
     */
    public void vsuTalkStop(boolean keepConnection) {
        // keepConnection leaves the channel open, so the next vsuTalkStart of the same type
        // returns at once.
        stopSendTalkData(!keepConnection);
    }

    /**
     * Stops sending the microphone's sound.
     *
     * @param breakConnection also close the talk channel
     */
    public void stopSendTalkData(boolean breakConnection) {
        if (talking) {
            talking = false;
            AudioPlayerManager.getInstance().stopSendVoice();
        }
        if (breakConnection) {
            breakTalkConnection();
        }
    }

    /**
     * Synchronized so that talkUrl and talkConnected change together with openTalk's own updates.
     */
    public synchronized void breakTalkConnection() {
        if (talkUrl != null) {
            AudioPlayerManager.getInstance().stopTalking(talkUrl);
            talkUrl = null;
        }
        talkConnected = false;
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isTalkConnected() {
        return talkConnected;
    }

    public void setPreConnectTalkConnect(boolean preConnectTalkConnect) {
        this.preConnectTalkConnect = preConnectTalkConnect;
    }

    /* ---------------------------------------------------------------- record and snapshot */

    @Override
    public int startRecordVideo(String filePath) {
        File file = new File(filePath);
        // A bare file name records into VideoPlayer.getVideoPath().
        String dir = file.getParent() != null ? file.getParent() + File.separator : VideoPlayer.getVideoPath();
        return startRecordVideo(dir, file.getName());
    }

    @Override
    public synchronized int startRecordVideo(String filePath, String fileName) {
        if (mode == MODE_NONE) {
            return -1;
        }
        // While already recording, it returns 0 without opening a second file.
        if (recording) {
            return 0;
        }
        new File(filePath).mkdirs();
        // Records as mp4. recording turns true only when the library returns 0.
        int ret = QvJniApi.startRecordVideo(addr, new File(filePath, fileName).getPath(), "mp4");
        recording = ret == 0;
        return ret;
    }

    @Override
    public synchronized int stopRecordVideo() {
        // Returns -1 when nothing is recording.
        if (!recording) {
            return -1;
        }
        recording = false;
        return QvJniApi.stopRecordVideo(addr);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public int snapShot(String imagePath) {
        File file = new File(imagePath);
        // A bare file name goes to VideoPlayer.getAlbumPath().
        String dir = file.getParent() != null ? file.getParent() + File.separator : VideoPlayer.getAlbumPath();
        return snapShot(dir, file.getName());
    }

    @Override
    public int snapShot(String path, String fileName) {
        if (mode == MODE_NONE) {
            return -1;
        }
        new File(path).mkdirs();
        // Directories are created first. The library's true or false becomes 0 or -1.
        return QvJniApi.snapshot(addr, new File(path, fileName).getPath()) ? 0 : -1;
    }

    @Override
    public int snapThumbnail(String folderPath) {
        String dir = TextUtils.isEmpty(folderPath) ? VideoPlayer.getThumbnailPath() : folderPath;
        // Named by channel number, so channel 3 writes "3.jpg" and each thumbnail replaces the
        // previous one.
        return snapShot(dir, channelNo + ".jpg");
    }

    /* ---------------------------------------------------------------- device commands */

    /**
     * @param cmd          0 up, 1 down, 2 left, 3 right, 4 stop, 5-8 diagonals, 12/13 zoom, 14/15
     *                     focus, 16/17 iris, or a preset command
     * @param stepOrPreset the speed step or the preset position
     */
    public int ptzControl(byte cmd, int stepOrPreset) {
        if (mode != MODE_LIVE) {
            return -1;
        }
        // Seven bytes: cmd, ptzProtocol and channelNo as one byte each, then stepOrPreset as a
        // 4-byte big-endian int (ByteBuffer's default order). For example cmd 0, protocol 1,
        // channel 2 and step 5 give 00 01 02 00 00 00 05.
        byte[] data = ByteBuffer.allocate(7).put(cmd).put((byte) ptzProtocol).put((byte) channelNo).putInt(stepOrPreset).array();
        return QvJniApi.transparentEx(addr, data.length, data, CMD_PTZ);
    }

    /**
     * Opens the device's control channel (needed before PTZ on some devices); the result comes on
     * the main thread.
     */
    public void deviceOpen(final SimpleLoadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // mode is read on the worker thread, and the answer is -1 unless live view runs
                // then.
                final int ret = mode == MODE_LIVE ? QvJniApi.transparent(addr, 0, CMD_DEVICE_OPEN) : -1;
                if (listener != null) {
                    runOnMain(() -> listener.onResult(ret));
                }
            }
        });
    }

    /**
     * @return the channel's smart light mode, or -10 unsupported, -2 timeout, other negatives
     */
    public int querySmartLightMode(int channel) {
        if (mode != MODE_LIVE) {
            return -1;
        }
        // The channel is sent as a single byte.
        return QvJniApi.transparentEx(addr, 1, new byte[]{(byte) channel}, CMD_GET_LIGHT);
    }

    public int setSmartLightMode(int channel, int lightMode) {
        if (mode != MODE_LIVE) {
            return -1;
        }
        return QvJniApi.transparentEx(addr, 2, new byte[]{(byte) channel, (byte) lightMode}, CMD_SET_LIGHT);
    }

    /**
     * @return 1 a channel of the recorder itself, 2 a channel with a camera behind it, negative on
     * failure
     */
    public int queryChannelType(int channel) {
        if (mode != MODE_LIVE) {
            return -1;
        }
        return QvJniApi.transparentEx(addr, 1, new byte[]{(byte) channel}, CMD_CHANNEL_TYPE);
    }

    /* ---------------------------------------------------------------- view */

    /**
     * @param type QvPlayParams.PLAYTYPEOFCOMMON, the one view type there is
     */
    public void setPlayView(MyGLSurfaceView view, int type) {
        playView = view;
        if (view != null) {
            // A new view takes the mode stored by setWindowShownMode.
            view.setShownMode(playMode);
        }
    }

    public MyGLSurfaceView getPlayView() {
        return playView;
    }

    @Override
    public void setPlayMode(int mMode) {
        setWindowShownMode(mMode);
    }

    @Override
    public void setWindowShownMode(int mode) {
        playMode = mode;
        if (playView != null) {
            playView.setShownMode(mode);
        }
    }

    @Override
    public void clearScreen() {
        if (playView != null) {
            playView.setFrameShown(false);
        }
    }

    /* ---------------------------------------------------------------- parameters */

    /**
     * @return the handle the library knows this core by
     */
    public int getAddr() {
        return addr;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid == null ? "" : cid;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getStream() {
        return stream;
    }

    public void setUserName(String userName) {
        // Null or empty names are ignored, keeping the current name (DEFAULT_USER_NAME at first).
        if (!TextUtils.isEmpty(userName)) {
            this.userName = userName;
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public String getDataEncodeKey() {
        return dataEncodeKey;
    }

    public void setDataEncodeKey(String dataEncodeKey) {
        this.dataEncodeKey = dataEncodeKey == null ? "" : dataEncodeKey;
    }

    public void setIp(String ip) {
        this.ip = ip == null ? "" : ip;
    }

    public void setIsIpConnectMode(boolean isIpConnectMode) {
        this.isIpConnectMode = isIpConnectMode;
    }

    public void setIsEncryptData(boolean isEncryptData) {
        this.isEncryptData = isEncryptData;
    }

    /**
     * @return 1 own cloud, 2 HS cloud
     */
    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    /**
     * @param ptzProtocol 1 default, 2 protocol type 1, 3 HS devices
     */
    public void setPtzProtocol(int ptzProtocol) {
        this.ptzProtocol = ptzProtocol;
    }

    private boolean isIpMode() {
        // IP mode needs both the flag and a non-empty ip. Otherwise the tunnel on loopback is
        // used.
        return isIpConnectMode && !TextUtils.isEmpty(ip);
    }

    private boolean isHs() {
        return cloudType == 2;
    }

    private String key() {
        // The data key goes to the library only when encryption is on; otherwise the key is empty.
        return isEncryptData ? dataEncodeKey : "";
    }

    private String liveUrl() {
        return url(streamPort, "live?ch=" + channelNo + "&stream=" + stream);
    }

    private String url(int port, String path) {
        return "qvp://" + userName + ":" + password + "@" + (isIpMode() ? ip : LOOPBACK) + ":" + port + "/" + path;
    }

    // puts the file's current local port into its url
    private static String withPort(String url, int port) {
        int at = url.lastIndexOf('@');
        int slash = url.indexOf('/', at + 1);
        int colon = slash < 0 ? -1 : url.lastIndexOf(':', slash);
        if (at < 0 || colon < at) {
            return url;
        }
        return url.substring(0, colon + 1) + port + url.substring(slash);
    }

    // a real wait on a worker thread (SystemClock.sleep follows the host's clock, which a test host may move)
    private static void waitMs(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The wait ends early, and the interrupt flag is restored so the calling thread can
            // still see it.
            Thread.currentThread().interrupt();
        }
    }

    private static void runOnMain(Runnable runnable) {
        // Posts to the main looper through a new Handler each time, so callers on any thread reach
        // listeners on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
