/*
 * Keeps per-device cached values in a preference file of its own, through a lazily created
 * singleton.
 */
package com.taltalia.qvweb.publico.utils;

/**
 * Per-device data the SDK caches in the "qv_cache" preferences, such as a fish-eye device's OSD.
 */
public class QvCacheSpUtil extends QvSpUtil {
    /**
     * Entries are keyed by this prefix plus the device id; device "A1" is stored under "feo_A1",
     * and a null id gives "feo_null".
     */
    private static final String KEY_FISH_EYE_OSD = "feo_";

    private QvCacheSpUtil() {
    }

    public static QvCacheSpUtil getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected String getSharePreferencesName() {
        return "qv_cache";
    }

    public void removeFishEyeOsd(String deviceId) {
        // apply() makes the removal visible in memory at once and writes it to disk later.
        getEditor().remove(KEY_FISH_EYE_OSD + deviceId).apply();
    }

    /**
     * The holder class loads on the first getInstance call, so class initialisation creates
     * exactly one instance, thread-safely.
     */
    private static class SingletonHolder {
        private static final QvCacheSpUtil instance = new QvCacheSpUtil();
    }
}
