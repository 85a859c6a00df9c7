/*
 * Two stateless string transforms, a SHA-256 hex digest and a Base64 encoding of a device auth
 * code; both return "" for null.
 */
package com.taltalia.publico.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class QvEncrypt {
    /**
     * @return the SHA-256 of the UTF-8 text as 64 lower-case hex digits; "" for null
     */
    public static String sha256(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking gives a value from 0 to 255, so each byte prints as exactly two hex
                // digits; for example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The form a device auth code travels in to the cloud (type of password encryption 1):
     * Base64 of its UTF-8 bytes.
     */
    public static String EncodeDevicePassword(String password) {
        if (password == null) {
            return "";
        }
        // Encoding only, not encryption: "abc" becomes "YWJj".
        return Base64.encode(password.getBytes(StandardCharsets.UTF_8));
    }
}
