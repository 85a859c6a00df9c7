/*
 * Encrypts and decrypts text with one process-wide AES key: initAesKey stores a copy, and both
 * transforms read it through the synchronized getKey. Output is Base64 without line breaks, using
 * ECB mode with PKCS5 padding.
 */
package com.taltalia.qvweb.publico.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.taltalia.publico.utils.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the values the SDK keeps in its preferences, with the key the app hands to
 * QvCore.setAesKey. Before a key is set, values are kept as they are.
 */
public class EncryptUtil {
    private static final int B64 = Base64.NO_WRAP;
    private static byte[] aesKey;

    public static synchronized void initAesKey(byte[] key) {
        // Cloning keeps later changes to the caller's array out of the stored key; a null key
        // throws here.
        aesKey = key.clone();
    }

    /**
     * "" for null or empty text.
     */
    public static String encodeWithAes(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        byte[] key = getKey();
        if (key == null) {
            return plain;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), B64);
        } catch (Exception e) {
            // Encoding failures, such as a key length other than 16, 24 or 32 bytes, surface as an
            // IllegalStateException.
            throw new IllegalStateException("AES encode failed", e);
        }
    }

    /**
     * "" for null or empty text, or for text this key did not encode.
     */
    public static String decodeWithAes(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        byte[] key = getKey();
        if (key == null) {
            return encoded;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(encoded, B64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("decode failed: " + e);
            // Unlike encoding, a failed decode is only logged and returns "", so callers cannot
            // tell it apart from empty input.
            return "";
        }
    }

    private static synchronized byte[] getKey() {
        return aesKey;
    }
}
