/*
 * Lets the user rename a device: it looks the device up in DeviceManager by the "dev_uId" extra,
 * fills the edit field with the current name, and on the save button either returns at once when
 * the trimmed text is unchanged or hands the new name to the presenter.
 * showModifyDevNameSuccessView returns the name under "deviceNameModify" with RESULT_OK, which
 * DeviceConfigActivity reads in onActivityResult.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.DevNameModifyContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.device.model.DeviceNameModifyModel;
import com.taltalia.eye.device.presenter.DeviceNameModifyPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.InputCheckUtil;

public class DeviceNameModifyActivity extends TitlebarBaseActivity<DeviceNameModifyPresenter> implements DevNameModifyContract.View {

    @BindView(R.id.device_et_dev_name) EditText etDevName;

    /**
     * Name when the screen opened; the save button compares the trimmed input against it.
     */
    private String oldDevName;
    private DeviceCard mDeviceCard = null;

    @Override
    public DeviceNameModifyPresenter createPresenter() {
        return new DeviceNameModifyPresenter(new DeviceNameModifyModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_dev_name_modify;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Runs before the save listener is installed, so oldDevName is already set when save is
        // tapped.
        initDeviceCard();
        setTitlebar(getString(R.string.device_modify_dev_name), R.drawable.publico_selector_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
        setTitlebarRightBtn(R.drawable.selector_devadd_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etDevName.getText().toString().trim();
                // An unchanged name counts as success without a presenter call; "Cam1 " trims to
                // "Cam1" and matches.
                if (oldDevName.equals(name)) {
                    showModifyDevNameSuccessView(name);
                    return;
                }
                getP().modifyDeviceName(name, mDeviceCard);
            }
        });
    }

    @SuppressWarnings("WrongConstant")
    private void initDeviceCard() {
        if (getIntent() != null) {
            String uId = getIntent().getStringExtra("dev_uId");
            Device device = DeviceManager.getDevice(uId);
            if (device != null) {
                mDeviceCard = new DeviceCard(device);
            }
        }
        if (mDeviceCard == null) {
            // No device for the id, so the screen closes.
            finish();
        } else {
            oldDevName = mDeviceCard.getDevName();
            etDevName.setText(mDeviceCard.getDevName());
        }
    }

    @Override
    public void processLogic() {}

    @Override
    public void setListener() {
        // Applies InputCheckUtil's input filter to the name field.
        InputCheckUtil.setEditTextInputFilter(etDevName);
    }

    @Override
    public void showModifyDevNameSuccessView(String newDevName) {
        // The keyboard is hidden before the result is set and the screen finishes.
        hideSoftInput();
        Intent intent = new Intent();
        intent.putExtra("deviceNameModify", newDevName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
