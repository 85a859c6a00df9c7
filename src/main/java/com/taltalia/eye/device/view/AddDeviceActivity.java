/*
 * Form screen for adding a device: the user enters a name, a serial, and credentials, picks
 * preview and playback streams, and the presenter is asked to add the resulting DeviceCard. A
 * serial starting with "um" shows username and password fields; any other serial shows an
 * auth-code field instead. A TextWatcher swaps these fields as the serial is edited. processLogic
 * prefills the serial from the launching intent. On success it opens DeviceConfigActivity for a
 * result and finishes with a result code derived from that screen's answer. One bottom dialog
 * serves both stream pickers, with mCurrentStreamTv recording which one is open.
 */
package com.taltalia.eye.device.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltalia.eye.R;
import com.taltalia.eye.device.adapter.AddDevDialogAdapter;
import com.taltalia.eye.device.contract.AddDeviceContract;
import com.taltalia.eye.device.entity.DeviceBindQrCodeInfo;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.device.model.AddDeviceModel;
import com.taltalia.eye.device.presenter.AddDevicePresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.util.LanguageUtil;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.qvlib.util.ClickFilter;

public class AddDeviceActivity extends TitlebarBaseActivity<AddDevicePresenter> implements AddDeviceContract.View, View.OnClickListener {

    @BindView(R.id.device_et_dev_name) EditText etDevName;
    @BindView(R.id.et_serial) EditText etUId;
    @BindView(R.id.device_et_auth_code) EditText etDevAuthCode;
    @BindView(R.id.et_uname) EditText etUsername;
    @BindView(R.id.et_pwd) EditText etPassword;

    @BindView(R.id.et_real) TextView mTvReal;
    @BindView(R.id.et_playback) TextView mTvPlayback;
    @BindView(R.id.tv_serial) TextView mTvSerial;
    @BindView(R.id.device_tv_auth_code) TextView tvAuthCode;
    @BindView(R.id.tv_uname) TextView tvUsername;
    @BindView(R.id.tv_pwd) TextView tvPwd;
    @BindView(R.id.to_preview) Button btnJumpToPreview;

    /**
     * Checked in onActivityResult to tell the config screen's answer apart from other results.
     */
    public static final int REQUEST_CODE_TO_DEVICE_CONFIG = 0xc9;

    private String lastDevName;
    /**
     * Picker labels, indexed by the 1-based stream value minus one.
     */
    private String[] streamStrArr;
    private String[] playbackStreamStrArr;

    /**
     * Rebuilt on each showDialog. It is held so that the close button and a list tap can dismiss
     * it.
     */
    private Dialog streamSelectDialog = null;

    private int selectedType = 0;
    /** 选择的预览子视频流索引 */
    private int selectPreviewStream = 2;
    /** 选择的回放子视频流索引**/
    private int selectPlaybackStream = 1;
    /**
     * Set just before showDialog. The list tap compares it with mTvReal and mTvPlayback to decide
     * which stream index to update.
     */
    private TextView mCurrentStreamTv;
    private EditText mEtChanelNum;

    @Override
    public AddDevicePresenter createPresenter() {
        return new AddDevicePresenter(new AddDeviceModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_add_device;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A recreated instance finishes at once instead of restoring its form.
        if (savedInstanceState != null) {
            this.finish();
            return;
        }
        // The back button asks for confirmation before leaving without saving.
        setTitlebar(getString(R.string.add_dev), R.drawable.publico_selector_btn_back, view -> showIgnoreSaveDevDialog());
        // The right button submits the form through switchEditMode.
        setTitlebarRightBtn(R.drawable.selector_devadd_save, view -> {
            switchEditMode();
        });
        LanguageUtil.isTurkish();
        mTvSerial.setText(R.string.serial_number);
        streamStrArr = getResources().getStringArray(R.array.maliu);
        playbackStreamStrArr = getResources().getStringArray(R.array.maliu_playback);
        // Stream values are 1-based: the default preview 2 shows streamStrArr[1], and the default
        // playback 1 shows playbackStreamStrArr[0].
        mTvReal.setText(streamStrArr[selectPreviewStream - 1]);
        mTvPlayback.setText(playbackStreamStrArr[selectPlaybackStream - 1]);
    }

    /**
     * Trims the inputs, writes the trimmed text back into the fields, and builds a DeviceCard with
     * the chosen streams before handing it to the presenter.
     */
    private void switchEditMode() {
        String devName = etDevName.getText().toString().trim();
        String uId = etUId.getText().toString().trim();

        etDevName.setText(devName);
        etUId.setText(uId);

        DeviceCard deviceCard;
        // Uses the same "um" test as the serial watcher, so the card type matches the fields the
        // user saw.
        if (uId.startsWith("um")) {
            String username = etUsername.getText().toString().trim();
            // The password is used as typed, without trimming.
            String pwd = etPassword.getText().toString();

            etUsername.setText(username);
            etPassword.setText(pwd);

            deviceCard = new DeviceCard(devName, uId, username, pwd, selectPreviewStream, selectPlaybackStream);
        } else {
            String authCode = etDevAuthCode.getText().toString().trim();
            etDevAuthCode.setText(authCode);
            deviceCard = new DeviceCard(devName, uId, authCode, selectPreviewStream, selectPlaybackStream);
        }

        getP().addDevice(deviceCard);
    }

    @Override
    public void setListener() {
        InputCheckHelper.setDeviceNameInputFilter(etDevName);
        InputCheckHelper.setQvDeviceAuthCodeInputFilter(etDevAuthCode);
        InputCheckHelper.setHsDeviceUsernameInputFilter(etUsername);
        InputCheckHelper.setHsDevicePasswordInputFilter(etPassword);
        etUId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the serial, so typing or deleting the "um" prefix swaps
                // the visible credential fields immediately.
                showCredentialFields(s.toString().trim().startsWith("um"));
            }
        });
        mTvReal.setOnClickListener(this);
        mTvPlayback.setOnClickListener(this);
        btnJumpToPreview.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
        // Prefilling must come first so the serial loaded from the intent decides which fields
        // show and which defaults apply.
        dealInitView();
        String uId = etUId.getText().toString().trim();
        showCredentialFields(uId.startsWith("um"));
        // An "um" serial gets username "admin" and an empty password; any other serial gets its
        // auth code masked as password text.
        if(uId.startsWith("um")){
            etUsername.setText("admin");
            etPassword.setText("");
        }else{
            etDevAuthCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * hs true shows username and password and hides the auth code; false does the reverse. GONE
     * also removes the hidden fields from the layout.
     */
    private void showCredentialFields(boolean hs) {
        tvAuthCode.setVisibility(hs ? View.GONE : View.VISIBLE);
        etDevAuthCode.setVisibility(hs ? View.GONE : View.VISIBLE);
        tvUsername.setVisibility(hs ? View.VISIBLE : View.GONE);
        etUsername.setVisibility(hs ? View.VISIBLE : View.GONE);
        tvPwd.setVisibility(hs ? View.VISIBLE : View.GONE);
        etPassword.setVisibility(hs ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks the sources in order: a LAN device extra, then QR bind info, then a non-empty
     * "dev_uId" string. The auth code is filled only from QR info for a non-HS device. A null
     * intent finishes the activity.
     */
    private void dealInitView() {
        Intent intent = getIntent();
        if (null != intent) {
            Device onlineDevInfo = (Device) intent.getSerializableExtra("lan_online_device");
            if (null != onlineDevInfo) {
                etUId.setText(onlineDevInfo.getuId());
            } else {
                DeviceBindQrCodeInfo deviceBindQrCodeInfo = intent.getParcelableExtra("deviceBindQrCodeInfo");
                if (null != deviceBindQrCodeInfo) {
                    etUId.setText(deviceBindQrCodeInfo.getUid());
                    if (!deviceBindQrCodeInfo.isHsDevice()) {
                        etDevAuthCode.setText(deviceBindQrCodeInfo.getOutAuthCode());
                    }
                } else {
                    String uId = intent.getStringExtra("dev_uId");
                    if (!TextUtils.isEmpty(uId)) {
                        etUId.setText(uId);
                    }
                }
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void showAddDeviceSucceedView(DeviceCard deviceCard) {
        // The card travels inside a bundle under "BASE_INTENT_BUNDLE". The screen is started for a
        // result so onActivityResult can close this one afterward.
        Intent intent = new Intent(AddDeviceActivity.this, DeviceConfigActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceCard", deviceCard);
        intent.putExtra("BASE_INTENT_BUNDLE", bundle);
        startActivityForResult(intent, REQUEST_CODE_TO_DEVICE_CONFIG);
    }

    @Override
    public void showAddUnsupportDeviceView() {
        // Uses result code 300, the same code the discard dialog's confirm sets.
        AddDeviceActivity.this.setResult(300);
        AddDeviceActivity.this.finish();
    }

    /**
     * Disables the view and clears its right-hand drawable.
     */
    public void setDisAbled(TextView tv) {
        tv.setEnabled(false);
        drawRight(tv, null);
    }

    /**
     * The serial field always gets the fixed code icon, and res is ignored for it.
     */
    public void setEnable(TextView tv, int res) {
        tv.setEnabled(true);
        if (tv == etUId) {
            drawRight(tv, getRightDrawable(R.drawable.deviceadd_btn_code_n));
        } else {
            drawRight(tv, getRightDrawable(res));
        }
    }

    public void drawRight(TextView tv, Drawable drawable) {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        tv.setCompoundDrawables(tv.getCompoundDrawables()[0], tv.getCompoundDrawables()[1], drawable, tv.getCompoundDrawables()[3]);
    }

    public Drawable getRightDrawable(int res) {
        Drawable drawable =  getResources().getDrawable(res);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // intrinsic size or it would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    private void showIgnoreSaveDevDialog() {
        // Confirm dismisses, sets result 300 and finishes; cancel only dismisses and stays on the
        // form.
        final MyDialog2 myDialog2 = new MyDialog2(mContext);
        myDialog2.setMessage(R.string.dev_ignore_save_prompt);
        myDialog2.setPositiveClickListener(R.string.general_confirm, new MyDialog2.onPositiveClickListener() {

            @Override
            public void onClick() {
                myDialog2.dismiss();
                setResult(300);
                finish();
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
    public void onClick(View view) {
        // When ClickFilter.filter returns true for this view id, the click is dropped.
        if (ClickFilter.filter(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.to_preview:
                finish();
                break;
            case R.id.et_real:
                mCurrentStreamTv = mTvReal;
                // The stored 1-based stream becomes the 0-based highlighted row.
                showDialog(getString(R.string.real_preview_menu), streamStrArr, selectPreviewStream - 1);
                break;
            case R.id.et_playback:
                mCurrentStreamTv = mTvPlayback;
                showDialog(getString(R.string.playback_menu), playbackStreamStrArr, selectPlaybackStream - 1);
            default:
                break;
        }
    }

    public void showDialog(String title, String[] streamStrArr, int selectedPosition) {
        // Each call inflates a new layout and dialog and replaces streamSelectDialog.
        LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.adddev_dialog, null);
        TextView tvAddDev = (TextView) layout.findViewById(R.id.tv_adddev);
        TextView tvDialogTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(title);
        tvAddDev.setOnClickListener(view1 -> streamSelectDialog.dismiss());
        ListView lsvDialog = (ListView) layout.findViewById(R.id.lv_adddev);
        setDialogList(lsvDialog, streamStrArr, selectedPosition);

        // 生成dialog
        streamSelectDialog = new Dialog(AddDeviceActivity.this, R.style.CustomDialogTheme);
        streamSelectDialog.setContentView(layout);
        Window window = streamSelectDialog.getWindow();
        // The dialog sits at the bottom, spans the full width, and is as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        streamSelectDialog.show();
    }

    public void setDialogList(ListView listView, String[] streamStrArr, int selectedPosition) {
        final AddDevDialogAdapter ad = new AddDevDialogAdapter(AddDeviceActivity.this, streamStrArr, selectedPosition);
        listView.setAdapter(ad);
        // A tap highlights the row, closes the dialog, shows the label, and stores position + 1.
        // For example, the third row in the preview picker sets selectPreviewStream to 3.
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            ad.selectedPosition = position;
            ad.notifyDataSetChanged();
            streamSelectDialog.dismiss();

            mCurrentStreamTv.setText(ad.getItem(position));

            if (mCurrentStreamTv == mTvReal) {
                selectPreviewStream = position + 1;
            } else if (mCurrentStreamTv == mTvPlayback) {
                selectPlaybackStream = position + 1;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the config screen, result 100 is passed up with its data and any other result
        // becomes RESULT_OK. This screen finishes in both cases.
        if (requestCode == REQUEST_CODE_TO_DEVICE_CONFIG) {
            if (resultCode == 100) {
                setResult(100, data);
            } else {
                setResult(RESULT_OK);
            }
            AddDeviceActivity.this.finish();
        } else if (resultCode == RESULT_OK) {
            if (data != null) {
                DeviceBindQrCodeInfo deviceBindQrCodeInfo = data.getParcelableExtra("deviceBindQrCodeInfo");
                if (deviceBindQrCodeInfo != null) {
                    etUId.setText(deviceBindQrCodeInfo.getUid());
                    etDevAuthCode.setText(deviceBindQrCodeInfo.getOutAuthCode());
                }
            }
        }
    }
}
