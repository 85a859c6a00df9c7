/*
 * Accepts a device offered by a share code in two steps: the model redeems the code, and only
 * after that succeeds is the device list reloaded. Loading stays shown across both steps. It is
 * hidden here on a failed redeem, and otherwise by the view in showAcceptShareSucceedView.
 */
package com.taltalia.eye.share.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;
import com.taltalia.eye.share.contract.ShareAcceptContract;
import com.taltalia.eye.share.entity.DeviceShareInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Redeems the share code, then reloads the cloud device list so the device shows up.
 */
public class ShareAcceptPresenter extends BasePresenter<ShareAcceptContract.Model, ShareAcceptContract.View> implements ShareAcceptContract.Presenter {

    public ShareAcceptPresenter(ShareAcceptContract.Model model, ShareAcceptContract.View view) {
        super(model, view);
    }

    @Override
    public void acceptShare(DeviceShareInfo shareInfo) {
        getV().showLoading();
        getM().acceptShare(shareInfo, code -> {
            if (!isViewAttached()) return;
            // On a failed redeem nothing is reloaded and the screen stays open for another try.
            if (code != 0) {
                getV().hideLoading();
                getV().showMessage(QvSdkErrorUtil.getMsgByErrorCode(code));
                return;
            }
            // The share stands even if the reload fails; the list catches up on its next refresh.
            getM().queryDeviceList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CustomObserver<AppComResult<List<Device>>>(this) {
                        @Override
                        public void onCustomNext(AppComResult<List<Device>> result) {
                            // Success is shown whatever the reload returned, because the share was
                            // already accepted.
                            if (isViewAttached()) getV().showAcceptShareSucceedView();
                        }

                        @Override
                        public void onCustomError(Throwable e) {
                            super.onCustomError(e);
                            if (isViewAttached()) getV().showAcceptShareSucceedView();
                        }
                    });
        });
    }
}
