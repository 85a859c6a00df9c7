/*
 * Collects the filter for searching face captures by a sample picture: channels, similarity,
 * maximum count, and a begin and end time. Channels come back from SelectFaceChannelActivity
 * through onActivityResult. One time picker serves both times, with mTimeType recording which one
 * is being edited so that correctStartAndEndTime can keep the pair consistent. The search button
 * packs these values, together with the sample picture held by FaceDatabaseManager, into a
 * QvFaceSearchPictureParam for the presenter, and a successful search opens
 * FaceCaptureListActivity for the same device.
 */
package com.taltalia.eye.face.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.taltalia.eye.R;
import com.taltalia.eye.device.view.SelectFaceChannelActivity;
import com.taltalia.eye.face.contract.SelectFaceCaptureParamContract;
import com.taltalia.eye.face.manager.FaceDatabaseManager;
import com.taltalia.eye.face.model.SelectFaceCaptureParamModel;
import com.taltalia.eye.face.presenter.SelectFaceCaptureParamPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.LanguageUtil;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.QvTimeUtils;
import com.taltalia.qvnet.device.entity.QvFaceSearchPictureParam;
import com.taltalia.qvnet.device.entity.QvFaceSystemTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectFaceCaptureParamActivity extends TitlebarBaseActivity<SelectFaceCaptureParamPresenter> implements
		SelectFaceCaptureParamContract.View{
	@BindView(R.id.face_tv_select_channels)
	TextView tvSelectChannel;
	@BindView(R.id.face_et_similarity)
	EditText etSimilarity;
	@BindView(R.id.face_et_most_amount)
	EditText etMostAmount;
	@BindView(R.id.face_tv_begin_time)
	TextView tvBeginTime;
	@BindView(R.id.face_tv_end_time)
	TextView tvEndTime;
	@BindView(R.id.face_btn_search_capture)
	Button btnSearch;

	/**
	 * Request code for the channel chooser; onActivityResult acts only on results carrying it.
	 */
	private static final int REQUEST_CODE_CHANNEL = 1;
	/**
	 * Channels chosen so far; while it is empty the search is sent with no channel numbers.
	 */
	private List<Channel> mSelectChannelList = new ArrayList<>();
	private Device mDevice;
	private TimePickerView mTimePicker;
	/**
	 * Scratch calendar: initTime creates it at the current time, and correctStartAndEndTime resets
	 * it to the picked date before shifting it.
	 */
	private Calendar mCalendar;
	/**
	 * 0 while the begin time is being picked, 1 for the end time; set by onViewClicked before the
	 * picker opens.
	 */
	private int mTimeType;
	private Date mBeginTime, mEndTime;

	@Override
	public int getLayoutId() {
		return R.layout.face_activity_select_face_capture_param;
	}

	@Override
	public SelectFaceCaptureParamPresenter createPresenter(){
		return new SelectFaceCaptureParamPresenter(new SelectFaceCaptureParamModel(), this);
	}

	@Override
	public void initView(Bundle savedInstanceState){
		if (!getIntentData()){
			showMessage(R.string.general_param_error);
			finish();
			// Returning here keeps the views from being filled for a screen that is already
			// closing.
			return;
		}
		setTitlebar(getString(R.string.face_filter_condition));
		initTime();
		// Default similarity and result count, shown as editable text.
		etSimilarity.setText("75");
		etMostAmount.setText("100");
	}

	private boolean getIntentData(){
		Intent intent = getIntent();

		if (intent == null){
			return false;
		}

		mDevice = DeviceManager.getDevice(getIntent().getStringExtra("dev_uId"));
		return mDevice != null;
	}

	private void initTime(){
		mCalendar = Calendar.getInstance();
		// Both times start null, so the first call sets end to now and begin to exactly three days
		// earlier; Calendar rolls DATE minus 3 back into the previous month when needed.
		if (mBeginTime == null || mEndTime == null){
			mEndTime = mCalendar.getTime();
			mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) - 3);
			mBeginTime = mCalendar.getTime();
		}
		showStartTimeView(mBeginTime);
		showEndTimeView(mEndTime);
	}

	@Override
	public void processLogic() {
	}

	@Override
	public void setListener(){
		initTimePicker();
	}

	private void initTimePicker(){
		// Labels for the six picker columns; Arabic and Farsi get a different arrangement of
		// labels.
		String[] datePattern = new String[]{"   -", " -", "", " :", " :", ""};
		if (LanguageUtil.isArabic() || LanguageUtil.isFarsi()){
			datePattern = new String[]{"", " -", " -", "", " :", " :"};
		}
		// The picker shows columns from year to second, wraps each column cyclically and hands the
		// confirmed date to correctStartAndEndTime.
		mTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				correctStartAndEndTime(date);
			}
		})
		.isCenterLabel(true)
		.isCyclic(true)
		.setLabel(datePattern[0], datePattern[1], datePattern[2], datePattern[3], datePattern[4], datePattern[5])
		.setType(new boolean[]{true, true, true, true, true, true})
		.build();
		// Outside Chinese, the picker's own buttons get text set here, with all-caps turned off so
		// the text shows as written: Turkish or Russian wording, or English for every other
		// language.
		if (!LanguageUtil.isZh()){
			Button cancelButton = (Button) mTimePicker.findViewById(R.id.btnCancel);
			Button submitButton = (Button) mTimePicker.findViewById(R.id.btnSubmit);
			cancelButton.setAllCaps(false);
			submitButton.setAllCaps(false);
			if (LanguageUtil.isTurkish()){
				cancelButton.setText("İptal");
				submitButton.setText("Onayla");
			}else if (LanguageUtil.isRussian()){
				cancelButton.setText("Отмена");
				submitButton.setText("Применить");
			}else {
				cancelButton.setText("Cancel");
				submitButton.setText("Confirm");
			}
		}
	}

	@Override
	public void showStartTimeView(Date time) {
		tvBeginTime.setText(QvTimeUtils.date2String(time));
	}
	@Override
	public void showEndTimeView(Date time) {
		tvEndTime.setText(QvTimeUtils.date2String(time));
	}
	@Override
	public void showSelectChannelDialog() {
		Intent intent = new Intent(getActivity(), SelectFaceChannelActivity.class);
		// The device and the current selection go to the chooser; the list is cast to Serializable
		// so it can travel as an extra.
		intent.putExtra("device", mDevice);
		intent.putExtra("selectChannels", (Serializable) mSelectChannelList);
		startActivityForResult(intent, REQUEST_CODE_CHANNEL);
	}
	@Override
	public void showSelectTimeDialog(Date date){
		// The picker opens on the time being edited rather than on the current time.
		mTimePicker.setDate(QvTimeUtils.getCalendarByDate(date));
		mTimePicker.show();
	}
	@Override
	public void showSearchFaceCaptureSucceedView() {
		Intent intent = new Intent(this, FaceCaptureListActivity.class);
		intent.putExtra("dev_uId", mDevice.getuId());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on the chooser's selected result code; any other result code keeps the
		// previous selection.
		if (requestCode == REQUEST_CODE_CHANNEL && resultCode == SelectFaceChannelActivity.RESULT_CODE_SELECTED){
			if (data  != null){
				mSelectChannelList.clear();
				mSelectChannelList = (List<Channel>) data.getSerializableExtra("selectChannels");

				// More than one channel shows the first name followed by an ellipsis; an empty
				// list leaves the label as it was.
				if (mSelectChannelList.size() > 1){
					tvSelectChannel.setText(mSelectChannelList.get(0).getChanName() + "...");
				}else if (mSelectChannelList.size() > 0){
					tvSelectChannel.setText(mSelectChannelList.get(0).getChanName());
				}
			}
		}
	}
	@OnClick({R.id.face_tv_select_channels, R.id.face_tv_begin_time, R.id.face_tv_end_time,
			R.id.face_btn_search_capture})
	public void onViewClicked(View view) {
		if (ClickFilter.filter(view.getId())) {
			return;
		}
		switch (view.getId()){
			case R.id.face_tv_select_channels:
				showSelectChannelDialog();
				break;
			case R.id.face_tv_begin_time:
				// Set before the picker opens because the shared selection callback reads it to
				// know which end of the range changed.
				mTimeType = 0;
				showSelectTimeDialog(mBeginTime);
				break;
			case R.id.face_tv_end_time:
				mTimeType = 1;
				showSelectTimeDialog(mEndTime);
				break;
			case R.id.face_btn_search_capture:
				dealSearchFaceCaptureParam();
				break;
			default:
				break;
		}
	}

	private void dealSearchFaceCaptureParam(){
		QvFaceSearchPictureParam faceSearchPictureParam = new QvFaceSearchPictureParam();
		// The sample picture is the one FaceDatabaseManager currently holds as selected, sent as
		// the only picture in the request.
		faceSearchPictureParam.getPicDataList().add(FaceDatabaseManager.getSelectSamplePicInfo().getPicData());
		for (Channel channel : mSelectChannelList){
			faceSearchPictureParam.getChNoList().add(channel.getChannelNo());
		}
		String similarityStr = etSimilarity.getText().toString().trim();
		// A blank field is sent as -1; otherwise the trimmed text is parsed as a decimal integer.
		faceSearchPictureParam.setSimilarity(!TextUtils.isEmpty(similarityStr) ?
				Integer.parseInt(similarityStr) : -1);
		String mostAmountStr = etMostAmount.getText().toString().trim();
		faceSearchPictureParam.setMaxCount(!TextUtils.isEmpty(mostAmountStr) ?
				Integer.parseInt(mostAmountStr):-1);
		// Both times are wrapped in the device time type; correctStartAndEndTime has already kept
		// them in order and within range.
		faceSearchPictureParam.setBeginTime(new QvFaceSystemTime(mBeginTime));
		faceSearchPictureParam.setEndTime(new QvFaceSystemTime(mEndTime));
		getP().searchFaceCaptureBySample(mDevice, faceSearchPictureParam);
	}

	// Keeps begin before end and the range within three days (259200000 ms)
	public void correctStartAndEndTime(Date date){
		// The calendar starts from the picked date, so the minute and day shifts below are
		// relative to it.
		mCalendar.setTime(date);
		if (mTimeType == 0) {
			mBeginTime = date;
			showStartTimeView(mBeginTime);
			Long endTime = mEndTime.getTime();
			Long beginTime = date.getTime();
			// A begin at or after end moves end to one minute past begin, e.g. begin 10:00 against
			// end 09:30 gives end 10:01; a begin more than three days before end pulls end to
			// exactly three days after begin.
			if (beginTime >= endTime){
				mCalendar.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE) + 1);
				mEndTime = mCalendar.getTime();
				showEndTimeView(mEndTime);
			}else if (endTime - beginTime > 259200000L){
				mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) + 3);
				mEndTime = mCalendar.getTime();
				showEndTimeView(mEndTime);
			}
		} else if (mTimeType == 1) {
			mEndTime = date;
			showEndTimeView(date);
			Long beginTime = mBeginTime.getTime();
			Long endTime = date.getTime();
			// This mirrors the begin case: an end at or before begin moves begin one minute
			// earlier, and an end more than three days after begin pulls begin to three days
			// before end, e.g. begin day 1 12:00 and new end day 6 08:00 gives begin day 3 08:00.
			if (endTime <= beginTime){
				mCalendar.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE) - 1);
				mBeginTime = mCalendar.getTime();
				showStartTimeView(mBeginTime);
			}else if (endTime - beginTime > 259200000L){
				mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) - 3);
				mBeginTime = mCalendar.getTime();
				showStartTimeView(mBeginTime);
			}
		}
	}
}
