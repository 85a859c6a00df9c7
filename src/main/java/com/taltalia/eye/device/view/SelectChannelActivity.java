/*
 * Lets the user pick camera channels from the device list in single- or multiple-choice mode and
 * returns the picks to the caller through setResult. initView reads the intent extras, which set
 * the choice mode and the preselected channels. setListener builds the adapter and the list and
 * tab listeners. processLogic asks the presenter for devices, and its success callback calls
 * applyDataChange, which rebuilds the groups from DeviceManager and marks preselected channels.
 * Each Child reports checks back through onChannelSelected and onChannelUnselected, which keep
 * selectedChannelList within a cap. toPreview packs that list into the result and finishes.
 * setListener reads choiceMode, so getIntentData must run before it.
 */
package com.taltalia.eye.device.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.device.adapter.DeviceExpandListAdapter;
import com.taltalia.eye.device.contract.SelectChannelContract;
import com.taltalia.eye.device.model.SelectChannelModel;
import com.taltalia.eye.device.presenter.SelectChannelPresenter;
import com.taltalia.eye.main.event.SwitchFragmentEvent;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Child;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.DeviceFolder;
import com.taltalia.eye.publico.entity.Group;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.listener.OnChannelSelectListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.ScreenUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectChannelActivity
		extends BaseActivity<SelectChannelPresenter>
		implements SelectChannelContract.View,
				   ExpandableListView.OnChildClickListener,
				   ExpandableListView.OnGroupExpandListener,
				   ExpandableListView.OnGroupCollapseListener,
				   ExpandableListView.OnGroupClickListener,
				   OnChannelSelectListener {
	/**
	 * Values of mSelectedCategory: 0 is the all-channel tab and 1 the collect tab; changeData adds
	 * groups only under 0, so under 1 the rebuilt group list stays empty.
	 */
	public static final int CATEGORY_ALL_CHANNEL = 0;
	public static final int CATEGORY_COLLECT_CHANNEL = 1;
	/**
	 * 200 is returned when the multiple-selection list is sent back, 201 when a single child tap
	 * ends the screen.
	 */
	public static final int RESULT_CODE_MULTIPLE_CHOICE = 200;
	public static final int RESULT_CODE_SINGLE_CHOICE = 201;

	public @interface ListCategory {}

	@BindView(R.id.device_ll_select_channel_parent) LinearLayout llParent;
	@BindView(R.id.device_rg_option) RadioGroup rgOption;
	@BindView(R.id.device_rb_option_channel_list) RadioButton rbOptionDevice;
	@BindView(R.id.device_rb_option_collect_channel) RadioButton rbOptionCollectChannel;
	@BindView(R.id.device_elv_channel_list) ExpandableListView elvChannelList;
	@BindView(R.id.device_iv_back) ImageView ivBack;
	@BindView(R.id.device_iv_confirm) ImageView ivConfirm;
	@BindView(R.id.device_iv_add) ImageView ivAdd;
	@BindView(R.id.device_bt_to_preview) Button btToPreview;
	@BindView(R.id.device_iv_show_mode) ImageView ivShowMode;

	/**
	 * Set by registerBoradcastReceiver so onDestroy unregisters only a receiver that was
	 * registered.
	 */
	private boolean isRegistered = false;
	private List<DeviceFolder> folderList = new ArrayList<>();
	/**
	 * Channels currently picked, seeded from the "selectDevs" extra, changed by onChannelSelected
	 * and onChannelUnselected, and sent back by toPreview.
	 */
	private List<Channel> selectedChannelList = new ArrayList<>();
	private List<Channel> collectChannelList = new ArrayList<>();
	private List<Group> groupList = new ArrayList<>();
	private List<Group> collectGroupList = new ArrayList<>();
	private @ListCategory int mSelectedCategory = CATEGORY_ALL_CHANNEL;
	/**
	 * Toggled between the adapter's SIMPLE_LIST_MODE and THUMBNAIL_MODE by the show-mode button.
	 */
	private int mShowMode = 0;
	private boolean isForPlayback;
	private boolean isForAlarm;
	private boolean checkZeroChannelAbility = false;
	/**
	 * Group the user is expanding by a tap, or -1 when the tap collapses an open group.
	 */
	private int mExpandPos = -1;
	private DeviceExpandListAdapter mAdapter;
	private HashMap<Integer, Channel> mChannelListHashMap;
	private ChoiceMode choiceMode;
	private LoadDeviceReceiver receiver;
	private AlertDialog alertDialog2 = null;
	private Dialog alertDialog;
	/**
	 * Time of the last limit toast, used by showExceedNumLimitTip for a one-second throttle; it
	 * starts at 0, so the first tip always shows.
	 */
	private long mLastExceedLimitTipTime;
	/**
	 * Preselection from the intent, kept so a tab switch can reset selectedChannelList to it.
	 */
	private List<Channel> mIntentChannelList;

	/**
	 * Rebuilds the list and count label whenever a broadcast matching the registered filter
	 * arrives.
	 */
	public class LoadDeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("BroadcastReceiver onReceive");
			applyDataChange();
		}
	}

	@Override
	public SelectChannelPresenter createPresenter() {
		return new SelectChannelPresenter(new SelectChannelModel(), this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.device_activity_select_channel;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		getIntentData();
		if (choiceMode == ChoiceMode.SINGLE) {
			ivBack.setVisibility(isForPlayback ? View.VISIBLE : View.INVISIBLE);
			ivConfirm.setVisibility(View.INVISIBLE);
			btToPreview.setVisibility(View.GONE);
		} else {
			ivBack.setVisibility(isForPlayback ? View.VISIBLE : View.GONE);
			ivConfirm.setVisibility(isForPlayback ? View.VISIBLE : View.GONE);
			btToPreview.setVisibility(isForPlayback ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Without extras the screen falls back to single choice with nothing preselected. If extras
	 * exist but lack "choiceMode", the field is null and the != SINGLE checks treat it as multiple
	 * choice.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null || intent.getExtras() == null) {
			choiceMode = ChoiceMode.SINGLE;
			return;
		}
		choiceMode = (ChoiceMode) intent.getExtras().getSerializable("choiceMode");
		isForPlayback = intent.getBooleanExtra("isFromPlayback", false);
		isForAlarm = intent.getBooleanExtra("isFromAlarm", false);
		checkZeroChannelAbility = intent.getBooleanExtra("checkZeroChannelAbility", false);
		// Alarm callers get no preselection; selectDevs is ignored.
		if (!isForAlarm) {
			//noinspection unchecked
			mIntentChannelList = (List<Channel>) intent.getSerializableExtra("selectDevs");
			initSelectedChannelList();
		}
		// Single choice always starts empty, even when selectDevs was sent.
		if (choiceMode == ChoiceMode.SINGLE) selectedChannelList.clear();
	}

	/**
	 * Called on each tab switch, so picks made on the other tab are dropped and the intent
	 * preselection is restored.
	 */
	private void initSelectedChannelList() {
		selectedChannelList.clear();
		if (mIntentChannelList != null) {
			selectedChannelList.addAll(mIntentChannelList);
		}
	}

	@Override
	public void setListener() {
		// The adapter takes the current choiceMode and category, so both must be settled before
		// this runs.
		mAdapter = new DeviceExpandListAdapter(this, 20, choiceMode, mSelectedCategory);
		elvChannelList.setAdapter(mAdapter);
		elvChannelList.setOnChildClickListener(this);
		elvChannelList.setOnGroupClickListener(this);
		elvChannelList.setOnGroupCollapseListener(this);
		elvChannelList.setOnGroupExpandListener(this);
		// Long-press acts only on the collect tab when the adapter has collected children. There a
		// group row (childPos < 0) opens the remove-all confirm dialog with the row's title, and a
		// child row is swallowed. Returning true stops the press from being handled further; other
		// cases return false.
		elvChannelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int type = ExpandableListView.getPackedPositionType(id);
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD
						|| type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					long pos = ((ExpandableListView) parent).getExpandableListPosition(position);
					int groupPos = ExpandableListView.getPackedPositionGroup(pos);
					int childPos = ExpandableListView.getPackedPositionChild(pos);
					if (mAdapter.hasCollectChild()
							&& groupPos >= 0
							&& mSelectedCategory != CATEGORY_ALL_CHANNEL) {
						if (childPos < 0) {
							TextView title = (TextView) view.findViewById(R.id.tv_item_device);
							showConfirmDialog(0, title.getText().toString());
						}
						return true;
					}
				}
				return false;
			}
		});
		// Switching tabs resets the selection and rebuilds the list; tapping the tab already shown
		// does nothing.
		rgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
					case R.id.device_rb_option_channel_list:
						if (mSelectedCategory != CATEGORY_ALL_CHANNEL) {
							mSelectedCategory = CATEGORY_ALL_CHANNEL;
							mAdapter.setListCategory(mSelectedCategory);
							initSelectedChannelList();
							applyDataChange();
						}
						break;
					case R.id.device_rb_option_collect_channel:
						if (mSelectedCategory != CATEGORY_COLLECT_CHANNEL) {
							mSelectedCategory = CATEGORY_COLLECT_CHANNEL;
							mAdapter.setListCategory(mSelectedCategory);
							initSelectedChannelList();
							applyDataChange();
						}
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void processLogic() {
		getP().queryDeviceList(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		llParent.setBackgroundColor(getResources().getColor(R.color.public_bg_color));
	}

	@Override
	public void showQueryDeviceListSucceedView(List<Device> deviceList) {
		// The query can finish after the activity is closing, so the rebuild is skipped then.
		if (!isFinishing()) applyDataChange();
	}

	@Override
	public void showExceedNumLimitTip(int deviceLimit) {
		long now = System.currentTimeMillis();
		// Example: limit hits at 0 ms, 500 ms and 1200 ms toast at 0, skip at 500 (gap 500 ≤
		// 1000), and toast again at 1200.
		if ((now - mLastExceedLimitTipTime) <= 1000) return;
		mLastExceedLimitTipTime = now;
		ToastUtils.showS(String.format(getString(R.string.max_32), Integer.toString(deviceLimit)));
	}

	@Override
	public void showSelectChannelNumView(int selectChannelNum) {
		// Label is the OK string followed by the count, e.g. three picks give OK(3).
		String text = getString(R.string.ok)+ "(" + selectChannelNum + ")";
		btToPreview.setText(text);
	}

	@OnClick({R.id.device_iv_back, R.id.device_iv_confirm, R.id.device_iv_add, R.id.device_bt_to_preview, R.id.device_ll_show_mode})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			// 返回
			case R.id.device_iv_back:
				finish();
				break;
			// 确定
			case R.id.device_iv_confirm:
				toPreview(RESULT_CODE_MULTIPLE_CHOICE);
				break;
			// 增加设备
			case R.id.device_iv_add:
				// Asks the main screen to switch to device management, then closes; playback
				// callers also get RESULT_OK.
				EventBus.getDefault().post(new SwitchFragmentEvent("DeviceManageFragment"));
				if (isForPlayback) setResult(Activity.RESULT_OK);
				finish();
				break;
			// 预览
			case R.id.device_bt_to_preview:
				toPreview(RESULT_CODE_MULTIPLE_CHOICE);
				break;
			case R.id.device_ll_show_mode:
				if (mShowMode == DeviceExpandListAdapter.SIMPLE_LIST_MODE) {
					mShowMode = DeviceExpandListAdapter.THUMBNAIL_MODE;
					ivShowMode.setImageResource(R.drawable.device_btn_show_mode_thumbnail);
				} else {
					mShowMode = DeviceExpandListAdapter.SIMPLE_LIST_MODE;
					ivShowMode.setImageResource(R.drawable.device_btn_show_mode_list);
				}
				mAdapter.updateShowMode(mShowMode);
				break;
		}
	}

	/**
	 * Returns selectedChannelList under "selectedDevices". The Serializable cast holds because the
	 * field is always an ArrayList, and finish follows so the caller receives it.
	 */
	private void toPreview(int resultCode) {
		LogUtil.i("selectedChannelList.size="+selectedChannelList.size());
		Intent previewIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedDevices", (Serializable) selectedChannelList);
		previewIntent.putExtras(bundle);
		setResult(resultCode, previewIntent);
		finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		adjustDialogLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustDialogLayout();
	}

	/**
	 * Sizes the window as a panel instead of full screen. In portrait it is full width and 3/5 of
	 * the height at the bottom, e.g. 1080x1920 gives 1080x1152. In landscape it is 3/5 of the
	 * width and full height at the top left. Calling it on attach and on configuration change
	 * keeps the size right after rotation.
	 */
	private void adjustDialogLayout() {
		View dialog = getWindow().getDecorView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) dialog.getLayoutParams();
		if (ScreenUtils.isPortrait(this)) {
			params.gravity = Gravity.BOTTOM | Gravity.START;
			params.x = 1;
			params.y = 1;
			params.width = ScreenUtils.getScreenWidth(this);
			params.height = ScreenUtils.getScreenHeight(this) * 3 / 5;
		} else {
			params.x = 1;
			params.y = 1;
			params.gravity = Gravity.TOP | Gravity.START;
			params.width = ScreenUtils.getScreenWidth(this) * 3 / 5;
			params.height = ScreenUtils.getScreenHeight(this);
		}
		getWindowManager().updateViewLayout(dialog, params);
	}

	/**
	 * Rebuilds groupList from scratch: one Group per non-null device, with one Child per channel,
	 * each wired back to this activity as its select listener. On the all-channel tab, channels
	 * already in selectedChannelList (matched by equals) start checked and are counted in their
	 * group.
	 */
	public void changeData() {
		List<Device> list = DeviceManager.getDeviceList();
		groupList.clear();
		for (int i = 0; i < list.size(); i++) {
			Device deviceItem = list.get(i);
			if (deviceItem != null) {
				Group group = new Group(deviceItem);
				List<Channel> chl = DeviceManager.getChannelList(deviceItem.getuId(), true);
				for(int j = 0; j < chl.size(); j++) {
					Channel channel = chl.get(j);
					Child child = new Child(channel);
					child.setChannelSelectListener(this);
					if (mSelectedCategory == CATEGORY_ALL_CHANNEL && selectedChannelList.contains(channel)) {
						child.setChecked(true, false);
						group.addSelectedChildCount();
					}
					child.addParent(group);
					group.addChildItem(child);
				}
				if (mSelectedCategory == CATEGORY_ALL_CHANNEL) groupList.add(group);
			}
		}
		mAdapter.updateGroups(groupList);
	}

	/**
	 * Keeps the count label in step with the rebuilt list.
	 */
	public void applyDataChange() {
		changeData();
		showSelectChannelNumView(selectedChannelList.size());
	}

	/**
	 * The collect dialog opens only with at least one channel picked; otherwise a toast asks the
	 * user to select first.
	 */
	private void collectDevice() {
		if (!selectedChannelList.isEmpty()) {
			showCollectDialog();
		} else {
			ToastUtils.showS(R.string.selector_dev_first);
		}
	}

	private void showCollectDialog() {
		// Folder names are copied in order into the array handed to the dialog's list.
		int count = folderList.size();
		final String[] category = new String[count];

		for (int j = 0; j < folderList.size(); j++) {
			DeviceFolder folder = folderList.get(j);
			category[j] = folder.getName();
		}
		LinearLayout view = (LinearLayout) getInflater().inflate(R.layout.collect_dialog, null);
		ImageView iv_add_folder = (ImageView) view.findViewById(R.id.iv_collect_title_addfolder);
		TextView tv_cancel = (TextView) view.findViewById(R.id.cancel_collect);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		iv_add_folder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInputDialog();
			}
		});
		final ListView devCategoryLV = (ListView) view.findViewById(R.id.collect_folder_list);
		setFolderList(devCategoryLV, category);

		// Bottom sheet spanning the full width, tall enough for its content; the field is kept so
		// the cancel text can dismiss it.
		alertDialog = new Dialog(this, R.style.CustomDialogTheme);
		alertDialog.setContentView(view);

		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);

		alertDialog.show();

	}

	public void setFolderList(final ListView listView, String[] category) {

	}

	/**
	 * An empty name on OK calls noClose with false and shows a toast; cancel calls noClose with
	 * true.
	 */
	private void showInputDialog() {
		LinearLayout inputDialog = (LinearLayout) getInflater().inflate(
				R.layout.input, null);
		final EditText et = (EditText) inputDialog.getChildAt(0);
		alertDialog2 = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.input_name))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								String folderName = et.getText().toString();
								if (TextUtils.isEmpty(folderName)) {
									noClose(alertDialog2, false);
									ToastUtils.showS(R.string.favorite_empty);
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								noClose(alertDialog2, true);
							}
						}).setView(inputDialog).create();
		alertDialog2.getWindow().setGravity(Gravity.CENTER);
		alertDialog2.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws, hence the flag check and
		// reset.
		if (isRegistered) {
			unregisterReceiver(receiver);
			isRegistered = false;
		}
	}

	/**
	 * After confirmation, the collect dialog is reopened and the list rebuilt and redrawn.
	 */
	protected void deleteFolder(String folderName, final Context context) {
		final MyDialog2 myDialog2 = new MyDialog2(mContext);
		myDialog2.setMessage(R.string.resure_delete);
		myDialog2.setPositiveClickListener(R.string.ok,
				new MyDialog2.onPositiveClickListener() {
					@Override
					public void onClick() {
						SpUtil.getInstance(context).getUserName();
						myDialog2.dismiss();
						showCollectDialog();
						changeData();
						mAdapter.notifyDataSetChanged();
					}
				});
		myDialog2.setNegativeClickListener(R.string.cancel,
				new MyDialog2.onNegativeClickListener() {
					@Override
					public void onClick() {
						myDialog2.dismiss();
					}
				});

		myDialog2.show();
	}

	/**
	 * Uses reflection to write the given flag into the "mShowing" field declared on the dialog's
	 * superclass. Lookup or access failures are only printed, leaving the dialog unchanged.
	 */
	public void noClose(Dialog dialog, boolean close) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Listens for Constants.Device_Load_ACTION and records the registration for onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Constants.Device_Load_ACTION);
		receiver = new LoadDeviceReceiver();
		this.registerReceiver(receiver, myIntentFilter);
		LogUtil.i("registerBoradcastReceiver");
		isRegistered = true;
	}

	public void showConfirmDialog(final int removeType, final String folderName) {
		String msg = null;
		// Type 0 asks to cancel every collected item; any other type asks about one item.
		if (removeType == 0) {
			msg = getString(R.string.is_cancel_all_collect);
		} else {
			msg = getString(R.string.is_cancel_collect);
		}

		AlertDialog alertDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).setMessage(msg)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								if (removeType == 0) {
								} else {
								}
								// Confirming rebuilds the groups and redraws the list.
								changeData();
								mAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {

							}
						}).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		int count = mAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			if (groupPosition != i) {
				elvChannelList.collapseGroup(i);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
		// Single choice ends the screen on the first tap with RESULT_CODE_SINGLE_CHOICE; multiple
		// choice hands the tap to the adapter and stays open.
		if (choiceMode == ChoiceMode.SINGLE) {
			Child child = mAdapter.getChild(groupPosition, childPosition);
			child.toggle();
			toPreview(RESULT_CODE_SINGLE_CHOICE);
		} else {
			mAdapter.handleClick(childPosition, groupPosition);
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		// Called before the list toggles the group, so a group that is not yet expanded is the one
		// about to open.
		if (!elvChannelList.isGroupExpanded(groupPosition)) {
			mExpandPos = groupPosition;
		} else mExpandPos = -1;
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	@Override
	public boolean onChannelSelected(Channel channel) {
		// playback allows fewer channels at once than live preview
		int maxSelectNum = isForPlayback ? 4 : 64;
		if (selectedChannelList.size() < maxSelectNum) {
			selectedChannelList.add(channel);
			showSelectChannelNumView(selectedChannelList.size());
			return true;
		}
		showExceedNumLimitTip(maxSelectNum);
		return false;
	}

	@Override
	public void onChannelUnselected(Channel channel) {
		// List.remove drops the first equal channel; a channel not in the list leaves it
		// unchanged, but the label is still refreshed.
		selectedChannelList.remove(channel);
		showSelectChannelNumView(selectedChannelList.size());
	}

	public void toPreview(View view) {
		// Only the to_preview view returns the multiple-choice result; other views are ignored.
		switch (view.getId()) {
			case R.id.to_preview:
				toPreview(RESULT_CODE_MULTIPLE_CHOICE);
				break;
			default:
				break;
		}
	}
}
