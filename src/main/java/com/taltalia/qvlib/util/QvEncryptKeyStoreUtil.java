/*
 * Keeps one 16-byte AES key in the "qv_key_store" preferences and a static copy in memory. get
 * loads the key on first use, and encodeWithAes and decodeWithAes build a fresh
 * AES/ECB/PKCS5Padding cipher from it on each call. ECB uses no IV, so equal inputs always give
 * equal outputs. Preference access goes through QvBaseApp.getInstance, so the app must already be
 * attached.
 */
package com.taltalia.qvlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.taltalia.qvlib.base.QvBaseApp;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The per-install AES key: made at random on first start and kept in the app's private storage,
 * so the same key comes back on every later start. encodeWithAes gives the same text for the same
 * input (it also names preference keys and directories), in URL-safe Base64.
 */
public class QvEncryptKeyStoreUtil {
    private static final String STORE_NAME = "qv_key_store";
    private static final String KEY_AES = "aes";
    /**
     * The URL-safe alphabet uses '-' and '_' in place of '+' and '/', so the text can sit in a
     * file or directory name; padding is kept.
     */
    private static final int B64 = Base64.NO_WRAP | Base64.URL_SAFE;
    private static byte[] sKey;

    /**
     * Loads the stored key, or makes and stores one when there is none yet.
     */
    public static synchronized void initKeyStore() {
        SharedPreferences sp = QvBaseApp.getInstance().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        String stored = sp.getString(KEY_AES, "");
        if (!TextUtils.isEmpty(stored)) {
            sKey = Base64.decode(stored, B64);
            return;
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        // commit writes synchronously, so the key is on disk before any data is encoded with it,
        // and a later start decodes the same key.
        sp.edit().putString(KEY_AES, Base64.encodeToString(key, B64)).commit();
        sKey = key;
    }

    public static synchronized byte[] get() {
        if (sKey == null) {
            initKeyStore();
        }
        // Returns a copy, so callers cannot change the shared key by editing the returned array.
        return sKey.clone();
    }

    /**
     * Empty for null or empty input.
     */
    public static String encodeWithAes(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            // PKCS5 padding rounds up to 16-byte blocks: a 5-byte input becomes 16 bytes, which
            // Base64 turns into 24 characters.
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, B64);
        } catch (Exception e) {
            throw new IllegalStateException("AES encode failed", e);
        }
    }

    /**
     * Empty for null or empty input, or for text this key did not encode.
     */
    public static String decodeWithAes(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, B64));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("QvEncryptKeyStoreUtil", "decode failed: " + e);
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(get(), "AES"));
        return cipher;
    }
}
