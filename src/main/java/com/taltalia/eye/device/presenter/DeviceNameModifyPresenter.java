/*
 * Rejects an empty name, writes the new name into the card, and sends the card to the model. The
 * view is told only when the result succeeds and the view is still attached.
 */
package com.taltalia.eye.device.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.DevNameModifyContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.AppComResult;

/**
 * 修改设备名称
 */
public class DeviceNameModifyPresenter extends BasePresenter<DevNameModifyContract.Model, DevNameModifyContract.View> implements DevNameModifyContract.Presenter {

    public DeviceNameModifyPresenter(DevNameModifyContract.Model model, DevNameModifyContract.View view) {
        super(model, view);
    }

    @Override
    public void modifyDeviceName(String newDevName, DeviceCard deviceCard) {
        if (!checkDevNameInput(newDevName)) return;
        // The card carries the new name into the request. A failed result is passed only to
        // super.onCustomNext, which leaves the card holding the new name.
        deviceCard.setDevName(newDevName);
        getM().modifyDeviceName(deviceCard).subscribe(new CustomObserver<AppComResult>(this) {
            @Override
            public void onCustomNext(AppComResult comResult) {
                super.onCustomNext(comResult);
                if (comResult.bRetSuccess() && isViewAttached()) {
                    getV().showModifyDevNameSuccessView(newDevName);
                }
            }
        });
    }

    private boolean checkDevNameInput(String newDevName) {
        if (TextUtils.isEmpty(newDevName)) {
            getV().showMessage(R.string.input_device_name);
            return false;
        }
        return true;
    }
}
