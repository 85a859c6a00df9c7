/*
 * Connects the share list screen to FriendsAllShareModel in one of two modes, chosen with setMode
 * before getShareList. Each action shows loading and calls the model. On success it reloads the
 * list so the screen matches the cloud; on failure it shows the message for the code. The mode is
 * read when a request starts and checked again when its answer arrives.
 */
package com.taltalia.eye.share.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;
import com.taltalia.eye.share.contract.FriendsAllShareContract;
import com.taltalia.eye.share.entity.ShareInfo;
import com.taltalia.publico.common.LoadListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Guard mode lists the shares of the own devices (remark, remove); otherwise the devices shared
 * with this account (accept, delete).
 */
public class FriendsAllSharePresenter extends BasePresenter<FriendsAllShareContract.Model, FriendsAllShareContract.View> implements FriendsAllShareContract.Presenter {
    /**
     * True lists the shares of own devices; the screen sets it before the first load.
     */
    private boolean mIsGuardMode = true;

    public FriendsAllSharePresenter(FriendsAllShareContract.Model model, FriendsAllShareContract.View view) {
        super(model, view);
    }

    @Override
    public void setMode(boolean isGuardMode) {
        mIsGuardMode = isGuardMode;
    }

    public boolean isGuardMode() {
        return mIsGuardMode;
    }

    @Override
    public void getShareList() {
        getV().showRefresh(true);
        // Captured so the answer can be compared with the mode that is current when it arrives.
        // Example: a load started in guard mode and answered after a switch to the received list
        // is dropped, and the newer request fills the list.
        final boolean guardMode = mIsGuardMode;
        LoadListener<List<ShareInfo>> listener = result -> {
            // A reply for the mode left meanwhile is dropped.
            if (!isViewAttached() || guardMode != mIsGuardMode) return;
            getV().showRefresh(false);
            if (result.getCode() != 0) {
                showFailure(result.getCode());
                return;
            }
            getV().showShareList(result.getResult());
        };
        if (guardMode) {
            getM().getShareToList(listener);
        } else {
            getM().getShareFormList(listener);
        }
    }

    @Override
    public void acceptShare(ShareInfo shareInfo) {
        getV().showLoading();
        getM().acceptShare(shareInfo, code -> {
            if (!isViewAttached()) return;
            getV().hideLoading();
            if (code != 0) {
                showFailure(code);
                return;
            }
            getV().showMessage(R.string.share_accept_success);
            // Reloads so the accepted device moves from waiting to accepted.
            getShareList();
        });
    }

    @Override
    public void modifyRemark(User user, String memoname) {
        getV().showLoading();
        getM().modifyRemark(user, memoname, code -> {
            if (!isViewAttached()) return;
            getV().hideLoading();
            if (code != 0) {
                showFailure(code);
                return;
            }
            // The remark is written into the shown User at once, so it appears without waiting for
            // a reload.
            user.setMemoName(memoname);
            getV().showRemarkModifySuccess();
        });
    }

    @Override
    public void removeShare(ShareInfo shareInfo) {
        if (!mIsGuardMode) {
            // A device shared with me goes by deleting it from my devices.
            getM().deleteDevice(new DeviceCard(shareInfo.getDevice()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CustomObserver<AppComResult>(this) {
                        @Override
                        public void onCustomNext(AppComResult result) {
                            super.onCustomNext(result);
                            // The list is reloaded only when the delete succeeded and the view is
                            // still there.
                            if (isViewAttached() && result.bRetSuccess()) getShareList();
                        }
                    });
            return;
        }
        getV().showLoading();
        getM().removeShare(shareInfo, code -> {
            if (!isViewAttached()) return;
            getV().hideLoading();
            if (code != 0) {
                showFailure(code);
                return;
            }
            getV().showMessage(R.string.delete_succeed);
            getShareList();
        });
    }

    /**
     * Turns an SDK code into its message for the user.
     */
    private void showFailure(int code) {
        getV().showMessage(QvSdkErrorUtil.getMsgByErrorCode(code));
    }
}
