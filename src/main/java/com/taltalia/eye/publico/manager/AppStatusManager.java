/*
 * Process-wide singleton holding one status flag. The field starts as STATUS_FORCE_KILLED, so
 * isNormalStart stays false until setAppStatus(STATUS_NORMAL) is called in the same process.
 */
package com.taltalia.eye.publico.manager;

/**
 * Tells whether the app went through StartActivity in this process. A process the system restored
 * after killing it starts with the status "killed".
 */
public class AppStatusManager {
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 0;

    private int appStatus = STATUS_FORCE_KILLED;

    /**
     * The holder class is loaded on first getInstance, which makes the creation lazy and
     * thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final AppStatusManager INSTANCE = new AppStatusManager();
    }

    public static AppStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppStatusManager() {
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public boolean isNormalStart() {
        return appStatus == STATUS_NORMAL;
    }
}
