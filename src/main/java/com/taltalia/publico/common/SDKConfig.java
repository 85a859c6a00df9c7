/*
 * Mutable static switches read across the SDK; since they are plain static fields, set them before
 * the code that reads them runs.
 */
package com.taltalia.publico.common;

/**
 * SDK switches.
 */
public class SDKConfig {
    public static boolean DEBUG_HTTP = false;
    public static boolean DEV_MODE = false;
    /**
     * Only the V2 auth manager (QvApi2 / QvAuthManager) is in this SDK.
     */
    public static boolean AUTH_MANAGER_V2 = true;
    public static boolean NEW_ADD_DEVICE_PROTOCOL = false;
    public static boolean SUPPORT_AUTO_LAN_CONNECT = true;
    public static boolean DIRECT_SHARE_DEVICE = false;
    /**
     * Protocol of the device CGI interface.
     */
    public static String CGI_PROTOCOL = "http";
    /**
     * 0 account login, 1 no-login (free) mode, 2 third-party login, 3 deli login
     */
    public static int loginMode = 0;

    public static int getLoginMode() {
        return loginMode;
    }

    /**
     * True only for loginMode 1, so modes 0, 2 and 3 all count as login modes here; e.g. loginMode
     * 2 gives false.
     */
    public static boolean isNoLoginMode() {
        return loginMode == 1;
    }
}
