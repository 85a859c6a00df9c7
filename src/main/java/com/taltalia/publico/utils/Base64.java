package com.taltalia.publico.utils;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 without line breaks.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data.getBytes(StandardCharsets.US_ASCII));
    }
}
