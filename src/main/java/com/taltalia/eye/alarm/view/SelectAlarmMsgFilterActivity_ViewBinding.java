/*
 * Connects the alarm message filter screen to its layout: five alarm-type check boxes, the start
 * and end time rows with their labels, and a smart-alarm container are looked up under one root
 * view and written into the activity's fields. Clicks on the two time rows and on the search
 * button all reach the activity's single onViewClicked. The parent binding handles the inherited
 * views first, and unbind works in reverse: activity fields, then listeners, then the parent.
 */
package com.taltalia.eye.alarm.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class SelectAlarmMsgFilterActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * Set in the constructor and cleared at the start of unbind; a null value here is how unbind
     * detects that it has already run.
     */
    private SelectAlarmMsgFilterActivity target;

    /**
     * The clickable views are held here, apart from the activity's fields, so unbind can still
     * detach their listeners after it has nulled those fields.
     */
    private View viewStartTime;
    private View viewEndTime;
    private View viewSearch;

    public SelectAlarmMsgFilterActivity_ViewBinding(SelectAlarmMsgFilterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectAlarmMsgFilterActivity_ViewBinding(final SelectAlarmMsgFilterActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.cbTypeVirtualFocus = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_virtual_focus, "field 'cbTypeVirtualFocus'", CheckBox.class);
        target.cbTypeSceneChange = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_scene_change, "field 'cbTypeSceneChange'", CheckBox.class);
        target.cbTypeAudioInputAbnormal = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_audio_input_abnormal, "field 'cbTypeAudioInputAbnormal'", CheckBox.class);
        target.cbTypeAudioIntensityRise = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_audio_intensity_rise, "field 'cbTypeAudioIntensityRise'", CheckBox.class);
        target.cbTypeAudioIntensityReduce = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_audio_intensity_reduce, "field 'cbTypeAudioIntensityReduce'", CheckBox.class);
        // If the id is absent, findRequiredView throws an IllegalStateException quoting this
        // description. castView throws the same way when the view is not a RelativeLayout, so a
        // layout that no longer matches fails at bind time.
        view = Utils.findRequiredView(source, R.id.alarm_rl_start_time, "field 'rlBeginTime' and method 'onViewClicked'");
        target.rlBeginTime = Utils.castView(view, R.id.alarm_rl_start_time, "field 'rlBeginTime'", RelativeLayout.class);
        viewStartTime = view;
        // All three listeners call the same onViewClicked, so that method has to tell the time
        // rows and the search button apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_rl_end_time, "field 'rlEndTime' and method 'onViewClicked'");
        target.rlEndTime = Utils.castView(view, R.id.alarm_rl_end_time, "field 'rlEndTime'", RelativeLayout.class);
        viewEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvBeginTime = Utils.findRequiredViewAsType(source, R.id.alarm_tv_begin_time, "field 'tvBeginTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.alarm_tv_end_time, "field 'tvEndTime'", TextView.class);
        target.llSmartAlarms = Utils.findRequiredViewAsType(source, R.id.alarm_ll_smart_alarms, "field 'llSmartAlarms'", LinearLayout.class);
        // The search button gets a click handler but no activity field, so viewSearch is the only
        // reference to it.
        view = Utils.findRequiredView(source, R.id.alarm_bt_search, "method 'onViewClicked'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectAlarmMsgFilterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else means a second unbind throws at the check above
        // instead of touching views that are already nulled.
        this.target = null;

        target.cbTypeVirtualFocus = null;
        target.cbTypeSceneChange = null;
        target.cbTypeAudioInputAbnormal = null;
        target.cbTypeAudioIntensityRise = null;
        target.cbTypeAudioIntensityReduce = null;
        target.rlBeginTime = null;
        target.rlEndTime = null;
        target.tvBeginTime = null;
        target.tvEndTime = null;
        target.llSmartAlarms = null;

        // The anonymous listeners capture target, so removing them drops the views' references
        // back to the activity.
        viewStartTime.setOnClickListener(null);
        viewStartTime = null;
        viewEndTime.setOnClickListener(null);
        viewEndTime = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;

        // The parent's bindings are released last, after everything this class added.
        super.unbind();
    }
}
