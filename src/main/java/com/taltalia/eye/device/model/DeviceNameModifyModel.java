/*
 * Renames a device by passing its DeviceCard to SdkDeviceCoreHelper.modifyDeviceName and
 * delivering the result on the main thread. The new name is whatever devName the card holds.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.DevNameModifyContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeviceNameModifyModel extends BaseModel implements DevNameModifyContract.Model{
    @Override
    public Observable<AppComResult> modifyDeviceName(DeviceCard deviceCard) {
        return SdkDeviceCoreHelper.getInstance().modifyDeviceName(deviceCard).observeOn(AndroidSchedulers.mainThread());
    }
}
