/*
 * AppCompat button with no behaviour of its own; the two constructors let code and XML layouts
 * create it.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The "start" button on the guide pages; it leaves the guide.
 */
public class ButtonStart extends AppCompatButton {

    public ButtonStart(Context context) {
        super(context);
    }

    public ButtonStart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
