/*
 * Decodes encoded image bytes and shows the result in a view.
 */
package com.taltalia.eye.publico.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Puts images into image views.
 */
public class ImageLoaderUtils {

    /** Shows the encoded picture (JPEG, PNG ...); empty or undecodable data clears the view. */
    public static void loadImg(Context context, ImageView imageView, byte[] data) {
        Bitmap bitmap = null;
        if (data != null && data.length > 0) {
            // Decodes at full size on the calling thread; decodeByteArray returns null for data it
            // cannot read, which the check below handles.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (bitmap == null) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
