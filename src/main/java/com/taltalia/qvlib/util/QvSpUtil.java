package com.taltalia.qvlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.taltalia.qvlib.base.QvBaseApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base of the app's preference stores; each subclass names its own preferences file. Encrypted
 * values go through QvEncryptKeyStoreUtil.
 */
public abstract class QvSpUtil {

    protected abstract String getSharePreferencesName();

    protected SharedPreferences getSP() {
        return QvBaseApp.getInstance().getSharedPreferences(getSharePreferencesName(), Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getSP().edit();
    }

    /**
     * "" when nothing is stored.
     */
    public String getValue(String key) {
        return getSP().getString(key, "");
    }

    public void setValue(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public String getEncryptValue(String key) {
        return QvEncryptKeyStoreUtil.decodeWithAes(getValue(key));
    }

    public void setEncryptValue(String key, String value) {
        setValue(key, QvEncryptKeyStoreUtil.encodeWithAes(value));
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public int getIntValue(String key, int defValue) {
        return getSP().getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * Java-serialises the object into Base64 text; "" for null.
     */
    public String serialize(Object object) {
        if (object == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return "";
        }
    }

    /**
     * The object written by serialize; null for "" or unreadable text.
     */
    public Object deSerialize(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }
}
