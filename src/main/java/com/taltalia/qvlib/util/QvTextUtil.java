package com.taltalia.qvlib.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Text with highlighted, optionally tappable, parts.
 */
public class QvTextUtil {

    /**
     * A part of the text to mark: its colour, whether it is underlined, and the tap listener (null
     * for a part that is only coloured).
     */
    public static class ClickBlock {
        private final String text;
        private final boolean underline;
        private final int colorRes;
        private final View.OnClickListener listener;

        public ClickBlock(String text, boolean underline, int colorRes, View.OnClickListener listener) {
            this.text = text;
            this.underline = underline;
            this.colorRes = colorRes;
            this.listener = listener;
        }
    }

    /**
     * Shows text on the view with the first occurrence of each block's text marked.
     */
    public static void setClickText(TextView textView, String text, ClickBlock... blocks) {
        SpannableString span = new SpannableString(text);
        boolean clickable = false;
        for (ClickBlock block : blocks) {
            if (block == null || block.text == null || block.text.isEmpty()) continue;
            int start = text.indexOf(block.text);
            if (start < 0) continue;
            final int color = ContextCompat.getColor(textView.getContext(), block.colorRes);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (block.listener != null) block.listener.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(block.underline);
                }
            }, start, start + block.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickable |= block.listener != null;
        }
        textView.setText(span);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }
}
