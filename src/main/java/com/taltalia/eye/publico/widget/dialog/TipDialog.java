/*
 * Uses the same common layout as the two-button dialog but wires only its message and positive
 * button; the button appears once its listener is set.
 */
package com.taltalia.eye.publico.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltalia.eye.R;

/**
 * A message with one button.
 */
public class TipDialog extends Dialog {

    public interface onPositiveClickListener {
        void onClick();
    }

    private final TextView tvMessage;
    private final Button btPositive;

    public TipDialog(Context context) {
        super(context, R.style.publico_dialog);
        setContentView(R.layout.publico_dialog_common);
        tvMessage = findViewById(R.id.publico_tv_dialog_message);
        btPositive = findViewById(R.id.publico_bt_dialog_positive);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    public void setPositiveClickListener(int textRes, onPositiveClickListener listener) {
        btPositive.setText(textRes);
        btPositive.setVisibility(View.VISIBLE);
        // The click only calls the listener; dismissing is left to it.
        btPositive.setOnClickListener(v -> listener.onClick());
    }
}
