/*
 * Keeps process-wide static state: the current user and a list of QvDevice keyed by umid. All
 * public methods are static synchronized on the class, so they never interleave. Every change to
 * the device list writes the whole list as JSON to private SharedPreferences, and initCache merges
 * that saved list back in. The user is held only in memory. Persistence silently does nothing
 * until SDKVariates.applicationContext is set.
 */
package com.taltalia.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.publico.entity.QvUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's cache: the logged-in user and the devices the SDK knows (the cloud list and local
 * devices). The device list is also kept in the preferences, so initCache brings the last list
 * back at start.
 */
public class QvVariates {
    /**
     * The preferences file, and the key under which the device list JSON is stored.
     */
    private static final String SP_NAME = "qv_variates";
    private static final String KEY_DEVICES = "devices";

    /**
     * Both fields are read and written only under the class lock of the synchronized methods.
     */
    private static QvUser user;
    private static final List<QvDevice> deviceList = new ArrayList<>();

    public static synchronized QvUser getUser() {
        return user;
    }

    /**
     * This is not persisted, so after a restart getUser is null until it is set again.
     */
    public static synchronized void updateUser(QvUser newUser) {
        user = newUser;
    }

    /**
     * Logging out forgets the user and the user's devices.
     */
    public static synchronized void cleanUser() {
        // Only the device list is written, as an empty list. The user was never stored.
        user = null;
        deviceList.clear();
        save();
    }

    /**
     * A copy of the cached devices.
     */
    public static synchronized List<QvDevice> getDeviceList() {
        // This is a shallow copy: changing the returned list leaves the cache alone, but the
        // QvDevice objects are the cached ones.
        return new ArrayList<>(deviceList);
    }

    /**
     * Replaces the cloud devices; local-mode devices stay.
     */
    public static synchronized void setDeviceList(List<QvDevice> list) {
        // Local devices are taken out before the clear so they can be put back after the cloud
        // list.
        List<QvDevice> localDevices = new ArrayList<>();
        for (QvDevice device : deviceList) {
            if (device.isLocalMode()) {
                localDevices.add(device);
            }
        }
        deviceList.clear();
        // A null list drops every cloud device and keeps only the local ones.
        if (list != null) {
            deviceList.addAll(list);
        }
        for (QvDevice device : localDevices) {
            // A local device is dropped when the cloud list has the same umid. With cache [A
            // local, B] and new list [A, C], the result is [A from the new list, C], and B is
            // gone.
            if (find(device.getUmid()) == null) {
                deviceList.add(device);
            }
        }
        save();
    }

    /**
     * Adds the device, replacing a cached one with the same id.
     */
    public static synchronized void addDevice(QvDevice device) {
        // A device without a umid could never be found again, so it is ignored.
        if (device == null || TextUtils.isEmpty(device.getUmid())) {
            return;
        }
        // The replaced device is removed and the new one appended, so it moves to the end of the
        // list.
        QvDevice old = find(device.getUmid());
        if (old != null) {
            deviceList.remove(old);
        }
        deviceList.add(device);
        save();
    }

    /**
     * Returns null for an unknown or null id.
     */
    public static synchronized QvDevice getDirectDevice(String id) {
        return find(id);
    }

    /**
     * Copies a dynamic-password answer (keys, password, share powers) onto the cached device.
     */
    public static synchronized void updateDeviceInfo(QvDevice device) {
        if (device == null) {
            return;
        }
        // Unknown devices are ignored; this method only updates, it never adds.
        QvDevice cached = find(device.getUmid());
        if (cached == null) {
            return;
        }
        cached.setDataEncodeKey(device.getDataEncodeKey());
        cached.setPwdExpiredTime(device.getPwdExpiredTime());
        cached.setTransparentBasedata(device.getTransparentBasedata());
        cached.setIsDefaultOutAuthcode(device.getIsDefaultOutAuthcode());
        cached.setDefaultOutAuthcode(device.getDefaultOutAuthcode());
        cached.setPowers(device.getPowers());
        cached.setWeekdays(device.getWeekdays());
        cached.setPeriods(device.getPeriods());
        // Auth code, password and (for Hs devices only) username are overwritten only when
        // non-null. The fields above are copied even when null.
        if (device.getAuthCode() != null) {
            cached.setAuthCode(device.getAuthCode());
        }
        cached.setCloudType(device.getCloudType());
        if (device.isHsDevice() && device.getUsername() != null) {
            cached.setUsername(device.getUsername());
        }
        if (device.getPassword() != null) {
            cached.setPassword(device.getPassword());
        }
        save();
    }

    /**
     * Loads the device list kept by the last run.
     */
    public static synchronized void initCache() {
        // Before the context is set nothing can be loaded, and the call is a no-op.
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        String json = sp.getString(KEY_DEVICES, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<QvDevice> list = new Gson().fromJson(json, new TypeToken<List<QvDevice>>() {
            }.getType());
            if (list != null) {
                for (QvDevice device : list) {
                    // The saved devices are merged with what is already cached, and an id already
                    // present wins. find(null) is null, so saved devices with no umid are always
                    // added.
                    if (device != null && find(device.getUmid()) == null) {
                        deviceList.add(device);
                    }
                }
            }
            LogUtil.i("device cache: " + deviceList.size());
        } catch (Exception e) {
            // A parse failure is only logged, and the cache keeps what it had.
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * A linear search returning the first device whose umid equals id. It must be called with the
     * class lock held.
     */
    private static QvDevice find(String id) {
        if (id == null) {
            return null;
        }
        for (QvDevice device : deviceList) {
            if (id.equals(device.getUmid())) {
                return device;
            }
        }
        return null;
    }

    /**
     * The whole list is serialized on every change. apply() writes to disk asynchronously.
     */
    private static void save() {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(KEY_DEVICES, new Gson().toJson(deviceList)).apply();
        }
    }

    /**
     * Null until SDKVariates.applicationContext is set, and every caller treats null as "skip
     * persistence".
     */
    private static SharedPreferences getSp() {
        Context context = SDKVariates.applicationContext;
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
