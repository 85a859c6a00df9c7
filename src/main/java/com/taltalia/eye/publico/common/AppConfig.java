/*
 * Static final values that other classes read directly: the debug default, the push type handed to
 * the SDK, the default server address and port, and the OEM filter list.
 */
package com.taltalia.eye.publico.common;

import com.taltalia.openapi.QvOpenSDK;

/**
 * Build-time settings of the app. The server defaults are used until the user stores other ones.
 */
public class AppConfig {
    /** Default of the debug-mode setting (SpUtil.isDebugMode). */
    public static final boolean debug = false;

    /** Push channel handed to AlarmPushManager at start-up. */
    public static final int PUSH_MODE = QvOpenSDK.PUSH_TYPE_FCM;

    /** Default cloud server (the local stand-in) when no server address is stored. */
    public static final String QV_SERVER_ADDRESS = "127.0.0.1";
    /**
     * Port of the default cloud server, used together with QV_SERVER_ADDRESS.
     */
    public static final int QV_SERVER_PORT = 18086;
    public static final String HS_SERVER_ADDRESS = "127.0.0.1";

    /** OEM ids of the HS devices a LAN search accepts; {"C0000"} accepts every device. */
    public static final String[] HS_OEM_ID_LIST = {"C0000"};
}
