/*
 * Singleton with one call meant for app start: it sets qvlib LogUtil's switch and asks the
 * provider for its report text only when debug logging is on.
 */
package com.taltalia.qvlib.helper;

import com.taltalia.qvlib.util.LogUtil;

/**
 * Sets the library log switch and writes the app's report text (build, id, server) to the log.
 */
public class QvAppReportHelper {
    private static final QvAppReportHelper INSTANCE = new QvAppReportHelper();

    public interface AppInfoProvider {
        String getAppInfo();
    }

    private QvAppReportHelper() {
    }

    public static QvAppReportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Logging follows isDebug. With logging on, the report text is built and logged right away.
     */
    public void initLogUtil(boolean isDebug, AppInfoProvider provider) {
        LogUtil.setLogSwitch(isDebug);
        // In release mode the provider is never called, so building the report costs nothing
        // there; a null provider only skips the report.
        if (isDebug && provider != null) {
            LogUtil.i("AppReport", provider.getAppInfo());
        }
    }
}
