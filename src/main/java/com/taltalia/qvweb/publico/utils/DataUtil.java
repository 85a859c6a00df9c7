/*
 * Byte-formatting helper with a single hex encoder.
 */
package com.taltalia.qvweb.publico.utils;

public class DataUtil {

    /**
     * Two upper-case hex digits per byte, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns a negative byte such as -1 into 255, which prints as "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
