/*
 * Builds a vertical pair in code: a single-line input and a warning line below it. The constructor
 * copies hint and inputType from the XML attributes to the input. A text watcher passes each
 * edited text to the one registered listener. The owner checks the text and calls showInfo with a
 * message, or with an empty one to hide the line again.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.taltalia.eye.R;

/**
 * An input field with a line under it that tells what is wrong with the input. The line is hidden
 * while it is empty. android:hint and android:inputType given in XML go to the field.
 */
public class MyCheckEditView extends LinearLayout {

    /**
     * Receives the whole text after each change, including changes made by setText from code.
     */
    public interface OnInputChangeListener {
        void onInputChange(String text);
    }

    private final EditText etInput;
    private final TextView tvInfo;
    private OnInputChangeListener listener;

    public MyCheckEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        etInput = new AppCompatEditText(context);
        etInput.setSingleLine(true);
        if (attrs != null) {
            // The hint is read only as a resource reference; a result of 0 leaves the field
            // without a hint.
            int hint = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            if (hint != 0) etInput.setHint(hint);
            int inputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", 0);
            if (inputType != 0) etInput.setInputType(inputType);
        }
        tvInfo = new TextView(context);
        tvInfo.setTextColor(ContextCompat.getColor(context, R.color.publico_text_warn));
        tvInfo.setVisibility(GONE);
        addView(etInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tvInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read at each change, so one set after construction still gets
                // later edits; with none set, edits go unreported.
                if (listener != null) listener.onInputChange(s.toString());
            }
        });
    }

    public EditText getEtInput() {
        return etInput;
    }

    public void setOnInputChangeListener(OnInputChangeListener listener) {
        this.listener = listener;
    }

    public void showInfo(int resId) {
        showInfo(getContext().getString(resId));
    }

    public void showInfo(String info) {
        tvInfo.setText(info);
        // An empty or null message hides the line so it takes no space; any other text shows it.
        tvInfo.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }
}
