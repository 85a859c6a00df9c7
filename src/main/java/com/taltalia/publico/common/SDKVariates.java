/*
 * Keeps process-wide mutable state in public static fields, with the P2P and compat managers
 * behind accessors. Any code can read or overwrite these values, and nothing in this class checks
 * or derives them.
 */
package com.taltalia.publico.common;

import android.content.Context;

import com.taltalia.compat.QvCompatManager;
import com.taltalia.p2p.QvP2PManager;

/**
 * SDK-wide runtime values: server addresses, ids of this client and the managers it was given.
 */
public class SDKVariates {
    /**
     * null until assigned; nothing in this class sets it.
     */
    public static Context applicationContext;

    public static String ADDRESS = "";
    public static int PORT = -1;
    public static String OEM_ID;
    public static int APP_ID;
    public static int AUTH_VERSION_CODE = 0;
    public static boolean localMode = false;

    public static int ADDRESS_GROUP_ID = 0;
    public static int ADDRESS_CURRENT_IP_GROUP_ID = 0;
    public static int ADDRESS_CURRENT_CONNECTING_GROUP_ID = 0;

    public static String URL_AUTH_USER = "";
    public static String URL_AUTH_USER_NEW = "";
    public static String URL_ALARM = "";
    public static String URL_ALARM_NEW = "";

    /**
     * Defaults: the first two audio switches on, AGC off.
     */
    public static boolean STATE_AUDIO_AECM = true;
    public static boolean STATE_AUDIO_NS = true;
    public static boolean STATE_AUDIO_AGC = false;

    public static int CLIENT_TYPE;
    public static String CID = "";
    public static String UUID = "";
    public static String NOTIFY_LANGUAGE = "";
    public static String ALARM_CLIENT_ID = "";
    public static String SESSION_ID = "";
    public static String ACCOUNT_ID = "";
    public static int PUSH_TOKEN_TYPE = 0;

    /**
     * null until QvDeviceHelper.isFilterDevice has worked it out.
     */
    public static Boolean isFilterOemDevice = null;

    /**
     * Both managers stay null until their setter is called, so getP2PManager and getCompatManager
     * can return null.
     */
    private static QvP2PManager p2pManager;
    private static QvCompatManager compatManager;

    public static QvP2PManager getP2PManager() {
        return p2pManager;
    }

    public static void setP2PManager(QvP2PManager manager) {
        p2pManager = manager;
    }

    public static QvCompatManager getCompatManager() {
        return compatManager;
    }

    public static void setCompatManager(QvCompatManager manager) {
        compatManager = manager;
    }

    /**
     * HS compatible mode: a compat manager for HS devices has been set.
     */
    public static boolean isCompatHsDevice() {
        // Follows the field alone: true once any compat manager is set, false again after
        // setCompatManager(null).
        return compatManager != null;
    }
}
