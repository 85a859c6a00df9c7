/*
 * Lets the user enter a device cloud ID by hand or scan a QR code, then opens the add-device
 * screen with one or the other. Pressing Next passes the trimmed text as a string extra. A touch
 * on the field's right-hand icon goes through QvPermissionUtils.launchCamera to the scanner, and a
 * DeviceBindQrCodeInfo it returns is passed on as a parcelable extra. Both routes start
 * AddDeviceActivity for a result. This screen closes when that result is OK or 100, forwarding the
 * data in the latter case.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.AddDeviceByUidContract;
import com.taltalia.eye.device.entity.DeviceBindQrCodeInfo;
import com.taltalia.eye.device.model.AddDeviceByUidModel;
import com.taltalia.eye.device.presenter.AddDeviceByUidPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.common.InputCheckHelper;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.QvPermissionUtils;

public class AddDeviceByUidActivity extends TitlebarBaseActivity<AddDeviceByUidContract.Presenter> implements AddDeviceByUidContract.View {

    /**
     * Request codes let onActivityResult tell the scanner's answer apart from the add-device
     * screen's answer, so the two values must differ.
     */
    private static final int REQUEST_CODE_QR_SCAN = 1;
    private static final int REQUEST_CODE_ADD_DEVICE = 2;

    @BindView(R.id.device_et_uid)
    EditText etUid;
    @BindView(R.id.device_bt_next)
    Button btnNext;

    @Override
    public AddDeviceByUidContract.Presenter createPresenter() {
        return new AddDeviceByUidPresenter(new AddDeviceByUidModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.add_dev));
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void setListener() {
        InputCheckHelper.setDeviceUidInputFilter(etUid);
        // A touch on the right-hand drawable opens the QR code scanner
        etUid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is tested. A hit returns true, so the press is consumed and the
                // EditText does not also handle it, while any other touch returns false and
                // reaches the field as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int eventX = (int) event.getX();
                    Rect bounds = etUid.getCompoundDrawables()[2].getBounds();
                    // A touch counts as on the icon when its x lies past width minus right padding
                    // minus icon width; e.g. width 600, padding 20 and icon 48 give a threshold of
                    // 532, so x 540 opens the scanner and x 500 does not.
                    if (eventX > etUid.getWidth() - etUid.getPaddingRight() - bounds.width()) {
                        jumpToScanQrCode();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void jumpToScanQrCode() {
        // The scanner activity is started inside the lambda handed to
        // QvPermissionUtils.launchCamera, not directly.
        QvPermissionUtils.launchCamera(getActivity(), () -> {
            Intent intent = new Intent(getActivity(), DeviceQrCodeScanActivity.class);
            intent.putExtra("support_qr_type", DeviceHelper.SUPPORT_QR_TYPE_ALL);
            startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
        });
    }

    @Override
    public void jumpToAddDevice(String cloudID) {
        // Manual entry sends the raw cloud ID under "dev_uId", whereas the QR route below sends a
        // whole DeviceBindQrCodeInfo under "deviceBindQrCodeInfo"; AddDeviceActivity receives one
        // or the other.
        Intent intent = new Intent(this, AddDeviceActivity.class);
        intent.putExtra("dev_uId", cloudID);
        startActivityForResult(intent, REQUEST_CODE_ADD_DEVICE);
    }

    @Override
    public void jumpToAddDevice(DeviceBindQrCodeInfo deviceBindQrCodeInfo) {
        Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
        intent.putExtra("deviceBindQrCodeInfo", deviceBindQrCodeInfo);
        startActivityForResult(intent, REQUEST_CODE_ADD_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_QR_SCAN:
                // A cancelled scan, a null intent or an absent parcelable does nothing, leaving
                // the user on this screen to type a UID instead.
                if (resultCode == RESULT_OK && data != null) {
                    DeviceBindQrCodeInfo deviceBindQrCodeInfo = data.getParcelableExtra("deviceBindQrCodeInfo");
                    if (deviceBindQrCodeInfo != null) {
                        jumpToAddDevice(deviceBindQrCodeInfo);
                    }
                }
                break;
            case REQUEST_CODE_ADD_DEVICE:
                // On OK this screen closes so the user does not come back to the UID form. Code
                // 100 is handed on with its data to whatever started this activity. Any other
                // result keeps the form open.
                if (resultCode == RESULT_OK) {
                    finish();
                } else if (resultCode == 100) {
                    setResult(100, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_add_device_by_uid;
    }

    @OnClick(R.id.device_bt_next)
    public void onViewClicked(View view) {
        // When ClickFilter.filter returns true for this view id, the click is discarded before any
        // navigation.
        if (ClickFilter.filter(view.getId())) return;
        if (view.getId() == R.id.device_bt_next) {
            dealClickBtnNext();
        }
    }

    private void dealClickBtnNext() {
        // Only surrounding whitespace is trimmed. An empty or blank field shows a prompt instead
        // of navigating, and nothing else is checked here.
        String deviceID = etUid.getText().toString().trim();
        if (TextUtils.isEmpty(deviceID)) {
            showMessage(R.string.device_input_cloud_id);
        } else {
            jumpToAddDevice(deviceID);
        }
    }


}
