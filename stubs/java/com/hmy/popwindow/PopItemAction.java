// Stand-in for PopWindow's PopItemAction (com.hmy.popwindow, not served): one row of a PopWindow.
package com.hmy.popwindow;

public class PopItemAction {

    public interface OnClickListener {
        void onClick();
    }

    public enum PopItemStyle {
        Normal,
        /** Closes the window and does nothing else; shown apart, at the bottom. */
        Cancel
    }

    private final int textRes;
    private final String text;
    private final PopItemStyle style;
    private final OnClickListener listener;

    public PopItemAction(int textRes, OnClickListener listener) {
        this(textRes, null, PopItemStyle.Normal, listener);
    }

    public PopItemAction(String text, OnClickListener listener) {
        this(0, text, PopItemStyle.Normal, listener);
    }

    public PopItemAction(String text, PopItemStyle style) {
        this(0, text, style, null);
    }

    private PopItemAction(int textRes, String text, PopItemStyle style, OnClickListener listener) {
        this.textRes = textRes;
        this.text = text;
        this.style = style;
        this.listener = listener;
    }

    int getTextRes() {
        return textRes;
    }

    String getText() {
        return text;
    }

    PopItemStyle getStyle() {
        return style;
    }

    OnClickListener getListener() {
        return listener;
    }
}
