/*
 * Declares the view, presenter and model roles for the screen that lists device shares. The view
 * receives the list, refresh state and prompts; the presenter exposes the mode switch and the user
 * actions; the model does the loading and the changes.
 */
package com.taltalia.eye.share.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.share.entity.ShareInfo;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;

import io.reactivex.Observable;

import java.util.List;

public interface FriendsAllShareContract {
    interface View extends IView {
        void showShareList(List<ShareInfo> list);
        void showRemarkModifySuccess();
        void showRefresh(Boolean show);
        void showOperateSharedDeviceDialog(ShareInfo shareInfo);
    }

    interface Presenter extends IPresenter {
        void setMode(boolean isGuardMode);
        void getShareList();
        void acceptShare(ShareInfo shareInfo);
        void modifyRemark(User user, String memoname);
        void removeShare(ShareInfo shareInfo);
    }

    interface Model extends IModel {
        /**
         * Two list sources exist, both returned asynchronously through LoadListener; device
         * deletion alone is exposed as an RxJava Observable instead of a callback.
         */
        void getShareToList(LoadListener<List<ShareInfo>> listener);
        void getShareFormList(LoadListener<List<ShareInfo>> listener);
        void acceptShare(ShareInfo shareInfo, SimpleLoadListener listener);
        void modifyRemark(User user, String memoname, SimpleLoadListener listener);
        void removeShare(ShareInfo shareInfo, SimpleLoadListener listener);
        Observable<AppComResult> deleteDevice(DeviceCard deviceCard);
    }


}
