/*
 * Drives the share screen of one own device. Each action shows loading and calls the model; when
 * the answer arrives it hides loading and shows either the error text for the code or the result.
 * Every callback first checks that the view is still attached, since answers can arrive after the
 * screen has closed.
 */
package com.taltalia.eye.share.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;
import com.taltalia.eye.share.contract.DeviceShareManageContract;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;

public class DeviceShareManagePresenter extends BasePresenter<DeviceShareManageContract.Model, DeviceShareManageContract.View> implements DeviceShareManageContract.Presenter {

    public DeviceShareManagePresenter(DeviceShareManageContract.Model model, DeviceShareManageContract.View view) {
        super(model, view);
    }

    @Override
    public void shareDevice(String uId, String account) {
        getV().showLoading();
        getM().shareDevice(uId, account, code -> {
            // Once the view has detached, the answer is dropped.
            if (!isViewAttached()) return;
            getV().hideLoading();
            if (code != 0) {
                getV().showMessage(QvSdkErrorUtil.getMsgByErrorCode(code));
                return;
            }
            getV().showShareDeviceSucceedView();
        });
    }

    /**
     * The link carries the invite code, the owner's account and the app's OEM id, which the
     * receiving app checks (DeviceHelper.getShareInfo).
     */
    @Override
    public void getShareLink(String uId) {
        getV().showLoading();
        getM().getShareCode(uId, result -> {
            if (!isViewAttached()) return;
            getV().hideLoading();
            if (result.getCode() != 0) {
                getV().showMessage(QvSdkErrorUtil.getMsgByErrorCode(result.getCode()));
                return;
            }
            // The owner is the account saved for the signed-in user, and it is also passed to
            // generateShareUrl.
            String account = SpUtil.getInstance().getAccount();
            DeviceShareInfo info = new DeviceShareInfo();
            info.setUid(uId);
            info.setShareCode(result.getResult());
            info.setOwnerId(account);
            // Only the first entry of a comma-separated OEM id goes into the link; for "a,b" the
            // link carries "a".
            info.setOemId(SDKVariates.OEM_ID == null ? null : SDKVariates.OEM_ID.split(",")[0]);
            // The type records whether the app runs in no-login mode (1) or with an account (0).
            info.setType(SDKConfig.isNoLoginMode() ? 1 : 0);
            getV().showShareLink(DeviceHelper.getInstance().generateShareUrl(info, account));
        });
    }
}
