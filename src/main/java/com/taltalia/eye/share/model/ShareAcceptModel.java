/*
 * Gives ShareAcceptPresenter two steps: redeeming a share code through QvShareSDK, then an
 * observable that reloads the device list so the accepted device can be shown.
 */
package com.taltalia.eye.share.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.eye.share.contract.ShareAcceptContract;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.openapi.QvShareSDK;
import com.taltalia.publico.common.SimpleLoadListener;

import io.reactivex.Observable;

import java.util.List;

public class ShareAcceptModel extends BaseModel implements ShareAcceptContract.Model {
    @Override
    public void acceptShare(DeviceShareInfo shareInfo, SimpleLoadListener listener) {
        // The device id, the owner's account and the code all come from the parsed share link or
        // QR code; the SDK answers with a code.
        QvShareSDK.getInstance().acceptShareByCode(shareInfo.getUid(), shareInfo.getOwnerId(), shareInfo.getShareCode(), listener);
    }

    /**
     * The cloud list only, so the accepted device is in DeviceManager afterwards.
     */
    @Override
    public Observable<AppComResult<List<Device>>> queryDeviceList() {
        return SdkDeviceCoreHelper.getInstance().queryDeviceList(false, false);
    }
}
