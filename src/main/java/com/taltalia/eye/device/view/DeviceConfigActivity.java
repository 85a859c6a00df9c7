/*
 * Shows one device's details and lets the user rename it, pick its preview and playback stream,
 * edit its username and password, delete it, or go back to open its preview. The device is read
 * from the intent, either as an id looked up in DeviceManager or as a DeviceCard serialized in a
 * bundle, and kept in mDeviceCard, which every handler reads; if neither source yields a device
 * the screen finishes. Name, credential and delete actions go through the presenter, and the
 * show...Succeed callbacks write the results back into the text views. Stream choices skip the
 * presenter: the picker's item click writes the new value to the card and to DeviceManager, using
 * mCurrentStreamTv, set before the picker opens, to know which stream is being changed.
 */
package com.taltalia.eye.device.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.device.adapter.AddDevDialogAdapter;
import com.taltalia.eye.device.contract.DeviceConfigContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.device.model.DeviceConfigModel;
import com.taltalia.eye.device.presenter.DeviceConfigPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.ClickFilter;

public class DeviceConfigActivity extends TitlebarBaseActivity<DeviceConfigPresenter> implements DeviceConfigContract.View {

	@BindView(R.id.device_ll_dev_name) RelativeLayout llDevName;
	@BindView(R.id.device_ll_preview_stream) LinearLayout llPreviewStream;
	@BindView(R.id.device_ll_playback_stream) LinearLayout llPlaybackStream;
	@BindView(R.id.device_tv_uid) TextView tvUid;
	@BindView(R.id.device_tv_dev_name) TextView tvDevName;
	@BindView(R.id.device_tv_channel_name) TextView tvChannelNum;
	@BindView(R.id.device_tv_preview_stream) TextView tvPreviewStream;
	@BindView(R.id.device_tv_playback_stream) TextView tvPlaybackStream;
	@BindView(R.id.device_tv_jump_to_preview) TextView tvJumpToPreview;
	@BindView(R.id.device_ll_user_and_pwd) LinearLayout llUserAndPwd;
	@BindView(R.id.device_tv_username) TextView tvUsername;
	@BindView(R.id.device_tv_password) TextView tvPassword;

	/**
	 * Request code for the rename screen; onActivityResult matches it to read the returned name.
	 */
	private static final int REQUEST_MODIFY_DEVICE_NAME = 1;
	/**
	 * Labels for the stream choices, indexed by stream number minus one because stream numbers
	 * start at 1.
	 */
	private String[] streamStrArr;
	private String[] playbackStreamStrArr;
	/**
	 * The picker currently open; kept in a field so both its OK button and its item click can
	 * dismiss it, and replaced on each showDialog call.
	 */
	private Dialog streamSelectDialog;
	/**
	 * Set to tvPreviewStream or tvPlaybackStream just before the picker opens; the item click
	 * handler compares against it to decide which setting a pick changes.
	 */
	private TextView mCurrentStreamTv;
	/**
	 * Device on screen, null until initDeviceInfoView fills it; every click handler dereferences
	 * it.
	 */
	DeviceCard mDeviceCard;
	private Dialog mModifyHsDevUsernameDialog;
	private Dialog mModifyHsDevPasswordDialog;

	@Override
	public DeviceConfigPresenter createPresenter() {
		return new DeviceConfigPresenter(new DeviceConfigModel(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.device_activity_device_config;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setTitlebar(getString(R.string.device_device_detail));
		setTitlebarRightBtn(R.drawable.selector_file_del, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDeviceDialog();
			}
		});
		// initParam must run first, because initDeviceInfoView indexes the two label arrays it
		// loads.
		initParam();
		initDeviceInfoView();
	}

	@Override
	public void processLogic() {}

	@Override
	public void setListener() {}

	private void initParam() {
		streamStrArr = getResources().getStringArray(R.array.maliu);
		playbackStreamStrArr = getResources().getStringArray(R.array.maliu_playback);
	}

	@SuppressWarnings("WrongConstant")
	private void initDeviceInfoView() {
		mDeviceCard = null;
		if (getIntent() != null) {
			// An id extra wins over the bundle; an id that DeviceManager does not know closes the
			// screen.
			String uId = getIntent().getStringExtra("dev_uId");
			if (!TextUtils.isEmpty(uId)) {
				Device device = DeviceManager.getDevice(uId);
				if (device != null) {
					mDeviceCard = new DeviceCard(device);
				} else {
					finish();
					// The return is needed because finish() does not stop this method, and the
					// view filling below would otherwise still run.
					return;
				}
			} else {
				// Without an id, fall back to a DeviceCard serialized under "deviceCard" inside
				// the "BASE_INTENT_BUNDLE" extra.
				Bundle bundle = getIntent().getBundleExtra("BASE_INTENT_BUNDLE");
				if (bundle != null) {
					mDeviceCard = (DeviceCard) bundle.getSerializable("deviceCard");
				}
			}
		}
		if (mDeviceCard != null) {
			String uId = mDeviceCard.getuId();
			tvUid.setText(mDeviceCard.getuId());
			tvDevName.setText(mDeviceCard.getDevName());
			tvChannelNum.setText(mDeviceCard.getChannelNum() + "");
			// Stream settings come from SpUtil by device id and are 1-based: a stored 2 shows
			// streamStrArr[1], so the stored values must lie between 1 and the array length.
			int previewStream = SpUtil.getInstance().getPreviewStream(uId);
			int playbackStream = SpUtil.getInstance().getPlaybackStream(uId);
			tvPreviewStream.setText(streamStrArr[previewStream - 1]);
			tvPlaybackStream.setText(playbackStreamStrArr[playbackStream - 1]);

			// The credential row is shown only when isHsCloudDevice is true and isShareDevice is
			// false; every other device hides it.
			if (mDeviceCard.isHsCloudDevice() && !mDeviceCard.isShareDevice()) {
				llUserAndPwd.setVisibility(View.VISIBLE);
				tvUsername.setText(mDeviceCard.getUsername());
				tvPassword.setText(mDeviceCard.getPassword());
			}
			else {
				llUserAndPwd.setVisibility(View.GONE);
			}
		} else {
			// Neither source produced a device, so there is nothing to show.
			finish();
		}
	}

	@Override
	public void jumpToModifyDeviceNameView() {
		Intent intent = new Intent(this, DeviceNameModifyActivity.class);
		// The rename screen looks the device up again by this id and returns the new name, which
		// onActivityResult handles.
		intent.putExtra("dev_uId", mDeviceCard.getuId());
		startActivityForResult(intent, REQUEST_MODIFY_DEVICE_NAME);
	}

	@OnClick({R.id.device_ll_dev_name, R.id.device_tv_preview_stream, R.id.device_tv_playback_stream, R.id.device_tv_jump_to_preview, R.id.device_ll_username, R.id.device_ll_password})
	public void onViewClicked(View view) {
		// A true result from ClickFilter.filter for this view id drops the click.
		if (ClickFilter.filter(view.getId())) {
			return;
		}
		switch (view.getId()) {
			case R.id.device_ll_dev_name:
				showModifyDeviceNameDialog();
				break;
			case R.id.device_tv_preview_stream:
				// Must be set before showDialog; the preselected row is the card's 1-based stream
				// minus one.
				mCurrentStreamTv = tvPreviewStream;
				showDialog(getString(R.string.real_preview_menu), streamStrArr, mDeviceCard.getPreviewStream()-1);
				break;
			case R.id.device_tv_playback_stream:
				mCurrentStreamTv = tvPlaybackStream;
				showDialog(getString(R.string.playback_menu),playbackStreamStrArr, mDeviceCard.getPlaybackStream()-1);
				break;
			case R.id.device_tv_jump_to_preview:
				jumpToPreview();
				break;
			case R.id.device_ll_username:
				showModifyHsDevUsernameDialog();
				break;
			case R.id.device_ll_password:
				showModifyHsDevPasswordDialog();
			default:
				break;
		}
	}

	public void showModifyDeviceNameDialog() {
		MyDialog2 dialog = new MyDialog2(mContext);
		dialog.setMessage(R.string.device_modify_dev_name);
		dialog.setEditHintText(R.string.devices_alias);
		dialog.setEtMessage(tvDevName.getText().toString());
		// Input is capped at 60 bytes and filtered with the pattern [<>], the same limits the
		// credential dialogs use.
		dialog.setEtInputMaxBytes(60);
		dialog.setEtInputFilterRegex("[<>]");
		dialog.setPositiveClickListener(R.string.general_confirm, () -> {
			String deviceName = dialog.getEditText();
			deviceName = deviceName.trim();
			// A blank name returns before dismiss, so the dialog stays open with a prompt.
			if (TextUtils.isEmpty(deviceName)) {
				showMessage(R.string.input_device_name);
				return;
			}
			// An unchanged name reports success without calling the presenter; the name is trimmed
			// first, so "Cam1 " matches "Cam1".
			if (deviceName.equals(mDeviceCard.getDevName())) {
				showMessage(R.string.device_modify_dev_name_success);
			} else {
				getP().modifyDeviceName(deviceName, mDeviceCard);
			}
			dialog.dismiss();
		});
		dialog.setNegativeClickListener(R.string.cancel, dialog::dismiss);
		dialog.show();
	}


	@Override
	public void showDeleteDeviceDialog() {
		final MyDialog2 myDialog2 = new MyDialog2(mContext);
		myDialog2.setMessage(R.string.resure_delete);
		myDialog2.setPositiveClickListener(R.string.general_confirm, new MyDialog2.onPositiveClickListener() {
			@Override
			public void onClick() {
				// The dialog closes first, then the presenter deletes using the card;
				// showDeleteDeviceSuccessView below closes the screen.
				myDialog2.dismiss();
				getP().deleteDevice(mDeviceCard);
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

	@Override
	public void showDeleteDeviceSuccessView() {
		finish();
	}

	@Override
	public void showModifyHsDevUsernameDialog() {
		final MyDialog2 myDialog2 = new MyDialog2(mContext);
		myDialog2.setMessage(R.string.device_modify_dev_username);
		myDialog2.setEditHintText(R.string.username);
		myDialog2.setEtMessage(tvUsername.getText().toString().trim());
		myDialog2.setEtInputMaxBytes(60);
		myDialog2.setEtInputFilterRegex("[<>]");
		myDialog2.setPositiveClickListener(R.string.general_confirm, new MyDialog2.onPositiveClickListener() {
			@Override
			public void onClick() {
				myDialog2.dismiss();
				// The text is passed untrimmed with the device id; the label changes only through
				// showModifyHsDevUsernameSucceed.
				String username = myDialog2.getEditText();
				getP().modifyHsDevUsername(mDeviceCard.getuId(), username);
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

	@Override
	public void showModifyHsDevPasswordDialog() {
		final MyDialog2 myDialog2 = new MyDialog2(mContext);
		myDialog2.setMessage(R.string.device_modify_dev_password);
		myDialog2.setEditHintText(R.string.pwd_register);
		myDialog2.setEtMessage(tvPassword.getText().toString());
		myDialog2.setEtInputMaxBytes(60);
		myDialog2.setEtInputFilterRegex("[<>]");
		// Password input mode plus a toggle to show or hide the text.
		myDialog2.setEditPwd(true);
		myDialog2.setShowOrHideEdit(true);
		myDialog2.setPositiveClickListener(R.string.general_confirm, new MyDialog2.onPositiveClickListener() {
			@Override
			public void onClick() {
				myDialog2.dismiss();
				String password = myDialog2.getEditText();
				getP().modifyHsDevPassword(mDeviceCard.getuId(), password);
			}
		});
		myDialog2.setNegativeClickListener(R.string.cancel, myDialog2::dismiss);
		myDialog2.show();
	}

	/**
	 * 展示修改设备用户名成功
	 */
	@Override
	public void showModifyHsDevUsernameSucceed(String username) {
		tvUsername.setText(username);
	}

	/**
	 * 展示修改设备密码成功
	 */
	@Override
	public void showModifyHsDevPasswordSucceed(String password) {
		tvPassword.setText(password);
	}

	/**
	 * 展示修改设备名称成功
	 *
	 * @param deviceName  设备名称
	 */
	@Override
	public void showModifyDeviceNameSucceed(String deviceName){
		tvDevName.setText(deviceName);
	}

	/**
	 * Builds a new bottom-anchored picker on each call: date holds the labels and defaultPos the
	 * row shown as selected.
	 */
	public void showDialog(final String title, final String[] date, int defaultPos) {
		final LinearLayout layout = (LinearLayout)getInflater().inflate(R.layout.adddev_dialog, null);
		TextView textView_ok = layout.findViewById(R.id.tv_adddev);
		TextView dialog_title = layout.findViewById(R.id.tv_dialog_title);
		dialog_title.setText(title);
		textView_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				streamSelectDialog.dismiss();
			}
		});

		ListView lv_adddev = layout.findViewById(R.id.lv_adddev);
		setDialogList(lv_adddev, date, defaultPos);
		streamSelectDialog = new Dialog(this, R.style.CustomDialogTheme);
		streamSelectDialog.setContentView(layout);
		Window window = streamSelectDialog.getWindow();
		// Pinned to the bottom of the screen, full width, height wrapping the list.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		streamSelectDialog.show();
	}

	public void setDialogList(ListView listView, final String[] date, int defaultPos) {

		final AddDevDialogAdapter adapter = new AddDevDialogAdapter(this, date, defaultPos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// Marks the tapped row, closes the picker, shows its label, then stores pos + 1;
				// tapping the third row stores stream 3.
				adapter.selectedPosition = pos;
				adapter.notifyDataSetChanged();
				streamSelectDialog.dismiss();
				mCurrentStreamTv.setText(adapter.getItem(pos));
				// Identity comparison against the two row views chooses which setting is saved.
				if (mCurrentStreamTv == tvPreviewStream) {
					mDeviceCard.setPreviewStream(pos + 1);
					DeviceManager.modifyDevPreviewStream(mDeviceCard.getuId(), mDeviceCard.getPreviewStream());
				}
				else if(mCurrentStreamTv == tvPlaybackStream){
					mDeviceCard.setPlaybackStream(pos + 1);
					DeviceManager.modifyDevPlaybackStream(mDeviceCard.getuId(), mDeviceCard.getPlaybackStream());
				}
			}
		});
	}

	private void jumpToPreview() {
		Intent intent = new Intent();
		intent.putExtra("dev_uId", mDeviceCard.getuId());
		// Result code 100 with the device id tells the caller to open that device's preview;
		// callers must check for 100, not RESULT_OK.
		setResult(100, intent);
		finish();
	}

	@SuppressWarnings("MissingSuperCall")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with data are handled; the name is also written to the card so
		// the rename dialog compares against the new name.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case REQUEST_MODIFY_DEVICE_NAME:
					String deviceName = data.getStringExtra("deviceNameModify");
					tvDevName.setText(deviceName);
					mDeviceCard.setDevName(deviceName);
					break;
				default:
					break;
			}
		}
	}
}
