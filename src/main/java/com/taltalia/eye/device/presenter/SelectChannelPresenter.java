/*
 * Loads the device list, from the server or locally depending on the flag, for picking a channel.
 * It applies the same loading rules as the device management list, and a successful result also
 * hides loading after the list is shown.
 */
package com.taltalia.eye.device.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.device.contract.SelectChannelContract;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.core.common.SdkLocalRet;

import java.util.List;

public class SelectChannelPresenter extends BasePresenter<SelectChannelContract.Model, SelectChannelContract.View> implements SelectChannelContract.Presenter {

    public SelectChannelPresenter(SelectChannelContract.Model model, SelectChannelContract.View view) {
        super(model, view);
    }

    @Override
    public void queryDeviceList(boolean getServerData) {
        getM().queryDeviceList(getServerData).subscribe(new CustomObserver<AppComResult<List<Device>>>(this) {
            @Override
            public void onCustomNext(AppComResult<List<Device>> result) {
                super.onCustomNext(result);
                // A local result that has data hides loading. A successful result also hides it
                // after the list is shown. A failure hides it unless the local result is
                // ERR_DEV_LOCAL_DEV_LIST_NO_DATA, which leaves loading visible.
                if (result.getLocalRet() == SdkLocalRet.RET_DEV_LOCAL_DEV_LIST_HAS_DATA && isViewAttached()) {
                    getV().hideLoading();
                }
                if (result.bRetSuccess()) {
                    if (isViewAttached()) {
                        getV().showQueryDeviceListSucceedView(result.getRespData());
                        getV().hideLoading();
                    }
                } else {
                    if (result.getLocalRet() != SdkLocalRet.ERR_DEV_LOCAL_DEV_LIST_NO_DATA && isViewAttached()) {
                        getV().hideLoading();
                    }
                }
            }
        });
    }
}
