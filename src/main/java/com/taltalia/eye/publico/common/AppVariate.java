/*
 * Process-wide mutable state held in static fields, with no synchronization. The user and the
 * album and video paths are plain holders, while the auth mode is written through to SpUtil
 * instead of being kept here. Screen size is read from the resources on every call rather than
 * cached.
 */
package com.taltalia.eye.publico.common;

import android.util.DisplayMetrics;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the running app shared between screens: the logged-in user and the flags screens pass
 * to each other. Nothing here survives the process.
 */
public class AppVariate {
    /**
     * Null until a login sets it, so callers must handle null.
     */
    private static User user;
    private static String albumPath;
    private static String videoPath;
    /** Uids of the devices whose connection parameters were already checked while playing. */
    private static final List<String> checkedDevUidList = new ArrayList<>();

    public static boolean IS_OPEN_SDK_LOG = false;
    public static boolean isLoginSuccess = false;
    public static boolean isFromHelpFrag = false;
    public static boolean isInPreviewOrPlaybackModule = false;
    public static boolean isFirstLoadPreview = true;
    public static boolean isPcNeedStop = false;
    public static boolean isFromAlarmOrDeviceFrg = false;
    public static boolean isPlaybackJumpPreview = false;
    public static boolean isPreviewJumpPlayback = false;
    /**
     * 0 until something sets it.
     */
    public static long alarmInfoLastRefreshTime = 0;
    /** The player being stopped right now, or null. */
    public static QvPlayerCore currStopQvPc;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        AppVariate.user = user;
    }

    /** The auth mode the SDK was switched to, kept in the settings. */
    public static void setAuthMode(int mode) {
        // No field holds the mode here, so anyone who needs it must read it back from SpUtil.
        SpUtil.getInstance().setAppAuthMode(mode);
    }

    public static List<String> getCheckedDevUidList() {
        return checkedDevUidList;
    }

    public static String getAlbumPath() {
        return albumPath;
    }

    public static void setAlbumPath(String path) {
        albumPath = path;
    }

    public static String getVideoPath() {
        return videoPath;
    }

    public static void setVideoPath(String path) {
        videoPath = path;
    }

    /** Current width of the screen in pixels; it follows rotation. */
    public static int getScreenWidth() {
        // Goes through App.getInstance() each time, so the application object must already exist
        // when this is called.
        DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
