// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): NumberPicker
// wheels under a Cancel/Confirm bar (ids btnCancel/btnSubmit), shown over the activity's content.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView implements View.OnClickListener {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final TimePickerBuilder options;
    private final FrameLayout rootView;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Button btnCancel;
    private final Button btnSubmit;
    private Calendar date = Calendar.getInstance();
    private View clickView;

    public TimePickerView(TimePickerBuilder builder) {
        options = builder;
        Context context = builder.context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> dismiss());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setClickable(true);
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        btnCancel = barButton(context, "btnCancel", "Cancel", builder.cancelColor);
        btnSubmit = barButton(context, "btnSubmit", "Confirm", builder.submitColor);
        RelativeLayout.LayoutParams lpCancel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpCancel.addRule(RelativeLayout.ALIGN_PARENT_START);
        RelativeLayout.LayoutParams lpSubmit = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpSubmit.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(btnCancel, lpCancel);
        bar.addView(btnSubmit, lpSubmit);
        content.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER);
        wheelRow.setBackgroundColor(builder.bgColor);
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            wheel.setWrapSelectorWheel(builder.cyclic);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            String label = builder.centerLabel ? "" : builder.labels[i];
            wheel.setFormatter(value -> String.format(Locale.US, "%02d", value) + label);
            // NumberPicker gains setTextColor only in Android 10 (API 29), so below that the
            // wheels here keep the theme's text color. The library's own wheels take
            // textColorCenter on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextColor(builder.textColorCenter);
            }
            wheels[i] = wheel;
            if (!builder.type[i]) {
                continue;
            }
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (builder.centerLabel && builder.labels[i] != null && !builder.labels[i].isEmpty()) {
                TextView tv = new TextView(context);
                tv.setText(builder.labels[i]);
                tv.setTextColor(builder.textColorCenter);
                wheelRow.addView(tv);
            }
        }
        // Months and years change how many days the day wheel offers.
        wheels[0].setOnValueChangedListener((p, o, n) -> updateDayRange());
        wheels[1].setOnValueChangedListener((p, o, n) -> updateDayRange());
        content.addView(wheelRow);
        setDate(date);
    }

    private Button barButton(Context context, String idName, String text, int color) {
        Button button = new Button(context);
        // Uses the app's btnCancel or btnSubmit id resource when one exists, else a generated id.
        // The library's own layout always defines these ids, so findViewById with them finds its
        // buttons; here that works only when such an id resource is present.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        button.setId(id != 0 ? id : View.generateViewId());
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(this);
        return button;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void setDate(Calendar calendar) {
        date = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        for (int i = 0; i < 6; i++) {
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (i == 2) {
                updateDayRange();
            }
            wheels[i].setValue(Math.max(MIN[i], Math.min(value, wheels[i].getMaxValue())));
        }
    }

    public void show() {
        show(null);
    }

    public void show(View v) {
        clickView = v;
        if (isShowing()) {
            return;
        }
        ViewGroup decorContent = ((Activity) options.context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        decorContent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Removes the picker at once. The library's dismiss first plays an exit animation and detaches
     * the view only when it ends, so there isShowing stays true meanwhile.
     */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && options.timeSelectListener != null) {
            Calendar selected = (Calendar) date.clone();
            selected.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1,
                    wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
            selected.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(),
                    selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
            date = selected;
            options.timeSelectListener.onTimeSelect(selected.getTime(), clickView);
        }
        dismiss();
    }
}
