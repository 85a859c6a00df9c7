/*
 * Tracks which alarms the logged-in user has read, storing marks in the database and caching
 * lookups in memory by alarm id. Each public operation first calls getCurrentUserId. That call
 * clears the cache whenever the user id changes, so the cache only ever holds entries for one
 * user. setIsRead checks isRead first, so marking an alarm twice writes only one row.
 */
package com.taltalia.eye.publico.helper;

import android.text.TextUtils;

import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.database.AppDatabase;
import com.taltalia.eye.publico.entity.LocalReadAlarmInfo;
import com.taltalia.qvlib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class LocalReadAlarmHelper {
    /**
     * Keyed by alarm id alone; this is correct only because getCurrentUserId clears the map when
     * the user changes.
     */
    private Map<String, Boolean> cacheMap;
    private String currentCacheUserId;

    public static LocalReadAlarmHelper getInstance() {
        return LocalReadAlarmHelper.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LocalReadAlarmHelper instance = new LocalReadAlarmHelper();
    }

    private LocalReadAlarmHelper() {
        cacheMap = new HashMap<>();
    }

    /**
     * No logged-in user gives false. Both hits and misses are cached, so a cached value changes
     * only through setIsRead, clearAllReadInfo or a user switch.
     */
    public boolean isRead(String alarmId) {
        String currentUserId = getCurrentUserId();
        if (currentUserId == null) {
            return false;
        }

        Boolean result = cacheMap.get(alarmId);
        if (result != null) {
            return result;
        }

        LocalReadAlarmInfo info = AppDatabase.getReadAlarmInfo(currentUserId, alarmId);
        result = info != null;
        cacheMap.put(alarmId, result);

        return result;
    }

    public void setIsRead(String alarmId) {
        if (getCurrentUserId() == null) {
            return;
        }

        // Skipping already-read alarms prevents a second database row for the same user and alarm.
        if (isRead(alarmId)) {
            LogUtil.i("already saved: " + alarmId);
            return;
        }

        LocalReadAlarmInfo info = new LocalReadAlarmInfo();
        info.setAccountId(AppVariate.getUser().getId());
        info.setSaveTime(System.currentTimeMillis());
        info.setAlarmId(alarmId);
        info.save();

        cacheMap.put(alarmId, true);
    }

    /**
     * Database rows of the current user are removed and cacheMap is cleared.
     */
    public void clearAllReadInfo() {
        LogUtil.i("clearAllReadInfo");
        String currentUserId = getCurrentUserId();
        if (currentUserId == null) {
            return;
        }
        AppDatabase.clearAllReadAlarmInfo(currentUserId);
        cacheMap.clear();
    }

    /**
     * Returns null when there is no user or the id is empty. When the id differs from the last
     * seen one, it also resets the cache.
     */
    public String getCurrentUserId() {
        String id = null;
        if (AppVariate.getUser() != null && !TextUtils.isEmpty(AppVariate.getUser().getId())) {
            id = AppVariate.getUser().getId();
        } else {
            LogUtil.e("user id is null!");
            return id;
        }

        // 切换用户时清空缓存
        if (!id.equals(currentCacheUserId)) {
            currentCacheUserId = id;
            cacheMap.clear();
        }

        return id;
    }
}
