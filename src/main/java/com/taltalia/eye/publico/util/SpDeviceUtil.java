/*
 * SharedPreferences store, named "device", holding one JSON array of uids under DEVICE_LIST. The
 * setter serialises with fastjson and the getter parses the text back.
 */
package com.taltalia.eye.publico.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taltalia.qvlib.util.QvSpUtil;

import java.util.List;

/**
 * Preferences file "device": the uids of the device list last received from the server.
 */
public class SpDeviceUtil extends QvSpUtil {
    private static final String DEVICE_LIST = "device_list";

    private static class SingletonHolder {
        private static final SpDeviceUtil instance = new SpDeviceUtil();
    }

    public static SpDeviceUtil getInstance() {
        return SingletonHolder.instance;
    }

    private SpDeviceUtil() {
        super();
    }

    @Override
    protected String getSharePreferencesName() {
        return "device";
    }

    public void setDeviceList(String[] deviceList) {
        // Overwrites the whole stored list.
        setValue(DEVICE_LIST, JSON.toJSONString(deviceList));
    }

    /** The stored uids, or null if none were stored yet. */
    public String[] getDeviceList() {
        String value = getValue(DEVICE_LIST);
        // Nothing stored, or an empty value, returns null rather than an empty array.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<String> list = JSON.parseArray(value, String.class);
        // The returned array is a new copy; changing it does not change what is stored.
        return list.toArray(new String[0]);
    }
}
