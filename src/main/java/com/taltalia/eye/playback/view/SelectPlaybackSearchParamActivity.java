/*
 * Collects playback search settings (channels, record or alarm type, search day, start and end
 * time) and returns them to the calling screen as a result Intent. Start values come from Intent
 * extras, or on recreation from the saved bundle, and getSearchFileListParam supplies a default
 * SearchParam when none was passed. Clicks routed through onViewClicked open a channel picker
 * activity, a day picker activity, a wheel time picker or a type list dialog. onActivityResult and
 * the picker callback write back into mSelectChannelList, mBeginTime/mEndTime and mSelectedType,
 * while correctStartAndEndTime keeps the two times ordered and at most three days apart.
 * jumpToPlayback packs that state into the result and finishes; adjustDialogLayout shrinks the
 * window to half the screen.
 */
package com.taltalia.eye.playback.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.taltalia.eye.device.view.SelectPlaybackChannelActivity;
import com.taltalia.eye.playback.contract.SelectPlaybackSearchParamContract;
import com.taltalia.eye.playback.entity.SearchFileDaysParam;
import com.taltalia.eye.playback.model.SelectPlaybackSearchParamModel;
import com.taltalia.eye.playback.presenter.SelectPlaybackSearchParamPresenter;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.SearchParam;
import com.taltalia.eye.publico.entity.TypeBaseItem;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.util.LanguageUtil;
import com.taltalia.eye.publico.util.ScreenUtils;
import com.taltalia.eye.publico.util.Utils;
import com.taltalia.eye.publico.widget.picker.DatePicker;
import com.taltalia.eye.publico.widget.picker.NumberPicker;
import com.taltalia.eye.publico.widget.picker.TimePicker;
import com.taltalia.eye.sdk.core.common.SdkStatus;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvTimeUtils;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.base.TBaseAdapter;
import com.timmy.tdialog.list.TListDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the contract View the presenter drives, and as the checked-change listener for the type
 * checkboxes built in initView.
 */
public class SelectPlaybackSearchParamActivity extends BaseActivity<SelectPlaybackSearchParamPresenter> implements SelectPlaybackSearchParamContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		NumberPicker.OnScrollListener {


	/**
	 * Records which label the open time picker is editing, so correctStartAndEndTime knows which
	 * bound to move; with NONE a picked time changes nothing.
	 */
	public enum TimeType {
		START,
		END,
		NONE
	}

	/**
	 * The result for this request is read only when it comes back as RESULT_CODE_FINISH, which is
	 * -1, the same value as Activity.RESULT_OK.
	 */
	private static final int REQUEST_SEARCH_DATE = 1;
	/**
	 * Also accepted from the channel picker, where it makes this activity finish as well.
	 */
	public static final int RESULT_CODE_FINISH = -1;

	/**
	 * Chooses the checkbox layout, the type labels and the 202 result code; it survives recreation
	 * through the saved bundle.
	 */
	private boolean isFromAlarm = false;
	private boolean isFromPlayBack = false;
	private Button btResult;
	@BindView(R.id.to_playback)
	Button btSearch;
	@BindView(R.id.device_rl_select_channels)
	RelativeLayout rlSelectChannels;
	@BindView(R.id.device_tv_select_channels)
	TextView tvChannelName;
	@BindView(R.id.playback_ll_select_search_param)
	LinearLayout llParent;
	private RelativeLayout rlChannel;


	private LinearLayout llTypes, llAlarmTypes;
	private CheckBox cbAll, cbAlarmAll;
	private CheckBox cbType1, cbType2, cbType3, cbMotion, cbBlind, cbLoss, cbCross, cbArea, cbIn, cbOut, cbFoget, cbGathering;
	private CheckBox cbPickup, cbMove, cbLoitering, cbParking, cbFace;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private ImageView ivLeftIndicator;
	private ImageView ivRightIndicator;
	private Calendar mCalendar;
	private Date mBeginTime;
	private Date mEndTime;
	private RelativeLayout rlPicker;
	private TimeType timeType;
	private ChoiceMode mChoiceMode;
	/**
	 * Type code sent out as "fileType" and used as the record type for the day search; in alarm
	 * mode the checkboxes set codes such as 0 or 10, otherwise the dialog sets item.getType().
	 */
	private int mSelectedType;
	/**
	 * SearchParam from the "searchParam" extra; read only through getSearchFileListParam so a null
	 * is replaced by the default.
	 */
	private SearchParam mSearchParam;

	/**
	 * Raw channel list from the "selectDevs" extra; mSelectChannelList copies it, so filtering by
	 * device does not remove entries from this list.
	 */
	private List<Channel> mIntentChannelList;
	/**
	 * 时间选择器选中的颜色
	 */
	private String timeSelectedColor = "#FB6A0D";
	private static final int REQUEST_SELECT_CHANNEL = 0x123;
	/**图片功能性质的不需要选择类型，固定为"全部"*/
	private boolean mIsPicMode = false;

	private List<Channel> selectDevices = new ArrayList<>();

	/**
	 * Channels returned to the caller; jumpToPlayback refuses to finish while it is empty, and
	 * onActivityResult may replace the whole list object.
	 */
	private List<Channel> mSelectChannelList = new ArrayList<>();

	@BindView(R.id.playback_rl_search_date)
	RelativeLayout rlSearchDate;
	/**
	 * 日期选择
	 */
	@BindView(R.id.playback_tv_search_date)
	TextView tvSearchDate;

	/**
	 * 开始、结束时间布局
	 */
	@BindView(R.id.device_rl_start_time)
	RelativeLayout rlStartTime;
	@BindView(R.id.device_tv_start_time)
	TextView tvStartTime;

	@BindView(R.id.device_rl_end_time)
	RelativeLayout rlEndTime;
	@BindView(R.id.device_tv_end_time)
	TextView tvEndTime;
	private TextView tvWhich;

	/**
	 * 类型选择
	 */
	private RelativeLayout rlType;
	/**
	 * Points at the same view as tvSearchType after initView, so both the dialog path and the
	 * alarm checkboxes write one label.
	 */
	private TextView tvTypeName;
	@BindView(R.id.rl_channel_type)
	RelativeLayout rlSearchType;
	@BindView(R.id.tv_type_name)
	TextView tvSearchType;

	/**
	 * Kept so onConfigurationChanged can tell whether the dialog is showing and rebuild it with
	 * the new gravity and aspects.
	 */
	private TListDialog typeSelectDialog;
	private TListDialog.Builder typeSelectDialogBuilder;
	/**
	 * Fractions of the screen set by adjustDialogLayout and passed to the type dialog, so the
	 * dialog covers the same half as the window.
	 */
	private float widthAspect, heightAspect;

	/**
	 * Built once in initTimePicker; showSelectTimeDialog reuses it for both start and end, with
	 * timeType telling the callback which one is being edited.
	 */
	private TimePickerView mTimePicker;

	@Override
	public SelectPlaybackSearchParamPresenter createPresenter() {
		// The presenter receives this view; getP() later supplies the type list for the dialog
		// from it.
		return new SelectPlaybackSearchParamPresenter(new SelectPlaybackSearchParamModel(), this);
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The type label and search button are bound as tvSearchType/btSearch but used as these.
		tvTypeName = tvSearchType;
		btResult = btSearch;

		// After recreation only isFromAlarm and the choice mode come back, so
		// getSearchFileListParam falls back to the default instance and initTime fills the default
		// three-day range.
		if (savedInstanceState != null) {
			isFromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
			mChoiceMode = (ChoiceMode) savedInstanceState.getSerializable("choiceMode");
		} else {
			Intent intent = getIntent();
			if (intent.getExtras() != null) {
				mChoiceMode = (ChoiceMode) intent.getExtras().get("choiceMode");
				isFromAlarm = intent.getBooleanExtra("isFromAlarm", false);//是否来自报警
				isFromPlayBack = intent.getBooleanExtra("isFromPlayback", false);//是否从回放进来的
				mSearchParam = (SearchParam) intent.getSerializableExtra("searchParam");

				// Read through getSearchFileListParam so a missing "searchParam" extra yields the
				// default values; if either date fails to parse to a non-null Date, initTime
				// replaces both times.
				mSelectedType = getSearchFileListParam().getRecordType();
				mBeginTime = QvTimeUtils.string2Date(getSearchFileListParam().getStartTime());
				mEndTime = QvTimeUtils.string2Date(getSearchFileListParam().getEndTime());

				// In alarm mode the channel list is left empty, so jumpToPlayback shows the
				// select-channel toast until a channel is picked.
				if (!isFromAlarm) {
					initChannelText(mChoiceMode, intent);// 回放时初始化通道选择，报警回放时不应该进行该操作
				}
				mIsPicMode = intent.getBooleanExtra("isPicMode", false);
				if (mIsPicMode) {//图片功能性质的不需要选择类型，固定为"全部"
					rlSearchType.setVisibility(View.GONE);
				}
			} else {
				LogUtil.e("savedInstanceState==null&&intent==null");
			}
		}
		// Alarm layout: every box goes into cbs so setChecked can make the group single-choice.
		// Checking cbAlarmAll at this point fires onCheckedChanged while cbs is still empty, which
		// sets the label and overrides mSelectedType with 0.
		if (isFromAlarm) {
			cbAlarmAll = findViewById(R.id.cb_all);
			cbAlarmAll.setOnCheckedChangeListener(this);
			cbAlarmAll.setChecked(true);
			cbMotion = findViewById(R.id.cb_motion);
			cbBlind = findViewById(R.id.cb_blind);
			cbLoss = findViewById(R.id.cb_loss);
			cbCross = findViewById(R.id.cb_cross);
			cbArea = findViewById(R.id.cb_area);
			cbIn = findViewById(R.id.cb_in);
			cbOut = findViewById(R.id.cb_out);
			cbFoget =  findViewById(R.id.cb_foget);
			cbPickup =  findViewById(R.id.cb_pickup);
			cbMove =  findViewById(R.id.cb_move);
			cbFace =  findViewById(R.id.cb_face);
			cbLoitering =  findViewById(R.id.cb_loitering);
			cbParking =  findViewById(R.id.cb_parking);
			cbGathering =  findViewById(R.id.cb_gathering);
			cbMotion.setOnCheckedChangeListener(this);
			cbBlind.setOnCheckedChangeListener(this);
			cbLoss.setOnCheckedChangeListener(this);
			cbCross.setOnCheckedChangeListener(this);
			cbArea.setOnCheckedChangeListener(this);
			cbIn.setOnCheckedChangeListener(this);
			cbOut.setOnCheckedChangeListener(this);
			cbFoget.setOnCheckedChangeListener(this);
			cbPickup.setOnCheckedChangeListener(this);
			cbMove.setOnCheckedChangeListener(this);
			cbFace.setOnCheckedChangeListener(this);
			cbLoitering.setOnCheckedChangeListener(this);
			cbParking.setOnCheckedChangeListener(this);
			cbGathering.setOnCheckedChangeListener(this);
			// The order here does not matter to setChecked, which unchecks every member except the
			// clicked one.
			cbs.add(cbAlarmAll);
			cbs.add(cbMotion);
			cbs.add(cbBlind);
			cbs.add(cbLoss);
			cbs.add(cbCross);
			cbs.add(cbArea);
			cbs.add(cbIn);
			cbs.add(cbOut);
			cbs.add(cbFoget);
			cbs.add(cbPickup);
			cbs.add(cbMove);
			cbs.add(cbFace);
			cbs.add(cbLoitering);
			cbs.add(cbParking);
			cbs.add(cbGathering);
			btResult.setText(getString(R.string.search_video));
		} else {
			// onCheckedChanged acts only in alarm mode, so these listeners have no effect and the
			// checks below only set the visual state.
			cbAll = findViewById(R.id.cb_video);
			cbAll.setOnCheckedChangeListener(this);
			cbType1 = findViewById(R.id.cb_type1);
			cbType2 = findViewById(R.id.cb_type2);
			cbType3 = findViewById(R.id.cb_type3);
			cbType1.setOnCheckedChangeListener(this);
			cbType2.setOnCheckedChangeListener(this);
			cbType3.setOnCheckedChangeListener(this);
			cbs.add(cbType1);
			cbs.add(cbType2);
			cbs.add(cbType3);
			cbs.add(cbAll);
			// Bit values map to boxes: 0x01 checks cbType1, 0x02 checks cbType3, 0x04 checks
			// cbType2, and any other value, such as 255, checks cbAll.
			switch (mSelectedType) {
				case 0x01:
					cbType1.setChecked(true);
					break;
				case 0x02:
					cbType3.setChecked(true);
					break;
				case 0x04:
					cbType2.setChecked(true);
					break;
				default:
					cbAll.setChecked(true);
					break;
			}
		}
		timeType = TimeType.NONE;
		showSearchTypeView(isFromAlarm, mIsPicMode, mSelectedType);//设置录像类型标签
		// The end time must contain a space between date and time; the time part loses its last
		// ":"-section, so an end of "... 23:59:59" gives the label "searchDate ~ 23:59".
		String timeStr = getSearchFileListParam().getEndTime();
		String[] strArray = timeStr.split(" ");
		timeStr = strArray[1];
		showSelectedDateView(getSearchFileListParam().getSearchDate() + " ~ " + timeStr.substring(0, timeStr.lastIndexOf(":")));//设置日期
		initTime();
	}


	/**
	 * With both times present it only refreshes the labels. Otherwise the end becomes now and the
	 * start becomes now minus three days.
	 */
	private void initTime() {
		mCalendar = Calendar.getInstance();
		if(mBeginTime==null || mEndTime==null){
			mEndTime = mCalendar.getTime();
			// Calendar is lenient by default, so a day of month at or below zero rolls into the
			// previous month; for example, day 2 minus 3 is -1, the second-to-last day of the
			// month before.
			mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 3);
			mBeginTime = mCalendar.getTime();
		}
		showEndTimeView(mEndTime);
		showStartTimeView(mBeginTime);
	}

	@Override
	public void setListener() {
		// showSelectTimeDialog dereferences mTimePicker, so this must run before any start or end
		// time row can be clicked.
		initTimePicker();
	}
	@Override
	public void initTimePicker() {
		// Six unit labels for year, month, day, hour, minute and second; for Arabic and Farsi the
		// separators sit one column later than in the other layout.
		String[] labels;
		if (LanguageUtil.isArabic() || LanguageUtil.isFarsi()) {
			labels = new String[]{"", " -", " -", "", " :", " :"};
		} else {
			labels = new String[]{"   -", " -", "", " :", " :", ""};
		}
		mTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The chosen date is applied to the bound named by timeType, which onViewClicked
				// sets just before opening the picker.
				correctStartAndEndTime(date);
			}
		}).isCenterLabel(true)
				.isCyclic(true)
				.setLabel(labels[0], labels[1], labels[2], labels[3], labels[4], labels[5])
				.setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
				.build();
		// For non-Chinese locales the library's button texts are replaced and all-caps is turned
		// off so the words keep their case.
		if (!LanguageUtil.isZh()) {
			Button cancel = (Button) mTimePicker.findViewById(R.id.btnCancel);
			Button confirm = (Button) mTimePicker.findViewById(R.id.btnSubmit);
			cancel.setAllCaps(false);
			confirm.setAllCaps(false);
			if (LanguageUtil.isTurkish()) {
				cancel.setText("İptal");
				confirm.setText("Onayla");
			} else if (LanguageUtil.isRussian()) {
				cancel.setText("Отмена");
				confirm.setText("Применить");
			} else {
				cancel.setText("Cancel");
				confirm.setText("Confirm");
			}
		}
	}

	/**
	 * 设置背景色
	 */
	@Override
	protected void onResume() {
		super.onResume();
		llParent.setBackgroundColor(getResources().getColor(R.color.public_bg_color));
	}



	@Override
	public void showSearchTypeView(boolean isFromAlarm, boolean isPicMode, int searchType) {
		// Codes 255, 0, 1 and 2 get a label; any other code writes an empty string. Pic mode hides
		// the row, and alarm mode leaves it unchanged.
		if (!isFromAlarm) {//首页录像类型
			if (isPicMode) {
				rlSearchType.setVisibility(View.GONE);
			} else {
				rlSearchType.setVisibility(View.VISIBLE);
				String name = "";
				switch (searchType) {
					case 255:
						name = getString(R.string.str_all);
						break;
					case 0:
						name = getString(R.string.channel_type1);
						break;
					case 1:
						name = getString(R.string.channel_type2);
						break;
					case 2:
						name = getString(R.string.alarmmanager_menu);
						break;
					default:
						break;
				}
				tvSearchType.setText(name);
			}
		}
		//报警搜索处不需要处理类型标签
	}

	@Override
	public void showSelectTypeDialog(boolean isFromAlarm, int searchType) {
		// The dialog opens at the bottom in portrait and at the start edge in landscape, the same
		// half of the screen that adjustDialogLayout gives the window.
		int gravity = ScreenUtils.isPortrait(this) ? Gravity.BOTTOM : Gravity.START;

		typeSelectDialogBuilder = new TListDialog.Builder(getSupportFragmentManager())
				.setScreenWidthAspect(this, widthAspect)
				.setScreenHeightAspect(this, heightAspect)
				.setGravity(gravity)
				.setListLayoutRes(R.layout.dialog_select_playback_search_param, 1)//垂直列表
				.setAdapter(new TBaseAdapter<TypeBaseItem>(R.layout.publico_list_item_type, getP().getTypeList(isFromAlarm)) {
					@Override
					protected void onBind(BindViewHolder holder, int position, TypeBaseItem item) {
						holder.setText(R.id.publico_tv_name, item.getName());
						// Compares against the field at bind time, so only the row matching the
						// last chosen type shows the check mark.
						boolean isSelect = item.getType() == mSelectedType;
						holder.setVisibility(R.id.publico_iv_select, isSelect ? View.VISIBLE : View.GONE);
					}
				}).setOnAdapterItemClickListener((TBaseAdapter.OnAdapterItemClickListener<TypeBaseItem>) (holder, position, item, dialog) -> {
					mSelectedType = item.getType();
					dialog.dismiss();
					// Passes false for both flags so the label is rewritten even in alarm or pic
					// mode.
					showSearchTypeView(false, false, mSelectedType);
				});
		typeSelectDialog = typeSelectDialogBuilder.create();
		typeSelectDialog.show();

	}


	@Override
	public void showStartTimeView(Date date) {
		tvStartTime.setText(QvTimeUtils.date2String(date));
	}


	@Override
	public void showEndTimeView(Date date) {
		tvEndTime.setText(QvTimeUtils.date2String(date));
	}

	@Override
	public void showSelectTimeDialog(Date date) {
		// The picker opens on the current value of the bound being edited rather than on the last
		// value picked.
		mTimePicker.setDate(QvTimeUtils.getCalendarByDate(date));
		mTimePicker.show();
	}

	@Override
	public void showSelectedDateView(String date) {
		tvSearchDate.setText(date);
	}

	/**
	 * 根据上个界面选择的获取设置通道
	 */
	private void initChannelText(ChoiceMode choiceMode, Intent intent) {
		// Expects the "selectDevs" extra to hold a list; the loop reads it without a null check.
		mIntentChannelList = (List<Channel>) intent.getSerializableExtra("selectDevs");
		mSelectChannelList.clear();
		for (Channel channel :
				mIntentChannelList) {
			mSelectChannelList.add(channel);
		}
		// Playback allows one device only: channels whose uId differs from the first one are
		// dropped. For uIds A, A, B the B channel is removed, the prompt is shown, and two names
		// remain.
		if (mSelectChannelList.size() > 1) {
			String cmpUid = mSelectChannelList.get(0).getuId();
			boolean hasDiffDev = false;
			// Removal goes through the iterator so the list can shrink during the loop without a
			// ConcurrentModificationException.
			Iterator<Channel> it = mSelectChannelList.iterator();
			while (it.hasNext()) {
				Channel temp = it.next();
				if (!temp.getuId().equals(cmpUid)) {
					hasDiffDev = true;
					it.remove();
				}
			}
			if (hasDiffDev) {
				showMessage(R.string.playback_prompt_no_allow_multi_dev);
			}
		}
		// An empty list leaves the channel label as the layout set it.
		if (mSelectChannelList.size() > 1) {
			tvChannelName.setText(getDevChannelListStr(mSelectChannelList));
		} else if (mSelectChannelList.size() == 1) {
			tvChannelName.setText(mSelectChannelList.get(0).getChanName());
		}
	}

	/**
	 * Joins channel names with ";" and no trailing separator: names Ch1, Ch2, Ch3 give
	 * "Ch1;Ch2;Ch3", and an empty list gives "".
	 */
	private String getDevChannelListStr(List<Channel> selectedDevices) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedDevices.size(); i++) {
			if (i > 0) {
				sb.append(";");
			}
			sb.append(selectedDevices.get(i).getChanName());
		}
		return sb.toString();

	}


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the same two values initView reads from the bundle, after onCreate has already
		// run.
		isFromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
		mChoiceMode = (ChoiceMode) savedInstanceState.getSerializable("choiceMode");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFromAlarm", isFromAlarm);
		outState.putSerializable("choiceMode", mChoiceMode);
	}


	/**
	 * Sends the current selection so the picker can start from it; the answer arrives in
	 * onActivityResult under REQUEST_SELECT_CHANNEL.
	 */
	public void selectDevice(ChoiceMode choiceMode) {
		mChoiceMode = choiceMode;
		Intent intent = new Intent(this, SelectPlaybackChannelActivity.class);
		intent.putExtra("choiceMode", choiceMode);
		intent.putExtra("isFromPlayback", isFromPlayBack);
		intent.putExtra("isFromAlarm", isFromAlarm);
		intent.putExtra("selectDevs", (Serializable) mSelectChannelList);
		startActivityForResult(intent, REQUEST_SELECT_CHANNEL);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		btResult = findViewById(R.id.to_playback);
		btResult.setOnClickListener(this);
		mCalendar = Calendar.getInstance();
		datePicker = findViewById(R.id.datePicker);
		timePicker = findViewById(R.id.timePicker);
		datePicker.setOnScrollListener(this);
		timePicker.setOnScrollListener(this);
		rlChannel.setOnClickListener(this);
		rlType = findViewById(R.id.rl_channel_type);
		rlType.setOnClickListener(this);

		tvStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeType != TimeType.START) {

					timeType = TimeType.START;
					tvWhich.setText(getString(R.string.str_start_time));
					tvStartTime.setTextColor(getResources().getColor(R.color.text_color_press));
					tvEndTime.setTextColor(getResources().getColor(R.color.desalt_textcolor));
					ivLeftIndicator.setVisibility(View.VISIBLE);
					ivRightIndicator.setVisibility(View.GONE);
					showPicker(getText(tvStartTime));
				} else {
					leaveTimePicker();
				}
			}
		});
		tvEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (timeType != TimeType.END) {
					timeType = TimeType.END;
					tvWhich.setText(getString(R.string.str_end_time));
					showPicker(getText(tvEndTime));
					tvEndTime.setTextColor(getResources().getColor(R.color.text_color_press));
					tvStartTime.setTextColor(getResources().getColor(R.color.desalt_textcolor));
					ivRightIndicator.setVisibility(View.VISIBLE);
					ivLeftIndicator.setVisibility(View.GONE);
				} else {
					leaveTimePicker();
				}
			}
		});

		tvTypeName = findViewById(R.id.tv_type_name);
	}

	private void leaveTimePicker() {
		timeType = TimeType.NONE;
		rlPicker.setVisibility(View.GONE);
		tvStartTime.setTextColor(getResources().getColor(R.color.desalt_textcolor));
		tvEndTime.setTextColor(getResources().getColor(R.color.desalt_textcolor));
		ivLeftIndicator.setVisibility(View.GONE);
		ivRightIndicator.setVisibility(View.GONE);
	}

	public void showPicker(String value) {
		isMoveDate = true;
		isMoveTime = true;
		rlPicker.setVisibility(View.VISIBLE);
		if (isFromAlarm) {
			llAlarmTypes.setVisibility(View.GONE);
		} else {
			llTypes.setVisibility(View.GONE);
		}
		Date date = Utils.strToDate(value);
		mCalendar.setTime(date);
		datePicker.setCalendar(mCalendar);
		timePicker.setCalendar(mCalendar);
	}

	public void showTypes() {
		if (isFromAlarm) {
			llAlarmTypes.setVisibility(View.VISIBLE);
		} else {
			llTypes.setVisibility(View.VISIBLE);
		}
		rlPicker.setVisibility(View.GONE);
		leaveTimePicker();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.rl_channel_type:
				if (isFromAlarm) {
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
			case R.id.to_playback:
				jumpToPlayback();
				break;
		}
	}

	@Deprecated
	public void toBack() {
		setResult(203, new Intent());
		finish();
	}

	/**
	 * Single-choice group filled by initView for the active mode; setChecked unchecks every member
	 * except the clicked one.
	 */
	private List<CheckBox> cbs = new ArrayList<>(); //checkbox集合

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box being checked updates anything: it unchecks the others, copies its text into
		// the type label and stores its alarm code, so cb_cross gives 10. The unchecks from
		// setChecked come back here with false and are ignored, so there is no loop.
		if (isFromAlarm) {
			switch (buttonView.getId()) {
				case R.id.cb_all:
					if (isChecked) {
						setChecked(cbAlarmAll);
						tvTypeName.setText(getText(cbAlarmAll));
						mSelectedType = 0;
					}
					break;
				case R.id.cb_motion:
					if (isChecked) {
						setChecked(cbMotion);
						tvTypeName.setText(getText(cbMotion));
						mSelectedType = 2;
					}
					break;
				case R.id.cb_blind:
					if (isChecked) {
						setChecked(cbBlind);
						tvTypeName.setText(getText(cbBlind));
						mSelectedType = 3;
					}
					break;
				case R.id.cb_loss:
					if (isChecked) {
						setChecked(cbLoss);
						tvTypeName.setText(getText(cbLoss));
						mSelectedType = 4;
					}
					break;
				case R.id.cb_cross:
					if (isChecked) {
						setChecked(cbCross);
						tvTypeName.setText(getText(cbCross));
						mSelectedType = 10;
					}
					break;
				case R.id.cb_area:
					if (isChecked) {
						setChecked(cbArea);
						tvTypeName.setText(getText(cbArea));
						mSelectedType = 11;
					}
					break;
				case R.id.cb_in:
					if (isChecked) {
						setChecked(cbIn);
						tvTypeName.setText(getText(cbIn));
						mSelectedType = 12;
					}
					break;
				case R.id.cb_out:
					if (isChecked) {
						setChecked(cbOut);
						tvTypeName.setText(getText(cbOut));
						mSelectedType = 13;
					}
					break;
				case R.id.cb_pickup:
					if(isChecked){
						setChecked(cbPickup);
						tvTypeName.setText(getText(cbPickup));
						mSelectedType = 15;
					}
					break;
				case R.id.cb_foget:
					if(isChecked){
						setChecked(cbFoget);
						tvTypeName.setText(getText(cbFoget));
						mSelectedType = 14;
					}
					break;
				case R.id.cb_gathering:
					if(isChecked){
						setChecked(cbGathering);
						tvTypeName.setText(getText(cbGathering));
						mSelectedType = 21;
					}
					break;
				case R.id.cb_move:
					if(isChecked){
						setChecked(cbMove);
						tvTypeName.setText(getText(cbMove));
						mSelectedType = 16;
					}
					break;
				case R.id.cb_loitering:
					if(isChecked){
						setChecked(cbLoitering);
						tvTypeName.setText(getText(cbLoitering));
						mSelectedType = 19;
					}
					break;
				case R.id.cb_parking:
					if(isChecked){
						setChecked(cbParking);
						tvTypeName.setText(getText(cbParking));
						mSelectedType = 20;
					}
					break;
				case R.id.cb_face:
					if(isChecked){
						setChecked(cbFace);
						tvTypeName.setText(getText(cbFace));
						mSelectedType = 17;
					}
					break;

			}
		}
	}

	/**
	 * Uses reference comparison, so only the exact CheckBox passed in stays checked.
	 */
	private void setChecked(CheckBox cb) {
		for (CheckBox cbfor : cbs
		) {
			if (cb != cbfor) {
				cbfor.setChecked(false);
			}
		}

	}

	public void setTypeAllCheck(boolean bool) {
		cbType1.setChecked(bool);
		cbType2.setChecked(bool);
		cbType3.setChecked(bool);
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {

		if (R.id.time_hours == view.getId()) {
			if (scrollState == 0) {
				mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay() + 1);
				datePicker.setCalendar(mCalendar);
			} else {
				mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay() - 1);
				datePicker.setCalendar(mCalendar);
			}
		}
	}
	public boolean isMoveDate = false;
	public boolean isMoveTime = false;
	@Override
	public void onScrollCompleted() {

		if (isMoveDate) {
			isMoveDate = false;
			return;
		}

		if (isMoveTime) {
			isMoveTime = false;
			return;
		}


		mCalendar.set(Calendar.YEAR, datePicker.getYear());
		mCalendar.set(Calendar.MONTH, datePicker.getMonth());
		mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
		mCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
		mCalendar.set(Calendar.MINUTE, timePicker.getMinute());

		Long otherTimeMillis, pickedTimeMillis;

		Date date = mCalendar.getTime();



		if (timeType == TimeType.START) {
			LogUtil.i("tvStartTime");
			String dateStr = Utils.date2Str(mCalendar.getTime());
			tvStartTime.setText(dateStr);
			Constants.startTime = dateStr;

			otherTimeMillis = getTime(getText(tvEndTime));
			pickedTimeMillis = date.getTime();

			//开始时间大于结束时间。结束时间向后自动加一分钟
			if (pickedTimeMillis >= otherTimeMillis) {
				mCalendar.set(Calendar.MINUTE, timePicker.getMinute() + 1);
				String newDateStr = Utils.date2Str(mCalendar.getTime());
				tvEndTime.setText(newDateStr);
				Constants.endTime = newDateStr;
			} else { //开始时间小于结束时间，但二者时间差超过了3天。结束时间向后自动加 3 天
				if (otherTimeMillis - pickedTimeMillis > 259200000) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 3);
					String newDateStr = Utils.date2Str(calendar.getTime());
					tvEndTime.setText(newDateStr);
					Constants.endTime = newDateStr;
				}
			}

		} else if (timeType == TimeType.END) {
			LogUtil.i("tvEndTime");
			String dateStr = Utils.date2Str(mCalendar.getTime());
			tvEndTime.setText(dateStr);
			Constants.endTime = dateStr;

			otherTimeMillis = getTime(getText(tvStartTime));
			pickedTimeMillis = date.getTime();
			LogUtil.i("endTime date = " + date.toLocaleString());
			//结束时间小于开始时间。开始时间向前自动减一分钟
			if (pickedTimeMillis <= otherTimeMillis) {
				mCalendar.set(Calendar.MINUTE, timePicker.getMinute() - 1);
				String newDateStr = Utils.date2Str(mCalendar.getTime());
				tvStartTime.setText(newDateStr);
				Constants.startTime = newDateStr;
			} else {//结束时间大于开始时间，但二者时间差超过了3天。开始时间向前自动减 3 天
				if (pickedTimeMillis - otherTimeMillis > 259200000) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 3);
					String newDateStr = Utils.date2Str(calendar.getTime());
					tvStartTime.setText(newDateStr);
					Constants.startTime = newDateStr;
				}
			}
		}
	}

	public void correctStartAndEndTime(Date date) {
		// mCalendar is set to the picked time, so any adjustment of the other bound is measured
		// from the picked value.
		mCalendar.setTime(date);
		Long otherTimeMillis, pickedTimeMillis;
		if (timeType == TimeType.START) {
			mBeginTime = date;
			showStartTimeView(date);
			otherTimeMillis = mEndTime.getTime();
			pickedTimeMillis = date.getTime();
			//开始时间大于结束时间。结束时间向后自动加一分钟
			if (pickedTimeMillis >= otherTimeMillis) {
				mCalendar.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE) + 1);
				mEndTime = mCalendar.getTime();
				showEndTimeView(mEndTime);
			}
			//开始时间小于结束时间，但二者时间差超过了3天。结束时间向后自动加 3 天
			else if (otherTimeMillis - pickedTimeMillis > 259200000) {
				mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 3);
				mEndTime = mCalendar.getTime();
				showEndTimeView(mEndTime);
			}
		} else if (timeType == TimeType.END) {
			// Relies on mBeginTime being non-null, which initTime ensures once initView has run.
			mEndTime =  date;
			showEndTimeView(date);
			otherTimeMillis = mBeginTime.getTime();
			pickedTimeMillis = date.getTime();
			//结束时间小于开始时间。开始时间向前自动减一分钟
			if (pickedTimeMillis <= otherTimeMillis) {
				mCalendar.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE) - 1);
				mBeginTime  = mCalendar.getTime();
				showStartTimeView(mBeginTime);
				//结束时间大于开始时间，但二者时间差超过了3天。开始时间向前自动减 3 天
			} else if (pickedTimeMillis - otherTimeMillis > 259200000) {
				mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 3);
				mBeginTime = mCalendar.getTime();
				showStartTimeView(mBeginTime);
			}
		}
	}

	/**
	 * Parses a label's text back to epoch milliseconds, using the same format Utils writes.
	 */
	private Long getTime(String userTime) {
		Date date = Utils.strToDate(userTime);
		LogUtil.i("date = " + date.toLocaleString());
		return date.getTime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SelectPlaybackSearchParamActivity.REQUEST_SELECT_CHANNEL) {
			// 200 carries a multi-channel result and replaces the list object with the returned
			// one. The label shows joined names for more than one channel and the single name
			// otherwise.
			if (resultCode == 200) {
				if (data != null) {
					mSelectChannelList.clear();
					mSelectChannelList = (List<Channel>) data.getSerializableExtra("selectedDevices");
					if (mSelectChannelList.size() > 1) {

						tvChannelName.setText(getDevChannelListStr(mSelectChannelList));

					} else if (mSelectChannelList.size() > 0) {
						tvChannelName.setText(mSelectChannelList.get(0).getChanName());
					}

					LogUtil.i("device list size=" + mSelectChannelList.size());
				}
			} else if (resultCode == 201) {
				mSelectChannelList.clear();
				List<Channel> selectChannelList = (List<Channel>) data.getSerializableExtra("selectedDevices");
				Channel channel = selectChannelList.get(0);
				tvChannelName.setText(channel.getChanName());
				mSelectChannelList.add(channel);
			} else if (resultCode == RESULT_CODE_FINISH) {
				finish();
			}
		} else if (requestCode == REQUEST_SEARCH_DATE) {
			if (resultCode == RESULT_CODE_FINISH) {
				// Expects "searchDate" and an "endTime" with a space before its time part; seconds
				// are appended, so "... 18:30" is stored as "... 18:30:59" and shown as
				// "searchDate ~ 18:30".
				String searchDate = data.getStringExtra("searchDate");
				String endTime = data.getStringExtra("endTime");
				getSearchFileListParam().setSearchDate(searchDate);
				getSearchFileListParam().setEndTime(endTime+":59");
				showSelectedDateView(searchDate + " ~ " + endTime.split(" ")[1]);
				// The picked day also moves the start/end labels, which jumpToPlayback returns.
				mBeginTime = QvTimeUtils.string2Date(getSearchFileListParam().getStartTime());
				mEndTime = QvTimeUtils.string2Date(getSearchFileListParam().getEndTime());
				// When both strings parse, only the start and end labels are refreshed; otherwise
				// the default three-day range replaces them.
				initTime();
			}
		}
	}

	/**
	 * ButterKnife routes these rows here; the start and end cases set timeType before opening the
	 * picker so its callback edits the matching bound.
	 */
	@OnClick({R.id.device_rl_start_time, R.id.device_rl_end_time, R.id.device_rl_select_channels, R.id.to_playback,
			R.id.playback_rl_search_date, R.id.rl_channel_type})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.device_rl_select_channels:

				selectDevice(mChoiceMode);
				break;
			case R.id.to_playback:
				jumpToPlayback();
				break;
			case R.id.playback_rl_search_date:
				jumpToSelectPlaybackTimeView();
				break;
			//开始时间
			case R.id.device_rl_start_time:
				timeType = TimeType.START;
				showSelectTimeDialog(mBeginTime);
				break;
			//结束时间
			case R.id.device_rl_end_time:
				timeType = TimeType.END;
				showSelectTimeDialog(mEndTime);
				break;
			//录像类型
			case R.id.rl_channel_type:
				showSelectTypeDialog(isFromAlarm,mSelectedType);
				break;

		}
	}

	/**
	 * 跳转到选择日期页面
	 */
	private void jumpToSelectPlaybackTimeView() {
		// Builds the query for the day picker. One channel sends its uId, stream and channel
		// number; several send the channel numbers that share the first channel's uId; an empty
		// list sends no device fields.
		SearchFileDaysParam searchFileDaysParam = new SearchFileDaysParam();
		if (mSelectChannelList != null && mSelectChannelList.size() != 0) {
			if (mSelectChannelList.size() == 1) {
				Channel selectedDevice = mSelectChannelList.get(0);
				searchFileDaysParam.setDevUid(selectedDevice.getuId());
				searchFileDaysParam.setStreamType(selectedDevice.getPlaybackStream());
				searchFileDaysParam.setChannelMask(selectedDevice.getChannelNo());
			} else {
				Channel selectedDevice = mSelectChannelList.get(0);
				String defaultUid = selectedDevice.getuId();
				List<Integer> channelList = new ArrayList<>();
				for (Channel channel : mSelectChannelList) {
					if (channel.getuId().equals(defaultUid)) {
						channelList.add(channel.getChannelNo());
					}
				}
				searchFileDaysParam.setDevUid(selectedDevice.getuId());
				searchFileDaysParam.setStreamType(selectedDevice.getPlaybackStream());
				searchFileDaysParam.setChannelMask(channelList);
			}
		}
		// The day is passed with the "yyyy-MM-dd HH:mm" pattern; the file type follows pic mode
		// and the record type is the current mSelectedType.
		searchFileDaysParam.setCurrentDate(getSearchFileListParam().getSearchDate(), "yyyy-MM-dd HH:mm");
		searchFileDaysParam.setFileType(mIsPicMode ? SdkStatus.FILE_TYPE_PIC : SdkStatus.FILE_TYPE_MEDIA);//取决于是否为图片模式
		searchFileDaysParam.setRecordType(mSelectedType);
		Intent intent = new Intent(this, SelectPlaybackTimeActivity.class);
		intent.putExtra("searchFileDaysParam", searchFileDaysParam);

		// A second param carries the end time cut at its last ":", so "HH:mm:ss" becomes "HH:mm";
		// the day picker answers under REQUEST_SEARCH_DATE.
		SearchFileDaysParam endTimeParam = new SearchFileDaysParam();
		endTimeParam.setCurrentDate(getSearchFileListParam().getEndTime().substring(0, getSearchFileListParam().getEndTime().lastIndexOf(":")), "yyyy-MM-dd HH:mm");
		intent.putExtra("searchFileDaysParam1", endTimeParam);
		startActivityForResult(intent, REQUEST_SEARCH_DATE);
	}

	public void jumpToPlayback() {
		// With no channel selected the screen stays open and only a toast is shown.
		if (mSelectChannelList.size() <= 0) {
			toast(R.string.select_chanel);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectedDevices", (Serializable) mSelectChannelList);
			bundle.putInt("fileType",mSelectedType);
			bundle.putString("searchDate",getSearchFileListParam().getSearchDate());
			// Start and end are sent as the label texts, so the caller receives exactly the
			// strings shown on screen.
			bundle.putString("startTime",getText(tvStartTime));
			bundle.putString("endTime",getText(tvEndTime));
			intent.putExtras(bundle);
			int resultCode = 0;
			// Alarm mode returns 202, single choice 201 and multiple choice 200; a null or other
			// choice mode leaves 0.
			if (isFromAlarm) {
				resultCode = 202;
			} else if (mChoiceMode == ChoiceMode.SINGLE) {
				resultCode = 201;
			} else if (mChoiceMode == ChoiceMode.MULTIPLE) {
				resultCode = 200;
			}
			setResult(resultCode, intent);
			finish();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The window must be attached before its layout can be updated; this also sets the aspects
		// before any dialog is built.
		adjustDialogLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustDialogLayout();
		// A showing type dialog is closed and rebuilt so it picks up the new gravity and aspects
		// from adjustDialogLayout.
		if (typeSelectDialog != null && typeSelectDialog.isAdded()) {
			typeSelectDialog.dismiss();
			showSelectTypeDialog(isFromAlarm,mSelectedType);
		}
	}

	/**
	 * 调整窗口显示(竖屏居下半屏/横屏居左半屏)
	 */
	private void adjustDialogLayout() {
		final View decorView = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
		// Portrait gives full width and half height at the bottom-left; landscape gives half width
		// and full height at the top-left. A 1080×2340 portrait screen yields a 1080×1170 window.
		if (ScreenUtils.isPortrait(this)) {
			lp.gravity = (Gravity.START | Gravity.BOTTOM);
			lp.x = 0;
			lp.y = 0;
			lp.width = ScreenUtils.getScreenWidth(this);
			lp.height = ScreenUtils.getScreenHeight(this) / 2;

			widthAspect = 1.0f;
			heightAspect = 0.5f;
		} else {
			lp.x = 0;
			lp.y = 0;
			lp.gravity = (Gravity.START | Gravity.TOP);
			lp.width = ScreenUtils.getScreenWidth(this) / 2;
			lp.height = ScreenUtils.getScreenHeight(this);

			widthAspect = 0.5f;
			heightAspect = 1.0f;
		}
		getWindowManager().updateViewLayout(decorView, lp);
	}

	public SearchParam getSearchFileListParam() {
		// Creates the default lazily; every reader goes through this method, so a missing extra
		// never surfaces as null.
		if (mSearchParam == null) {
			mSearchParam = SearchParam.getDefaultInstance();
		}
		return mSearchParam;
	}

	@Override
	public int getLayoutId() {
		return R.layout.playback_activity_select_search_param;
	}
}
