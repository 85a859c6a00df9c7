/*
 * Static helpers around QvPlayerCore: a shared thread pool, timestamp-based names for captures and
 * recordings, a per-device thumbnail directory, and state checks that compare getPlayerState()
 * with fixed codes. Stopping a player goes through stopPlayerCore. It exposes the player in
 * AppVariate.currStopQvPc while it tears down active recording, listening and talk features, then
 * clears that field.
 */
package com.taltalia.eye.sdk.qv.api;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.qvlib.util.QvEncryptKeyStoreUtil;
import com.taltalia.qvlib.util.QvSystemUtil;
import com.taltalia.qvlib.util.QvTimeUtils;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QvPlayerCoreApi {
    private static ExecutorService DEFAULT_EXECUTOR;
    /**
     * Creates a cached thread pool on the first call and returns that same pool afterwards.
     */
    public static ExecutorService getDefaultExecutor() {
        if (DEFAULT_EXECUTOR == null) {
            DEFAULT_EXECUTOR = Executors.newCachedThreadPool();
        }
        return DEFAULT_EXECUTOR;
    }

    public static String getImageFileName(){
        // Names are a 17-digit timestamp down to milliseconds, so two captures within the same
        // millisecond get the same name.
        return QvTimeUtils.date2String(new Date(),"yyyyMMddHHmmssSSS")+".jpg";
    }

    public static String getVideoFileName(){
        return QvTimeUtils.date2String(new Date(),"yyyyMMddHHmmssSSS")+".mp4";
    }

    public static String getThumbnailPath(Context mContext,String uuid){
        // The directory name is the AES-encoded uuid, not the raw uuid.
        final String encodeVal = QvEncryptKeyStoreUtil.encodeWithAes(uuid);
        String thumbnailPath;
        // Only API level exactly Q uses the app's external Pictures directory. Every other level
        // uses the internal file path. Both paths end with a separator, so a file name from
        // getThumbnailFileName can be appended directly.
        if(Build.VERSION.SDK_INT== Build.VERSION_CODES.Q){
            thumbnailPath = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/.thumbnail/"+encodeVal+ File.separator;
        }else {
            thumbnailPath = QvSystemUtil.getInternalFilePath(mContext)+".thumbnail/"+encodeVal+ File.separator;
        }
        return thumbnailPath;
    }


    public static String getThumbnailFileName(String uuid){
        return uuid+".jpg";
    }

    public static boolean isReady(QvPlayerCore mPlayer) {
        return mPlayer != null && mPlayer.getPlayerState() == 0;
    }

    public static boolean isConnecting(QvPlayerCore mPlayer) {
        return mPlayer != null && mPlayer.getPlayerState() == 2;
    }

    public static boolean isBuffering(QvPlayerCore mPlayer) {
        return mPlayer != null && mPlayer.getPlayerState() == 19;
    }

    public static boolean isPlaying(QvPlayerCore mPlayer) {
        return mPlayer != null && mPlayer.getPlayerState() == 4;
    }

    public static boolean isPause(QvPlayerCore mPlayer) {
        return mPlayer != null && mPlayer.getPlayerState() == 6;
    }

    public static boolean isStop(QvPlayerCore mPlayer) {
        // Needs both state 5 and isStop() to be true. State 5 alone is not enough.
        return mPlayer != null && mPlayer.getPlayerState() == 5 && mPlayer.isStop();
    }

    /**
     * Idle is defined exactly as isStop, and stopPlayerCore uses it to decide whether closing is
     * needed.
     */
    public static boolean isIdle(QvPlayerCore qvPlayerCore) {
        return isStop(qvPlayerCore);
    }

    public static boolean isRecording(QvPlayerCore qvPlayerCore) {
        return qvPlayerCore != null && qvPlayerCore.isRecording();
    }

    public static void stopPlayerCore(QvPlayerCore currStopQvPc) {
        stopPlayerCore(currStopQvPc, false);
    }

    /**
     * While the stop runs, the player is published in AppVariate.currStopQvPc with its
     * clean-last-view flag set. The field is reset to null afterwards.
     */
    public static void stopPlayerCore(QvPlayerCore currStopQvPc, boolean isCleanLastView) {
        if (currStopQvPc != null) {
            AppVariate.currStopQvPc = currStopQvPc;
            AppVariate.currStopQvPc.setIsCleanLastView(isCleanLastView);
            // Players that already count as idle are not closed again. The clean flag is still
            // applied to them.
            if (!isIdle(currStopQvPc)) {
                closePlayerCore(currStopQvPc);
            }
            AppVariate.currStopQvPc = null;
        }
    }

    private static void closePlayerCore(QvPlayerCore qvPlayerCore) {
        if (qvPlayerCore == null) {
            return;
        }
        // Each active feature is stopped before stopPlay. Sending talk data stops before the talk
        // connection is broken.
        if (qvPlayerCore.isRecording()) {
            qvPlayerCore.stopRecordVideo();
        }
        if (qvPlayerCore.isListening()) {
            qvPlayerCore.stopListen();
        }
        if (qvPlayerCore.isTalking()) {
            qvPlayerCore.stopSendTalkData(false);
        }
        if (qvPlayerCore.isTalkConnected()) {
            qvPlayerCore.breakTalkConnection();
        }
        // Clears the wait-to-play flag before stopping.
        qvPlayerCore.setWaitToPlay(false);
        qvPlayerCore.stopPlay();
    }


    public static boolean isEnableStreamSwitch(QvPlayerCore qvPlayerCore) {
        // A null player reports false.
        boolean enableStreamSwitch = false;
        if (qvPlayerCore != null) {
            int playerState = qvPlayerCore.getPlayerState();
            // switching is blocked while stopped, connecting or buffering
            enableStreamSwitch = playerState != 5
                    && playerState != 2
                    && playerState != 19;
        }
        return enableStreamSwitch;
    }
}
