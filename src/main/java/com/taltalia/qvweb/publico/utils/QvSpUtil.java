/*
 * Gives subclasses string, int and AES-encrypted string access to one SharedPreferences file each.
 * Every call looks the file up again from SDKVariates.applicationContext, which must therefore be
 * set before first use.
 */
package com.taltalia.qvweb.publico.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltalia.publico.common.SDKVariates;

/**
 * Base of the SDK's preference stores (context from SDKVariates.applicationContext); each subclass
 * names its file. Encrypted values are written with EncryptUtil.encodeWithAes.
 */
public abstract class QvSpUtil {

    protected abstract String getSharePreferencesName();

    protected SharedPreferences getSP() {
        return SDKVariates.applicationContext.getSharedPreferences(getSharePreferencesName(), Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        // Each call returns a fresh editor, so changes meant to land together must be made on one
        // editor before it is applied.
        return getSP().edit();
    }

    /**
     * "" when nothing is stored.
     */
    public String getValue(String key) {
        return getSP().getString(key, "");
    }

    public void setValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        getEditor().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public String getEncryptValue(String key) {
        // Reads the stored ciphertext through getValue before decoding it.
        return EncryptUtil.decodeWithAes(getValue(key));
    }

    public void setEncryptValue(String key, String value) {
        setValue(key, EncryptUtil.encodeWithAes(value));
    }

    public void setIntValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void clear() {
        // commit() blocks until the emptied file is written, unlike the apply() used by the
        // setters.
        getEditor().clear().commit();
    }
}
