// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview, not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the view passed to show(View), or null. */
    void onTimeSelect(Date date, View v);
}
