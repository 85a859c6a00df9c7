/*
 * Encode-only helper: the output is one line, padded with '=', in the standard + and / alphabet.
 */
package com.taltalia.qvlib.util;

import android.util.Base64;

/**
 * Standard Base64 (with padding, no line breaks).
 */
public class QvBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
