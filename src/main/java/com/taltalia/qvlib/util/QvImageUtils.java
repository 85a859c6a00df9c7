/*
 * Decodes the whole file at full size with default options, so a large image takes memory for its
 * full pixel count.
 */
package com.taltalia.qvlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image file helpers.
 */
public class QvImageUtils {

    /**
     * Decodes the image file, or returns null when it is missing or not an image.
     */
    public static Bitmap getBitmap(String filePath) {
        if (filePath == null) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }
}
