/*
 * Handles the actions on a device's settings screen: delete, rename, and change the device
 * username or password. Delete and rename use Observables from the model, subscribed with
 * CustomObserver. Username and password changes use callbacks that return an int code, where 0
 * means success. Loading is shown before the callback calls and hidden only if the view is still
 * attached when the result arrives.
 */
package com.taltalia.eye.device.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.DeviceConfigContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.publico.common.SimpleLoadListener;

public class DeviceConfigPresenter extends BasePresenter<DeviceConfigContract.Model, DeviceConfigContract.View> implements DeviceConfigContract.Presenter {

    public DeviceConfigPresenter(DeviceConfigContract.Model model, DeviceConfigContract.View view) {
        super(model, view);
    }

    @Override
    public void deleteDevice(DeviceCard deviceCard) {
        // The result message is shown on both success and failure. The success view follows only
        // when bRetSuccess is true.
        getM().deleteDevice(deviceCard).subscribe(new CustomObserver<AppComResult>(this) {
            @Override
            public void onCustomNext(AppComResult appComResult) {
                if (isViewAttached()) {
                    getV().showMessage(appComResult.getRetMsg());
                    if (appComResult.bRetSuccess()) {
                        getV().showDeleteDeviceSuccessView();
                    }
                }
            }
        });
    }

    @Override
    public void modifyHsDevUsername(String deviceUid, String newDevUsername) {
        // An empty username is rejected before any loading or request starts.
        if (TextUtils.isEmpty(newDevUsername)) {
            getV().showMessage(R.string.input_username);
            return;
        }
        getV().showLoading();
        getM().modifyHsDevUsername(deviceUid, newDevUsername, new SimpleLoadListener() {
            @Override
            public void onResult(int retCode) {
                if (!isViewAttached()) return;
                getV().hideLoading();
                if (retCode == 0) {
                    getV().showMessage(R.string.general_modify_success);
                    getV().showModifyHsDevUsernameSucceed(newDevUsername);
                } else {
                    // The failure text ends with the code in parentheses; for example, code -3
                    // gives the modify_fail text followed by "(-3)".
                    String errorMsg = getContext().getString(R.string.modify_fail) + "(" + retCode + ")";
                    getV().showMessage(errorMsg);
                }
            }
        });
    }

    @Override
    public void modifyHsDevPassword(String deviceUid, String newDevPassword) {
        // Unlike the username, the password goes to the model without a local emptiness check.
        getV().showLoading();
        getM().modifyHsDevPassword(deviceUid, newDevPassword, new SimpleLoadListener() {
            @Override
            public void onResult(int retCode) {
                if (!isViewAttached()) return;
                getV().hideLoading();
                if (retCode == 0) {
                    getV().showMessage(R.string.general_modify_success);
                    getV().showModifyHsDevPasswordSucceed(newDevPassword);
                } else {
                    String errorMsg = getContext().getString(R.string.modify_fail) + "(" + retCode + ")";
                    getV().showMessage(errorMsg);
                }
            }
        });
    }

    /**
     * The card takes the new name before the request so the model sends it. The old name is kept
     * so it can be put back if the result reports failure.
     */
    public void modifyDeviceName(String newDevName, DeviceCard deviceCard) {
        if (!checkDevNameInput(newDevName)) return;
        String oldDevName = deviceCard.getDevName();
        deviceCard.setDevName(newDevName);
        getM().modifyDeviceName(deviceCard).subscribe(new CustomObserver<AppComResult>(this) {
            @Override
            public void onCustomNext(AppComResult comResult) {
                super.onCustomNext(comResult);
                if (comResult.bRetSuccess() && isViewAttached()) {
                    getV().showMessage(R.string.device_modify_dev_name_success);
                    getV().showModifyDeviceNameSucceed(newDevName);
                } else if (!comResult.bRetSuccess() && isViewAttached()) {
                    deviceCard.setDevName(oldDevName);
                    getV().showMessage(R.string.device_modify_dev_name_failure);
                }
            }
        });
    }

    /**
     * Only emptiness is checked; any non-empty name passes.
     */
    private boolean checkDevNameInput(String newDevName) {
        if (TextUtils.isEmpty(newDevName)) {
            getV().showMessage(R.string.input_device_name);
            return false;
        }
        return true;
    }
}
