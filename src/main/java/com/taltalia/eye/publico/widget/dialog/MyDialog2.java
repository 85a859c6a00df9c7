/*
 * Builds a dialog from the shared common layout and fills its message, input and buttons through
 * setters called before show. The input and each button keep the layout's visibility until a
 * setter shows them. A button click only runs its listener; dismissing is left to that listener.
 * The input filter is rebuilt from both the stored pattern and the stored byte limit whenever
 * either changes, so the two can be set in any order. The show-password box switches the input's
 * masking.
 */
package com.taltalia.eye.publico.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.common.InputCheckHelper;

/**
 * Message dialog with up to two buttons and an optional input field. The field shows once a hint
 * or a text is set; a button shows once its listener is set.
 */
public class MyDialog2 extends Dialog {

    public interface onPositiveClickListener {
        void onClick();
    }

    public interface onNegativeClickListener {
        void onClick();
    }

    private final TextView tvMessage;
    private final EditText etInput;
    private final CheckBox cbShowPwd;
    private final Button btPositive;
    private final Button btNegative;
    /**
     * Kept so that setting the byte limit later keeps the pattern, and the other way round; null
     * and 0 until set.
     */
    private String filterRegex;
    private int maxBytes;

    public MyDialog2(Context context) {
        super(context, R.style.publico_dialog);
        setContentView(R.layout.publico_dialog_common);
        tvMessage = findViewById(R.id.publico_tv_dialog_message);
        etInput = findViewById(R.id.publico_et_dialog_input);
        cbShowPwd = findViewById(R.id.publico_cb_dialog_show_pwd);
        btPositive = findViewById(R.id.publico_bt_dialog_positive);
        btNegative = findViewById(R.id.publico_bt_dialog_negative);
        cbShowPwd.setOnCheckedChangeListener((v, checked) -> {
            // Checked shows the plain text; unchecked masks it again.
            etInput.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            etInput.setSelection(etInput.getText().length());
        });
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setEditHintText(int resId) {
        etInput.setHint(resId);
        etInput.setVisibility(View.VISIBLE);
    }

    public void setEtMessage(String text) {
        etInput.setText(text);
        // The cursor goes to the end so further typing continues after the given text.
        etInput.setSelection(etInput.getText().length());
        etInput.setVisibility(View.VISIBLE);
    }

    /** Limits the input to this many bytes. */
    public void setEtInputMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
        // Passes the stored pattern along so a pattern set earlier stays in force.
        InputCheckHelper.setEditTextInputFilter(etInput, filterRegex, maxBytes);
    }

    /** Input that matches the pattern is refused. */
    public void setEtInputFilterRegex(String regex) {
        this.filterRegex = regex;
        InputCheckHelper.setEditTextInputFilter(etInput, regex, maxBytes);
    }

    /** Masks the input as a password. */
    public void setEditPwd(boolean isPwd) {
        // Only the masking changes; the show-password box keeps its checked state.
        etInput.setTransformationMethod(isPwd ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
    }

    /** Shows the box that reveals a masked input. */
    public void setShowOrHideEdit(boolean show) {
        cbShowPwd.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getEditText() {
        return etInput.getText().toString();
    }

    public void setPositiveClickListener(int textRes, onPositiveClickListener listener) {
        btPositive.setText(textRes);
        btPositive.setVisibility(View.VISIBLE);
        // Setting a listener again replaces the earlier one, and the button text changes with it.
        btPositive.setOnClickListener(v -> listener.onClick());
    }

    public void setNegativeClickListener(int textRes, onNegativeClickListener listener) {
        btNegative.setText(textRes);
        btNegative.setVisibility(View.VISIBLE);
        btNegative.setOnClickListener(v -> listener.onClick());
    }
}
