/*
 * Edits a search filter for alarm messages or recorded video and returns it to the calling screen.
 * initView(Bundle) first looks up views and builds the wheel time picker. It then reads the mode,
 * file type and incoming filter from the launch intent, or only the mode from saved state, and
 * wires one group of checkboxes into cbs. onCheckedChanged and setChecked keep one box in cbs
 * checked and write its code into mMsgFilter or type. Begin and end times live in mBeginTime and
 * mEndTime, and correctStartAndEndTime keeps them ordered and at most three days apart.
 * showMsgFilterParamView must run before either time row is tapped, because the picker and the
 * search button read both dates.
 */
package com.taltalia.eye.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.taltalia.eye.R;
import com.taltalia.eye.alarm.contract.SelectAlarmMsgFilterContract;
import com.taltalia.eye.alarm.entity.AlarmMsgFilter;
import com.taltalia.eye.alarm.presenter.SelectAlarmMsgFilterPresenter;
import com.taltalia.eye.device.view.SelectAlarmMsgChannelActivity;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.util.LanguageUtil;
import com.taltalia.eye.publico.util.Utils;
import com.taltalia.eye.publico.widget.picker.DatePicker;
import com.taltalia.eye.publico.widget.picker.TimePicker;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Filter screen for either alarm messages (isFromAlarm) or recorded video. It edits mMsgFilter and
 * returns it under "alarmMsgFilter", and the video file type under "fileType", with RESULT_OK when
 * search is pressed.
 */
public class SelectAlarmMsgFilterActivity extends TitlebarBaseActivity<SelectAlarmMsgFilterPresenter>
        implements SelectAlarmMsgFilterContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout rlChannel;
    private RelativeLayout rlType;
    private RelativeLayout rlPicker;
    private LinearLayout llTypes;
    private LinearLayout llAlarmTypes;
    @Deprecated
    private ChoiceMode mode;
    private TextView tvWhich;
    private ImageView ivLeftIndicator, ivRightIndicator;

    /**
     * Request code for the channel screen; onActivityResult handles results for this code only.
     */
    private static final int REQUEST_CODE_SELECT_CHANNEL = 0x123;

    /**
     * Video-mode boxes, looked up only when isFromAlarm is false, so they stay null on the alarm
     * screen.
     */
    private CheckBox cbAll, cbType1, cbType2, cbType3;
    /**
     * Alarm-mode boxes, looked up only when isFromAlarm is true, so they stay null on the video
     * screen.
     */
    private CheckBox cbAlarmAll, cbMotion, cbBlind, cbLoss, cbCross, cbArea, cbHumanorid, cbIn, cbOut, cbFoget, cbPickup, cbParking, cbMove, cbFace, cbLoitering, cbGathering;
    @BindView(R.id.alarm_cb_type_virtual_focus)
    CheckBox cbTypeVirtualFocus;
    @BindView(R.id.alarm_cb_type_scene_change)
    CheckBox cbTypeSceneChange;
    @BindView(R.id.alarm_cb_type_audio_input_abnormal)
    CheckBox cbTypeAudioInputAbnormal;
    @BindView(R.id.alarm_cb_type_audio_intensity_rise)
    CheckBox cbTypeAudioIntensityRise;
    @BindView(R.id.alarm_cb_type_audio_intensity_reduce)
    CheckBox cbTypeAudioIntensityReduce;

    private TextView tvChannelName, tvTypeName;

    private Button btResult;

    /**
     * Shared scratch calendar: showPicker loads it from a time string, and correctStartAndEndTime
     * overwrites it with each picked time and derives the adjusted other end from it.
     */
    private Calendar mCalendar;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private String timeSelectedColor = "#FB6A0D";
    /**
     * Video file type code returned as "fileType": 0xFF for all, 1 for cbType1, 4 for cbType2 and
     * 2 for cbType3.
     */
    private int type;

    /**
     * Tells the picker callback which end is being edited; onViewClicked sets it before opening
     * the picker, and NONE makes correctStartAndEndTime ignore a selection.
     */
    private TimeType timeType;
    private boolean isFromAlarm = false;
    private boolean isFromPlayBack = false;

    /**
     * Replaced by the launch intent's filter. Its event type is written by the alarm checkboxes
     * and its device info by the channel result; its times are written only when search is
     * pressed.
     */
    private AlarmMsgFilter mMsgFilter = new AlarmMsgFilter();

    @BindView(R.id.alarm_rl_start_time)
    RelativeLayout rlBeginTime;
    @BindView(R.id.alarm_rl_end_time)
    RelativeLayout rlEndTime;
    @BindView(R.id.alarm_tv_begin_time)
    public TextView tvBeginTime;
    @BindView(R.id.alarm_tv_end_time)
    public TextView tvEndTime;
    @BindView(R.id.alarm_ll_smart_alarms)
    public LinearLayout llSmartAlarms;
    public boolean isMoveDate = false;
    public boolean isMoveTime = false;
    /**
     * Boxes of the current mode that setChecked keeps mutually exclusive; a box missing from this
     * list would not be cleared when another is checked.
     */
    private List<CheckBox> cbs = new ArrayList<>();

    private TimePickerView mTimePicker;
    /**
     * Working range shown in the two time rows; first set by showMsgFilterParamView, changed by
     * the picker, and copied into mMsgFilter on search.
     */
    private Date mBeginTime;
    private Date mEndTime;

    public enum TimeType {
        BEGIN,
        END,
        NONE
    }

    @Override
    public SelectAlarmMsgFilterPresenter createPresenter() {
        // Passes this activity as the presenter's view.
        return new SelectAlarmMsgFilterPresenter(null, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_activity_select_alarm_filter;
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Views and the picker are set up before any state is read, because the branches below and
        // showMsgFilterParamView write into these views.
        initView();
        initTimePicker();

        // A restored instance reads only the mode and isFromAlarm. type keeps its field default of
        // 0 and mMsgFilter stays the empty filter from the field initialiser.
        if (savedInstanceState != null) {
            LogUtil.i("savedInstanceState!=null");
            isFromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
            mode = (ChoiceMode) savedInstanceState.getSerializable("choiceMode");
        } else {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                LogUtil.i("intent!=null");
                mode = (ChoiceMode) intent.getExtras().get("choiceMode");
                isFromAlarm = intent.getBooleanExtra("isFromAlarm", false);
                isFromPlayBack = intent.getBooleanExtra("isFromPlayBack", false);
                // 0xFF is the "all files" code, matching the cbAll case of the switch below.
                type = intent.getIntExtra("fileType", 0xFF);
                // Replaces the default empty filter with the caller's, so the screen opens on the
                // caller's channel and times.
                mMsgFilter = (AlarmMsgFilter) intent.getSerializableExtra("alarmMsgFilter");
            } else {
                LogUtil.i("savedInstanceState==null&&intent==null");
            }
        }
        if (isFromAlarm) {
            setTitlebar(getString(R.string.search_alarminfo));
            llAlarmTypes = (LinearLayout) findViewById(R.id.ll_alarm_types);
            llSmartAlarms.setVisibility(View.VISIBLE);
            cbAlarmAll = (CheckBox) findViewById(R.id.cb_all);
            // The listener is attached before the box is checked, so setChecked(true) runs
            // onCheckedChanged. That sets the type label and the event type 0 on mMsgFilter. cbs
            // is still empty here, so no other box is touched.
            cbAlarmAll.setOnCheckedChangeListener(this);
            cbAlarmAll.setChecked(true);
            cbMotion = (CheckBox) findViewById(R.id.cb_motion);
            cbBlind = (CheckBox) findViewById(R.id.cb_blind);
            cbLoss = (CheckBox) findViewById(R.id.cb_loss);

            cbCross = (CheckBox) findViewById(R.id.cb_cross);
            cbArea = (CheckBox) findViewById(R.id.cb_area);
            cbHumanorid = (CheckBox) findViewById(R.id.cb_humanorid);
            cbIn = (CheckBox) findViewById(R.id.cb_in);
            cbOut = (CheckBox) findViewById(R.id.cb_out);
            cbFoget = (CheckBox) findViewById(R.id.cb_foget);
            cbPickup = (CheckBox) findViewById(R.id.cb_pickup);

            cbMove = (CheckBox) findViewById(R.id.cb_move);
            cbFace = (CheckBox) findViewById(R.id.cb_face);
            cbLoitering = (CheckBox) findViewById(R.id.cb_loitering);
            cbParking = (CheckBox) findViewById(R.id.cb_parking);
            cbGathering = (CheckBox) findViewById(R.id.cb_gathering);


            cbMotion.setOnCheckedChangeListener(this);
            cbBlind.setOnCheckedChangeListener(this);
            cbLoss.setOnCheckedChangeListener(this);

            cbCross.setOnCheckedChangeListener(this);
            cbArea.setOnCheckedChangeListener(this);
            cbHumanorid.setOnCheckedChangeListener(this);
            cbIn.setOnCheckedChangeListener(this);
            cbOut.setOnCheckedChangeListener(this);
            cbFoget.setOnCheckedChangeListener(this);
            cbPickup.setOnCheckedChangeListener(this);

            cbMove.setOnCheckedChangeListener(this);
            cbFace.setOnCheckedChangeListener(this);
            cbLoitering.setOnCheckedChangeListener(this);
            cbParking.setOnCheckedChangeListener(this);
            cbGathering.setOnCheckedChangeListener(this);
            //扩展警报
            cbTypeVirtualFocus.setOnCheckedChangeListener(this);
            cbTypeSceneChange.setOnCheckedChangeListener(this);
            cbTypeAudioInputAbnormal.setOnCheckedChangeListener(this);
            cbTypeAudioIntensityRise.setOnCheckedChangeListener(this);
            cbTypeAudioIntensityReduce.setOnCheckedChangeListener(this);

            // cbAlarmAll is included so that picking any specific alarm clears the "all" box
            // through setChecked.
            cbs.add(cbAlarmAll);
            cbs.add(cbMotion);
            cbs.add(cbBlind);
            cbs.add(cbLoss);

            cbs.add(cbCross);
            cbs.add(cbArea);
            cbs.add(cbHumanorid);
            cbs.add(cbIn);
            cbs.add(cbOut);
            cbs.add(cbFoget);
            cbs.add(cbPickup);

            cbs.add(cbMove);
            cbs.add(cbFace);
            cbs.add(cbLoitering);
            cbs.add(cbParking);
            cbs.add(cbGathering);

            cbs.add(cbTypeVirtualFocus);
            cbs.add(cbTypeSceneChange);
            cbs.add(cbTypeAudioInputAbnormal);
            cbs.add(cbTypeAudioIntensityRise);
            cbs.add(cbTypeAudioIntensityReduce);

            // The search button reuses the video-search string as its label in alarm mode.
            btResult.setText(getString(R.string.search_video));
        } else {
            setTitlebar(getString(R.string.search_video));

            llTypes = (LinearLayout) findViewById(R.id.ll_types);
            cbAll = (CheckBox) findViewById(R.id.cb_video);
            cbAll.setOnCheckedChangeListener(this);
            cbType1 = (CheckBox) findViewById(R.id.cb_type1);
            cbType2 = (CheckBox) findViewById(R.id.cb_type2);
            cbType3 = (CheckBox) findViewById(R.id.cb_type3);
            cbType1.setOnCheckedChangeListener(this);
            cbType2.setOnCheckedChangeListener(this);
            cbType3.setOnCheckedChangeListener(this);
            // cbs is filled before the switch below. The box checked there then clears the others
            // through setChecked.
            cbs.add(cbType1);
            cbs.add(cbType2);
            cbs.add(cbType3);
            cbs.add(cbAll);
            // Maps an incoming code to its box. For example, a type of 4 checks cbType2, whose
            // listener writes 4 back into type and sets the label. A code with no case, such as 3,
            // checks no box and leaves type unchanged.
            switch (type) {
                case 0xFF:
                    cbAll.setChecked(true);
                    break;
                case 1:
                    cbType1.setChecked(true);
                    break;
                case 4:
                    cbType2.setChecked(true);
                    break;
                case 2:
                    cbType3.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        // Picker selections are ignored until a time row is tapped and sets BEGIN or END.
        timeType = TimeType.NONE;
        // Fills the channel label and both time rows and sets mBeginTime and mEndTime, which later
        // picker and search handling read.
        showMsgFilterParamView(mMsgFilter);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Repeats the reads that initView(Bundle) already made from the same bundle. It restores
        // only the mode flag and the mode, not the filter or times.
        isFromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
        mode = (ChoiceMode) savedInstanceState.getSerializable("choiceMode");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two values are saved. Type, filter and times come back from defaults when the
        // screen is recreated.
        outState.putBoolean("isFromAlarm", isFromAlarm);
        outState.putSerializable("choiceMode", mode);
    }

    private void initView() {
        btResult = (Button) findViewById(R.id.alarm_bt_search);

        // Starts at the current time. showPicker and correctStartAndEndTime later overwrite it.
        mCalendar = Calendar.getInstance();
        datePicker = (DatePicker) findViewById(R.id.datePicker);

        timePicker = (TimePicker) findViewById(R.id.timePicker);

        rlChannel = (RelativeLayout) findViewById(R.id.rl_channel);
        // Row clicks for channel and type go to onClick; the time rows and search button use the
        // @OnClick handler instead.
        rlChannel.setOnClickListener(this);

        rlType = (RelativeLayout) findViewById(R.id.rl_channel_type);
        rlType.setOnClickListener(this);

        rlPicker = (RelativeLayout) findViewById(R.id.rl_picker);

        tvWhich = (TextView) findViewById(R.id.tvWhich);

        ivLeftIndicator = (ImageView) findViewById(R.id.iv_left_indicator);
        ivRightIndicator = (ImageView) findViewById(R.id.iv_right_indicator);

        tvChannelName = (TextView) findViewById(R.id.tv_channel_name);
        tvTypeName = (TextView) findViewById(R.id.tv_type_name);
    }


    private void leaveTimePicker() {
        // Resetting timeType here means a picker selection made after leaving the picker no longer
        // changes either end.
        timeType = TimeType.NONE;
        rlPicker.setVisibility(View.GONE);
        ivLeftIndicator.setVisibility(View.GONE);
        ivRightIndicator.setVisibility(View.GONE);
    }

    /**
     * 显示时间选择器
     *
     * @param time 时间字符串
     */
    public void showPicker(String time) {
        // Hides the type list for the current mode so the picker and the list are not both open.
        isMoveDate = true;
        isMoveTime = true;
        rlPicker.setVisibility(View.VISIBLE);
        if (isFromAlarm) {
            llAlarmTypes.setVisibility(View.GONE);
        } else {
            llTypes.setVisibility(View.GONE);
        }
        // The string is parsed with Utils.strToDate. Both the date and time wheels are then set
        // from the same calendar, so they show one instant.
        Date date = Utils.strToDate(time);
        mCalendar.setTime(date);
        datePicker.setCalendar(mCalendar);
        timePicker.setCalendar(mCalendar);
    }

    public void showTypes() {
        if (isFromAlarm) {
			llAlarmTypes.setVisibility(View.VISIBLE);
		}else {
			llTypes.setVisibility(View.VISIBLE);
		}
        // leaveTimePicker also hides rlPicker, hides the two indicators and resets timeType to
        // NONE.
        rlPicker.setVisibility(View.GONE);
        leaveTimePicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_channel:
                jumpToSelectChannelView();
                break;
            case R.id.rl_channel_type:
                if (isFromAlarm) {
                    // isShown is false when the list or any parent is hidden. In that case the
                    // click opens the list through showTypes instead of hiding it.
                    if (llAlarmTypes.isShown()) {
                        llAlarmTypes.setVisibility(View.GONE);
                    } else {
                        showTypes();
                    }
                } else {
                    if (llTypes.isShown()) {
                        llTypes.setVisibility(View.GONE);
                    } else {
                        showTypes();
                    }
                }
                break;

            default:
                break;
        }

    }

    public void toBack() {
        // Result code 203 with an empty intent lets the caller tell a cancel apart from RESULT_OK,
        // which carries the filter.
        setResult(203, new Intent());
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A box writes its event code or file type only when it becomes checked. Unchecking, whether
        // by the user or by setChecked, changes nothing. So tapping the checked box leaves no box
        // checked and keeps the last type.
        switch (buttonView.getId()) {
            // Each alarm box writes one fixed event code through setEventType. The codes are not
            // in layout order: for example cbHumanorid writes 23 between cbArea's 11 and cbIn's
            // 12. The video boxes write type instead.
            case R.id.alarm_cb_type_virtual_focus:
                if (isChecked) {
                    // setChecked clears the other boxes first. Their unchecked callbacks write
                    // nothing, so the code set on the next lines is the only one written.
                    setChecked(cbTypeVirtualFocus);
                    tvTypeName.setText(getText(cbTypeVirtualFocus));
                    mMsgFilter.setEventType(29);
                }
                break;
            case R.id.alarm_cb_type_scene_change:
                if (isChecked) {
                    setChecked(cbTypeSceneChange);
                    tvTypeName.setText(getText(cbTypeSceneChange));
                    mMsgFilter.setEventType(30);
                }
                break;
            case R.id.alarm_cb_type_audio_input_abnormal:
                if (isChecked) {
                    setChecked(cbTypeAudioInputAbnormal);
                    tvTypeName.setText(getText(cbTypeAudioInputAbnormal));
                    mMsgFilter.setEventType(31);
                }
                break;
            case R.id.alarm_cb_type_audio_intensity_rise:
                if (isChecked) {
                    setChecked(cbTypeAudioIntensityRise);
                    tvTypeName.setText(getText(cbTypeAudioIntensityRise));
                    mMsgFilter.setEventType(32);
                }
                break;
            case R.id.alarm_cb_type_audio_intensity_reduce:
                if (isChecked) {
                    setChecked(cbTypeAudioIntensityReduce);
                    tvTypeName.setText(getText(cbTypeAudioIntensityReduce));
                    mMsgFilter.setEventType(33);
                }
                break;
            case R.id.cb_all:
                if (isChecked) {
                    setChecked(cbAlarmAll);
                    tvTypeName.setText(getText(cbAlarmAll));
                    // Event type 0 stands for all alarm types; it is also written when the screen
                    // opens in alarm mode.
                    mMsgFilter.setEventType(0);
                }
                break;
            case R.id.cb_motion:
                if (isChecked) {
                    setChecked(cbMotion);
                    tvTypeName.setText(getText(cbMotion));
                    mMsgFilter.setEventType(2);
                }
                break;
            case R.id.cb_blind:
                if (isChecked) {
                    setChecked(cbBlind);
                    tvTypeName.setText(getText(cbBlind));
                    mMsgFilter.setEventType(3);
                }
                break;
            case R.id.cb_loss:
                if (isChecked) {
                    setChecked(cbLoss);
                    tvTypeName.setText(getText(cbLoss));
                    mMsgFilter.setEventType(4);
                }
                break;
            case R.id.cb_cross:
                if (isChecked) {
                    setChecked(cbCross);
                    tvTypeName.setText(getText(cbCross));
                    mMsgFilter.setEventType(10);
                }
                break;
            case R.id.cb_area:
                if (isChecked) {
                    setChecked(cbArea);
                    tvTypeName.setText(getText(cbArea));
                    mMsgFilter.setEventType(11);
                }
                break;
            case R.id.cb_humanorid:
                if (isChecked) {
                    setChecked(cbHumanorid);
                    tvTypeName.setText(getText(cbHumanorid));
                    mMsgFilter.setEventType(23);
                }
                break;
            case R.id.cb_in:
                if (isChecked) {
                    setChecked(cbIn);
                    tvTypeName.setText(getText(cbIn));
                    mMsgFilter.setEventType(12);
                }
                break;
            case R.id.cb_out:
                if (isChecked) {
                    setChecked(cbOut);
                    tvTypeName.setText(getText(cbOut));
                    mMsgFilter.setEventType(13);
                }
                break;
            case R.id.cb_foget:
                if (isChecked) {
                    setChecked(cbFoget);
                    tvTypeName.setText(getText(cbFoget));
                    mMsgFilter.setEventType(14);
                }
                break;
            case R.id.cb_pickup:
                if (isChecked) {
                    setChecked(cbPickup);
                    tvTypeName.setText(getText(cbPickup));
                    mMsgFilter.setEventType(15);
                }
                break;
            case R.id.cb_move:
                if (isChecked) {
                    setChecked(cbMove);
                    tvTypeName.setText(getText(cbMove));
                    mMsgFilter.setEventType(24);
                }
                break;
            case R.id.cb_face:
                if (isChecked) {
                    setChecked(cbFace);
                    tvTypeName.setText(getText(cbFace));
                    mMsgFilter.setEventType(25);
                }
                break;
            case R.id.cb_loitering:
                if (isChecked) {
                    setChecked(cbLoitering);
                    tvTypeName.setText(getText(cbLoitering));
                    mMsgFilter.setEventType(26);
                }
                break;
            case R.id.cb_parking:
                if (isChecked) {
                    setChecked(cbParking);
                    tvTypeName.setText(getText(cbParking));
                    mMsgFilter.setEventType(27);
                }
                break;
            case R.id.cb_gathering:
                if (isChecked) {
                    setChecked(cbGathering);
                    tvTypeName.setText(getText(cbGathering));
                    mMsgFilter.setEventType(28);
                }
                break;
            case R.id.cb_video:
                if (isChecked) {
                    setChecked(cbAll);
                    tvTypeName.setText(getText(cbAll));
                    // 0xFF matches the launch default read from "fileType".
                    type = 0xFF;
                }
                break;
            case R.id.cb_type1:
                if (isChecked) {
                    setChecked(cbType1);
                    tvTypeName.setText(getText(cbType1));
                    type = 1;
                }
                break;
            case R.id.cb_type2:
                if (isChecked) {
                    setChecked(cbType2);
                    tvTypeName.setText(getText(cbType2));
                    // cbType2 writes 4 and cbType3 writes 2. This order matches the switch in
                    // initView(Bundle), so a code sent in comes back out unchanged.
                    type = 4;
                }
                break;
            case R.id.cb_type3:
                if (isChecked) {
                    setChecked(cbType3);
                    tvTypeName.setText(getText(cbType3));
                    type = 2;
                }
                break;
            default:
                break;
        }
        // Runs after every change, including the unchecked callbacks fired inside setChecked. It
        // closes the alarm list once a type is picked; in video mode llAlarmTypes is null, so
        // llTypes stays open.
        if (llAlarmTypes != null && llAlarmTypes.isShown()) {
            llAlarmTypes.setVisibility(View.GONE);
        }
    }

    private void setChecked(CheckBox checkBox) {
        // Compares by reference and unchecks every other box in cbs. Each uncheck calls
        // onCheckedChanged again with isChecked false, which only closes the alarm list.
        for (CheckBox cb : cbs) {
            if (checkBox != cb) {
                cb.setChecked(false);
            }
        }
    }


    public void setTypeAllCheck(boolean checked) {
        // Passing true checks the three boxes in turn, and each listener clears the others. Only
        // cbType3 stays checked, with type 2. Passing false unchecks all three and leaves type as
        // it was.
        cbType1.setChecked(checked);
        cbType2.setChecked(checked);
        cbType3.setChecked(checked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_CHANNEL:
                // A null intent, for example when the channel screen is closed with back, leaves
                // the filter unchanged.
                if (data != null) {
                    switch (resultCode) {
                        case 201:
                            // Only result code 201 is accepted. A missing or null "alarmMsgFilter"
                            // extra returns early without touching the label.
                            AlarmMsgFilter opt = data.getParcelableExtra("alarmMsgFilter");
                            if (opt == null) return;
                            // mMsgFilter is updated in place rather than replaced by opt.
                            mMsgFilter.updateDeviceInfo(opt);
                            tvChannelName.setText(opt.getNodeName());
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void showMsgFilterParamView(AlarmMsgFilter msgFilter) {
        // A null argument is replaced by an empty filter for display only, so the defaults below
        // apply.
        if (msgFilter == null)
            msgFilter = new AlarmMsgFilter();
        tvChannelName.setText(msgFilter.getNodeName());
        //设置结束时间
        Calendar calendar = Calendar.getInstance();
        // A stored end time is parsed with QvTimeUtils.string2Date and shown as it was stored;
        // otherwise the current time is formatted.
        if (!TextUtils.isEmpty(msgFilter.getEndTime())) {
            mEndTime = QvTimeUtils.string2Date(msgFilter.getEndTime());
            tvEndTime.setText(msgFilter.getEndTime());
        } else {
            mEndTime = calendar.getTime();
            tvEndTime.setText(QvTimeUtils.date2String(mEndTime));
        }

        //设置起始时间
        if (!TextUtils.isEmpty(msgFilter.getBeginTime())) {
            mBeginTime = QvTimeUtils.string2Date(msgFilter.getBeginTime());
            tvBeginTime.setText(msgFilter.getBeginTime());
        } else {
            // Relies on Calendar's lenient default. For example, on March 2 of a non-leap year,
            // day 2 - 3 = -1 rolls back to February 27.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 3);
            mBeginTime = calendar.getTime();
            tvBeginTime.setText(QvTimeUtils.date2String(mBeginTime));
        }

    }

    @Override
    public void jumpToSelectChannelView() {
        Intent intent = new Intent(this, SelectAlarmMsgChannelActivity.class);
        // The channel screen is always opened in single-choice alarm mode, whichever mode this
        // screen is in.
        intent.putExtra("choiceMode", ChoiceMode.SINGLE);
        intent.putExtra("isFromPlayback", false);
        intent.putExtra("isFromAlarm", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CHANNEL);
    }

    @Override
    public void initTimePicker() {
        String timeSlt[];
        // Each of the six labels belongs to one wheel. For Arabic or Farsi the dash and colon
        // separators move one wheel to the right.
        if (LanguageUtil.isArabic() || LanguageUtil.isFarsi()) {
            timeSlt = new String[]{"", " -", " -", "", " :", " :"};
        } else {
            timeSlt = new String[]{"   -", " -", "", " :", " :", ""};
        }
        // Each confirmed selection goes to correctStartAndEndTime, which uses timeType to decide
        // which end it sets.
        mTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                correctStartAndEndTime(date);
            }

        })

                .isCenterLabel(true)
                .isCyclic(true)
                .setLabel(timeSlt[0], timeSlt[1], timeSlt[2], timeSlt[3], timeSlt[4], timeSlt[5])
                .setType(new boolean[]{true, true, true, true, true, true})
                .setTitleBgColor(getResources().getColor(R.color.public_titlebar_bg))
                .setBgColor(getResources().getColor(R.color.public_bg_color))
                .setSubmitColor(getResources().getColor(R.color.public_load_progress_bar_tint))
                .setCancelColor(getResources().getColor(R.color.public_load_progress_bar_tint))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .build();
        // These buttons come from the picker library's own layout; turning off all-caps keeps
        // their text as given.
        Button btnCancel = (Button) mTimePicker.findViewById(R.id.btnCancel);
        Button btnSubmit = (Button) mTimePicker.findViewById(R.id.btnSubmit);

        btnCancel.setAllCaps(false);
        btnSubmit.setAllCaps(false);
    }

    public void correctStartAndEndTime(Date selectTime) {
        // The calendar is loaded with the picked time so the adjusted other end is computed from
        // it.
        mCalendar.setTime(selectTime);
        if (timeType == TimeType.BEGIN) {
            mBeginTime = selectTime;
            showStartTimeView(selectTime);
            Long endTime = mEndTime.getTime();
            Long beginTime = selectTime.getTime();
            // Equal times count as out of order, so the end becomes begin plus one minute. Picking
            // 10:59 gives 11:00, because the lenient calendar carries minute 60 into the hour.
            if (beginTime >= endTime) {
                mCalendar.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE) + 1);
                mEndTime = mCalendar.getTime();
                showEndTimeView(mEndTime);
            } else {
                // Three days is 259,200,000 ms, which fits in an int. For example, with the end at
                // Mar 10 12:00 and the begin picked at Mar 5 08:00, the span is over the limit and
                // the end moves to Mar 8 08:00.
                if (endTime - beginTime > 3 * 24 * 3600 * 1000) {
                    mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) + 3);
                    mEndTime = mCalendar.getTime();
                    showEndTimeView(mEndTime);
                }
            }
        } else if (timeType == TimeType.END) {
            mEndTime = selectTime;
            showEndTimeView(selectTime);
            Long beginTime = mBeginTime.getTime();
            Long endTime = selectTime.getTime();
            // Mirrors the begin case: an end at or before the begin pulls the begin to one minute
            // before the end.
            if (endTime <= beginTime) {
                mCalendar.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE) - 1);
                mBeginTime = mCalendar.getTime();
                showStartTimeView(mBeginTime);
            } else {
                // An end more than three days after the begin pulls the begin to exactly three
                // calendar days before the end.
                if (endTime - beginTime > 3 * 24 * 3600 * 1000) {
                    mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) - 3);
                    mBeginTime = mCalendar.getTime();
                    showStartTimeView(mBeginTime);
                }
            }
        }
    }

    @Override
    public void showStartTimeView(Date date) {
        tvBeginTime.setText(QvTimeUtils.date2String(date));
    }

    @Override
    public void showEndTimeView(Date date) {
        tvEndTime.setText(QvTimeUtils.date2String(date));
    }

    @Override
    public void showSelectTimeDialog(Date date) {
        // Opens the wheels on the current value of the end being edited, not on the current time.
        mTimePicker.setDate(QvTimeUtils.getCalendarByDate(date));
        mTimePicker.show();
    }

    @OnClick({R.id.alarm_rl_start_time, R.id.alarm_rl_end_time, R.id.alarm_bt_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.alarm_rl_start_time:
                // timeType is set before the dialog opens so the selection callback knows which
                // end it changes.
                timeType = TimeType.BEGIN;
                showSelectTimeDialog(mBeginTime);
                break;
            case R.id.alarm_rl_end_time:
                timeType = TimeType.END;
                showSelectTimeDialog(mEndTime);
                break;
            case R.id.alarm_bt_search:
                // The working times are copied into the filter only here. Leaving with back or
                // toBack returns no times.
                mMsgFilter.setBeginTime(QvTimeUtils.date2String(mBeginTime));
                mMsgFilter.setEndTime(QvTimeUtils.date2String(mEndTime));
                LogUtil.d("msgFilter = " + mMsgFilter.toString());
                Intent intent = new Intent();
                // The cast selects the Parcelable overload of putExtra. onActivityResult in this
                // class reads the same key with getParcelableExtra.
                intent.putExtra("alarmMsgFilter", (Parcelable) mMsgFilter);
                // In alarm mode type still holds the launch value, 0xFF by default, because only
                // the video boxes change it.
                intent.putExtra("fileType", type);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
