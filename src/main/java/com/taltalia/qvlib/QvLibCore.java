/*
 * Eagerly created singleton holding the app id. getAppId returns null until init runs, and
 * QvPermissionUtils then falls back to the context's package name.
 */
package com.taltalia.qvlib;

/**
 * Library-wide settings given by the app at start-up.
 */
public class QvLibCore {
    private static final QvLibCore INSTANCE = new QvLibCore();
    private String mAppId;

    private QvLibCore() {
    }

    public static QvLibCore getInstance() {
        return INSTANCE;
    }

    /**
     * @param appId the app's application id, used where the library must name the app to the
     *              system (for example the app's settings page).
     */
    public void init(String appId) {
        this.mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
