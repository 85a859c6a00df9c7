/*
 * Loads the device list for channel selection through SdkDeviceCoreHelper.queryDeviceList. The
 * refresh flag is passed through unchanged, and the result arrives on the main thread, wrapped
 * with its status in AppComResult.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.SelectChannelContract;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SelectChannelModel extends BaseModel implements SelectChannelContract.Model {
    @Override
    public Observable<AppComResult<List<Device>>> queryDeviceList(boolean refresh) {
        return SdkDeviceCoreHelper.getInstance().queryDeviceList(refresh).observeOn(AndroidSchedulers.mainThread());
    }
}
