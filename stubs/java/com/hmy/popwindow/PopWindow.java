// Stand-in for PopWindow (com.hmy.popwindow, not served): a sheet at the bottom of the screen with
// an optional view, a row per action and the cancel rows apart below.
package com.hmy.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopWindow {

    public enum PopWindowStyle {
        /** Slides up from the bottom of the screen. */
        PopUp
    }

    private final Dialog dialog;

    private PopWindow(Builder builder) {
        Activity activity = builder.activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (builder.view != null) {
            sheet.addView(builder.view);
        }
        int gap = dp(activity, 8);
        boolean firstCancel = true;
        for (PopItemAction action : builder.actions) {
            if (action.getStyle() != PopItemAction.PopItemStyle.Cancel) {
                sheet.addView(row(activity, action));
            }
        }
        for (PopItemAction action : builder.actions) {
            if (action.getStyle() == PopItemAction.PopItemStyle.Cancel) {
                TextView row = row(activity, action);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = firstCancel ? gap : 0;
                firstCancel = false;
                sheet.addView(row, lp);
            }
        }
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static int dp(Activity activity, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    private TextView row(Activity activity, PopItemAction action) {
        TextView tv = new TextView(activity);
        if (action.getText() != null) {
            tv.setText(action.getText());
        } else {
            tv.setText(action.getTextRes());
        }
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(action.getStyle() == PopItemAction.PopItemStyle.Cancel ? Color.GRAY : 0xFF333333);
        tv.setBackgroundColor(Color.WHITE);
        tv.setMinHeight(dp(activity, 48));
        tv.setOnClickListener(v -> {
            dismiss();
            if (action.getListener() != null) {
                action.getListener().onClick();
            }
        });
        return tv;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Activity activity;
        private final List<PopItemAction> actions = new ArrayList<>();
        private View view;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Only PopUp exists here, the one style the callers use. */
        public Builder setStyle(PopWindowStyle style) {
            // The style argument is ignored in this stub and every window is built as a bottom
            // sheet, unlike PopWindow, whose Builder keeps the style and lays the window out by
            // it.
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public PopWindow create() {
            return new PopWindow(this);
        }
    }
}
