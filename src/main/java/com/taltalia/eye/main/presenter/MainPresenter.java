/*
 * Drives the main screen's device list and its incoming device shares. Accepting or rejecting a
 * share goes through the model. On success the presenter queries the device list on an IO thread.
 * Back on the main thread it refreshes the view and, if DeviceManager holds shares awaiting
 * acceptance, opens a dialog for the first one in status 0. Each callback checks that the view is
 * still attached before it touches it.
 */
package com.taltalia.eye.main.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.main.contract.MainContract;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;
import com.taltalia.eye.share.entity.card.DeviceShareCard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainPresenter extends BasePresenter<MainContract.Model, MainContract.View> implements MainContract.Presenter {
    public MainPresenter(MainContract.Model model, MainContract.View mView) {
        super(model, mView);
    }

    public void setDeviceShareStatus(String devId, boolean isAccept) {
        getV().showLoading();
        // The listener receives an error code. A code of 0 chains into
        // refreshDevListAndCheckNewShare, which shows the loading state again while the list
        // reloads. Any other code is turned into text by QvSdkErrorUtil and shown as a message.
        getM().setDeviceShareStatus(devId,isAccept,errorResult -> {
            if (!isViewAttached()){
                return;
            }
            getV().hideLoading();
            if (errorResult != 0){
                String errDesc = QvSdkErrorUtil.getMsgByErrorCode(errorResult);
                getV().showMessage(errDesc);
            } else {
                refreshDevListAndCheckNewShare();
            }
        });
    }
    @Override
    public void refreshDevListAndCheckNewShare() {
        // Returns early when the view is detached, so no loading indicator is started for a screen
        // that is gone.
        if (!isViewAttached()){
            return;
        }
        this.getV().showLoading();
        SdkDeviceCoreHelper.getInstance().queryDeviceList(false,false).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CustomObserver<AppComResult<List<Device>>>(this) {
                            @Override
                            public void onCustomNext(AppComResult<List<Device>> listAppComResult) {
                                super.onCustomNext(listAppComResult);
                                // The result may arrive after the screen closed, so the view is
                                // checked again before it is refreshed.
                                if (!isViewAttached()) return;
                                getV().refresh();
                                getV().hideLoading();
                                if (DeviceManager.getWaitAcceptShareDevList().size() <= 0) {
                                    return;
                                }
                                // show the dialog for the first share still in status 0
                                for (Device device: DeviceManager.getWaitAcceptShareDevList()) {
                                    if (device.getShareStatus() == 0) {
                                        getV().showNewDeviceShareDialog(getContext(), new DeviceShareCard(device));
                                        break;
                                    }
                                }
                            }
                        });
    }
}
