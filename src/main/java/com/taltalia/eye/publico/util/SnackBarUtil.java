/*
 * Uses the view only for its context and shows a short toast.
 */
package com.taltalia.eye.publico.util;

import android.view.View;
import android.widget.Toast;

/**
 * Short notes shown over a view. Without the design library a toast on the view's context
 * carries the text.
 */
public class SnackBarUtil {

    public static void Show(View view, String msg) {
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
