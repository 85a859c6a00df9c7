/*
 * Lets the user pick a device or a single channel and hands it back to the caller as an
 * alarm-message filter. Intent extras set the choice mode and any preselected channels. The
 * presenter's device query leads to applyDataChange, which rebuilds groups and children from
 * DeviceManager and passes them to the adapter. Each Child reports to this activity as its
 * OnChannelSelectListener, which adds channels to or removes them from selectedChannelList under a
 * count cap. In single mode a group or child click packs an AlarmMsgFilter into the result with
 * code 201 and finishes.
 */
package com.taltalia.eye.device.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltalia.eye.R;
import com.taltalia.eye.alarm.entity.AlarmMsgFilter;
import com.taltalia.eye.device.adapter.DeviceExpandListAdapter;
import com.taltalia.eye.device.contract.SelectChannelContract;
import com.taltalia.eye.device.model.SelectChannelModel;
import com.taltalia.eye.device.presenter.SelectChannelPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Child;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.DeviceFolder;
import com.taltalia.eye.publico.entity.Group;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.listener.OnChannelSelectListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAlarmMsgChannelActivity extends TitlebarBaseActivity<SelectChannelPresenter> implements SelectChannelContract.View,
		OnChildClickListener, OnGroupExpandListener, OnGroupCollapseListener, OnGroupClickListener, OnChannelSelectListener {
	@BindView(R.id.device_elv_channel_list)
	ExpandableListView elvChannelList;
	private DeviceExpandListAdapter mAdapter;
	private boolean isRegistered = false;
	private List<DeviceFolder> folderList = new ArrayList<>();
	/**
	 * Channels passed in under "selectDevs"; they are copied into selectedChannelList rather than
	 * tracked directly.
	 */
	private List<Channel> mIntentChannelList;
	private List<Channel> selectedChannelList = new ArrayList<>(); // 存储选中的通道
	private List<Channel> collectChannelList = new ArrayList<>();
	private List<Group> groupList = new ArrayList<>(); // 一级标题
	private List<Group> collectGroupList = new ArrayList<>();
	private ChoiceMode choiceMode;
	private HashMap<Integer, Channel> mChannelListHashMap;
	/**
	 * Time of the last over-limit toast, used to show that toast at most about once a second.
	 */
	private long mLastExceedLimitTipTime;
	/**
	 * Index of the expanded group, or -1 when none is expanded.
	 */
	private int mExpandPos = -1;
	private boolean isForPlayback;
	private boolean checkZeroChannelAbility = false;
	private boolean isForAlarm;
	private AlertDialog alertDialog2 = null;
	private Dialog alertDialog;

	@Override
	public SelectChannelPresenter createPresenter() {
		return new SelectChannelPresenter(new SelectChannelModel(), this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.device_activity_select_alarm_channel;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setTitlebar(getString(R.string.str_devlist));
		getIntentData();
	}

	/**
	 * With no extras at all the screen falls back to single choice. Alarm callers get no
	 * preselection, and single mode empties the list so that its first entry, read by
	 * dealSelectChannel, comes from a pick made on this screen.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			choiceMode = (ChoiceMode) intent.getExtras()
					.getSerializable("choiceMode");
			isForPlayback = intent.getBooleanExtra("isFromPlayback", false);
			isForAlarm = intent.getBooleanExtra("isFromAlarm", false);
			checkZeroChannelAbility = intent.getBooleanExtra("checkZeroChannelAbility",false);
			if (!isForAlarm) {
				mIntentChannelList = (List<Channel>) intent
						.getSerializableExtra("selectDevs");
				initSelectedChannelList();
			}

			if (choiceMode == ChoiceMode.SINGLE) {
				selectedChannelList.clear();
			}
		} else {
			choiceMode = ChoiceMode.SINGLE;
		}
	}

	/**
	 * Replaces the list rather than appending to it, so calling it again does not duplicate
	 * entries.
	 */
	private void initSelectedChannelList() {
		selectedChannelList.clear();
		selectedChannelList.addAll(mIntentChannelList);
	}

	@Override
	public void setListener() {
		// changeData and onGroupExpand both use mAdapter, so it has to be set before device data
		// arrives.
		mAdapter = new DeviceExpandListAdapter(this, 20, choiceMode, 0, true);
		elvChannelList.setAdapter(mAdapter);
		elvChannelList.setOnChildClickListener(this);
		elvChannelList.setOnGroupClickListener(this);
		elvChannelList.setOnGroupCollapseListener(this);
		elvChannelList.setOnGroupExpandListener(this);
	}

	@Override
	public void processLogic() {
		getP().queryDeviceList(true);
	}

	@Override
	public void showQueryDeviceListSucceedView(List<Device> deviceList) {
		// Skips the rebuild once the activity is finishing. The delivered list is not used because
		// changeData rereads DeviceManager.
		if (!isFinishing())
			applyDataChange();
	}

	@Override
	public void showSelectChannelNumView(int selectedChannelNum) {

	}

	@Override
	public void showExceedNumLimitTip(int maxLimit) {
		long currentTime = System.currentTimeMillis();
		// Strict comparison: with calls at 0 ms, 500 ms and 1200 ms, only the first and third show
		// a toast, and a gap of exactly 1000 ms shows none.
		if (currentTime - mLastExceedLimitTipTime > 1000) {
			mLastExceedLimitTipTime = currentTime;
			ToastUtils.showS(String.format(getString(R.string.max_32), Integer.toString(maxLimit)));
		}
	}


	/**
	 * Rebuilds every group from scratch on each call, so repeated refreshes do not stack children.
	 * Null devices are skipped, and each device's channels come from DeviceManager by uId.
	 */
	public void changeData() {
		List<Device> deviceList = DeviceManager.getDeviceList();
		List<Channel> channelList = new ArrayList<>();
		groupList.clear();
		for (int i = 0; i < deviceList.size(); i++) {
			Device device = deviceList.get(i);
			if (device != null) {
				Group group = new Group(device);
				channelList = DeviceManager.getChannelList(device.getuId());
				for (int j = 0; j < channelList.size(); j++) {
					Channel channel = channelList.get(j);
					Child child = new Child(channel);
					child.setChannelSelectListener(this);
					// Uses Channel equality, so a preselected channel is shown checked and counted
					// in its group's selected total.
					if (selectedChannelList.contains(channel)) {
						child.setChecked(true, false);
						group.addSelectedChildCount();
					}
					child.addParent(group);
					group.addChildItem(child);
				}
				groupList.add(group);
			}
		}
		mAdapter.updateGroups(groupList);
	}

	public void applyDataChange() {
		changeData();
		showSelectChannelNumView(selectedChannelList.size());
	}

	private void collectDevice() {
		// Collecting needs at least one selected channel; otherwise only a toast is shown.
		if (!selectedChannelList.isEmpty()) {
			showCollectDialog();
		} else {
			ToastUtils.showS(R.string.selector_dev_first);
		}
	}


	private void showCollectDialog() {
		// Folder names are taken in folderList order for the dialog's list.
		String[] folderNames = new String[folderList.size()];
		for (int i = 0; i < folderList.size(); i++) {
			folderNames[i] = folderList.get(i).getName();

		}
		LinearLayout linearLayout = (LinearLayout) getInflater().inflate(
				R.layout.collect_dialog, null);
		ImageView addFolderView = (ImageView) linearLayout
				.findViewById(R.id.iv_collect_title_addfolder);

		TextView cancel = (TextView) linearLayout
				.findViewById(R.id.cancel_collect);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		addFolderView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showInputDialog();
			}
		});
		setFolderList((ListView) linearLayout
				.findViewById(R.id.collect_folder_list), folderNames);

		alertDialog = new Dialog(this,
				R.style.CustomDialogTheme);
		alertDialog.setContentView(linearLayout);

		// Anchors the dialog to the bottom at full width and content height, like a bottom sheet.
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		window.setAttributes(wl);
		alertDialog.show();
	}

    public  void  setFolderList(ListView v, final String[] list){

    }

	// 输入对话框弹出
	private void showInputDialog() {
		/*
		 * @setView 装入一个EditView
		 */
		LinearLayout linearLayout = (LinearLayout) getInflater().inflate(
				R.layout.input, null);
		// Relies on the first child of the input layout being the EditText.
		final EditText nameEdit = (EditText) linearLayout.getChildAt(0);
		alertDialog2 = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.input_name))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								String folderName = nameEdit.getText()
										.toString();
								// A blank name keeps the dialog open through noClose(false) and
								// shows a toast.
								if (TextUtils.isEmpty(folderName)) {
									noClose(alertDialog2, false);
									ToastUtils.showS(R.string.favorite_empty);
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Puts the showing flag back to true so the dialog can close
								// normally, even after an earlier blank-name attempt turned it
								// off.
								noClose(alertDialog2, true);
							}
						}).setView(linearLayout).create();
		alertDialog2.getWindow().setGravity(Gravity.CENTER);
		alertDialog2.show();
	}

	protected void deleteFolder(String folderName, final Context context) {
		// Asks for confirmation. On OK it dismisses, reopens the collect dialog and rebuilds the
		// channel list; Cancel only dismisses.
		MyDialog2 myDialog2 = new MyDialog2(mContext);
		myDialog2.setMessage(R.string.resure_delete);
		myDialog2.setPositiveClickListener(R.string.ok, new MyDialog2.onPositiveClickListener() {
			@Override
			public void onClick() {
				SpUtil.getInstance(context).getUserName();
				myDialog2.dismiss();
				showCollectDialog();
				changeData();
				mAdapter.notifyDataSetChanged();
			}
		});

		myDialog2.setNegativeClickListener(R.string.cancel, new MyDialog2.onNegativeClickListener() {
			@Override
			public void onClick() {
				myDialog2.dismiss();
			}
		});
		myDialog2.show();
	}

	/**
	 * Sets the private mShowing field found on the superclass of the dialog's runtime class, so it
	 * relies on that class being a direct subclass of the one that declares the field. Reflection
	 * failures are printed and swallowed, leaving the dialog's behaviour unchanged.
	 */
	public void noClose(Dialog dialog, boolean value) {
		try {
// 获取Dialog的关闭 mShowing 属性
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			//设置mShowing，为false时点击按钮后对话框不会关闭
			field.set(dialog, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	//回放时最多选4个通道，否则最多64个
	@Override
	public boolean onChannelSelected(Channel model) {
		// For example, during playback with 3 channels selected the new one is added and true is
		// returned; with 4 selected the tip shows and false is returned.
		int limitSize = isForPlayback ? 4 : 64;
		if (selectedChannelList.size() < limitSize) {
			selectedChannelList.add(model);
			showSelectChannelNumView(selectedChannelList.size());
			return true;
		} else {
			showExceedNumLimitTip(limitSize);
			return false;
		}
	}

	/**
	 * 移除选中的通道
	 */
	@Override
	public void onChannelUnselected(Channel model) {
		// Removes the first equal entry; nothing changes if the channel was not selected.
		selectedChannelList.remove(model);
		showSelectChannelNumView(selectedChannelList.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegistered) {
			isRegistered = false;
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		mExpandPos = -1;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing the other groups keeps at most one group open at a time.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				elvChannelList.collapseGroup(i);
			}
		}
		// Set after the loop because each collapseGroup call fires onGroupCollapse, which resets
		// mExpandPos to -1.
		mExpandPos = groupPosition;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
								long id) {
		// Single mode toggles the tapped child and returns at once; multiple mode leaves the check
		// handling to the adapter.
		if (choiceMode == ChoiceMode.SINGLE) {
			Child child = (Child) mAdapter.getChild(groupPosition, childPosition);
			child.toggle();
			dealSelectChannel();
		} else
			mAdapter.handleClick(childPosition, groupPosition);
		// Returning false leaves the list to apply its default click handling.
		return false;
	}

	/**
	 * 以选中的通道作为告警消息过滤条件返回
	 */
	private void dealSelectChannel() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Takes the first selected channel. Unlike the device filter, this filter also carries the
		// channel number.
		Channel channel = selectedChannelList.get(0);
		AlarmMsgFilter filter = new AlarmMsgFilter();
		filter.setFilterCloudType(channel.getCloudType());
		filter.setDeviceId(channel.getuId());
		filter.setNodeName(channel.getChanName());
		filter.setChannelNo(channel.getChannelNo());
		bundle.putParcelable("alarmMsgFilter", filter);
		intent.putExtras(bundle);
		// The caller gets result code 201 with the filter under "alarmMsgFilter"; dealSelectDevice
		// returns the same pair.
		setResult(201, intent);
		finish();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
								long id) {
		// In single mode, tapping a device returns it as the filter and consumes the click, so the
		// group does not expand.
		if (choiceMode == ChoiceMode.SINGLE) {
			Device device = groupList.get(groupPosition).getDevice();
			// Devices flagged by isHsCloudDevice are not returned as a whole; returning false lets
			// the group expand so a channel can be picked.
			if (device.isHsCloudDevice()) {
				return false;
			}
			dealSelectDevice(device);
			return true;
		}
		return false;
    }

	/**
	 * 以选中的设备作为告警消息过滤条件返回
	 */
	private void dealSelectDevice(Device device) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// No channel number is set, so the filter names the device as a whole.
		AlarmMsgFilter filter = new AlarmMsgFilter();
		filter.setFilterCloudType(device.getCloudType());
		filter.setDeviceId(device.getuId());
		filter.setNodeName(device.getDevName());
		bundle.putParcelable("alarmMsgFilter", filter);
		intent.putExtras(bundle);
		setResult(201, intent);
		finish();
	}

	/**
	 * Rebuilds the list each time its broadcast arrives.
	 */
	public class LoadDeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("BroadcastReceiver onReceive");
			applyDataChange();
		}
	}
}
