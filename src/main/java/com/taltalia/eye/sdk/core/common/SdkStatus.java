/*
 * Defines the int codes the SDK uses for stream, record, file, download, online, bind, switch and
 * auth states. Each group has a source-retained IntDef annotation, so Android lint can flag an int
 * outside its group. These annotations are dropped at compile time and add no runtime check.
 */
package com.taltalia.eye.sdk.core.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能描述: 各种状态
 */
public class SdkStatus {

    //流类型
    public static final int STREAM_TYPE_MAIN = 1;
    public static final int STREAM_TYPE_SUB = 2;
    public static final int STREAM_TYPE_THIRD = 3;

    /**
     * Stream types run from 1 to 3, so 0 is not a valid StreamType, unlike record and download
     * states, which start at 0.
     */
    @IntDef({STREAM_TYPE_MAIN,
            STREAM_TYPE_SUB,
            STREAM_TYPE_THIRD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StreamType {
    }

    //录像类型
    public static final int REC_TYPE_COMMON = 0x00;
    public static final int REC_TYPE_MANUAL = 0x01;
    public static final int REC_TYPE_EVENT = 0x02;
    public static final int REC_TYPE_ALL = 0xFF;

    @IntDef({REC_TYPE_COMMON,
            REC_TYPE_MANUAL,
            REC_TYPE_EVENT,
            REC_TYPE_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType {
    }

    //文件类型
    public static final int FILE_TYPE_MEDIA = 0x01;
    public static final int FILE_TYPE_PIC = 0x02;

    /**
     * File types also start at 1, so 0 fails the FileType check.
     */
    @IntDef({FILE_TYPE_MEDIA,
            FILE_TYPE_PIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }

    //下载状态
    public static final int DOWNLOAD_STATE_INIT = 0x00;
    public static final int DOWNLOAD_STATE_SUCCESS = 0x01;
    public static final int DOWNLOAD_STATE_FAIL = 0x02;

    @IntDef({DOWNLOAD_STATE_INIT,
            DOWNLOAD_STATE_SUCCESS,
            DOWNLOAD_STATE_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadState {
    }

    //设备在线状态
    public static final int DEV_ONLINE_STATE_NOT_YET_QUERY = -1;
    public static final int DEV_ONLINE_STATE_QUERY_FAIL = -2;
    public static final int DEV_ONLINE_STATE_OFFLINE = 0;
    public static final int DEV_ONLINE_STATE_ONLINE = 1;

    @IntDef({DEV_ONLINE_STATE_NOT_YET_QUERY,
            DEV_ONLINE_STATE_QUERY_FAIL,
            DEV_ONLINE_STATE_OFFLINE,
            DEV_ONLINE_STATE_ONLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DevOnlineState {
    }

    //设备绑定状态
    public static final int DEV_BIND_STATE_NOT_YET_QUERY = -1;
    public static final int DEV_BIND_STATE_UNBOUND = 0;
    public static final int DEV_BIND_STATE_BOUND = 1;

    @IntDef({DEV_BIND_STATE_NOT_YET_QUERY,
            DEV_BIND_STATE_UNBOUND,
            DEV_BIND_STATE_BOUND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DevBindState {
    }

    //设备全局开关状态
    public static final int ENABLE_STATE_NO_YET_QUERY = -1;
    public static final int ENABLE_STATE_QUERY_FAIL = -2;
    public static final int ENABLE_STATE_CLOSE = 0;
    public static final int ENABLE_STATE_OPEN = 1;

    @IntDef({ENABLE_STATE_NO_YET_QUERY,
            ENABLE_STATE_QUERY_FAIL,
            ENABLE_STATE_CLOSE,
            ENABLE_STATE_OPEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnableState {
    }

    //身份认证方式
    public static final int AUTH_MODE_USER_LOGIN = 0; //使用账号登录的认证方式
    public static final int AUTH_MODE_LOCAL_LOGIN = 1; //使用局域网登录的认证方式
    public static final int AUTH_MODE_THIRD_LOGIN = 2; //使用第三方登录的认证方式

    @IntDef({AUTH_MODE_USER_LOGIN,
            AUTH_MODE_LOCAL_LOGIN,
            AUTH_MODE_THIRD_LOGIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthMode {
    }

    /**
     * These three constants have no IntDef, so lint checks nothing for them. ALARM_TYPE_ALL and
     * TALK_DEV_TYPE_IPC both equal 0 and can be told apart only by where they are used.
     */
    public static final int ALARM_TYPE_ALL = 0;
    public static final int TALK_DEV_TYPE_IPC = 0; //IPC
    public static final int TALK_DEV_TYPE_XVR = 1; //XVR

}
