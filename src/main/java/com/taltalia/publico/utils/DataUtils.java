/*
 * Two static helpers: one drains an InputStream into a UTF-8 string, the other lazily creates and
 * keeps a per-install identifier in the "qv_client" private preferences.
 */
package com.taltalia.publico.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DataUtils {
    private static final String SP_NAME = "qv_client";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getInputStream2String(InputStream is) throws IOException {
        // The finally block closes the stream even when read throws, so callers must not use it
        // afterward.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after the whole stream is buffered, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    /**
     * An id of this installation, made once and kept in the preferences.
     */
    public static synchronized String getUniqueId(Context context) {
        // synchronized, so two first calls racing cannot each make a different id; apply writes to
        // disk later but updates the in-memory preferences at once, so the next call already sees
        // the 32-character id.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
