/*
 * Declares the MVP contract for renaming a nickname: the presenter gets the new name and a
 * DeviceCard, the model applies it through a SimpleLoadListener, and the view shows the accepted
 * name.
 */
package com.taltalia.eye.account.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.publico.common.SimpleLoadListener;

public interface UserNickNameModifyContract {

    interface View extends IView {
        void showModifyNickNameSuccessView(String nickName);
    }

    interface Model extends IModel {
        void modifyNickName(String nickName, SimpleLoadListener listener);
    }

    interface Presenter extends IPresenter {
        void modifyNickName(String nickName, DeviceCard deviceCard);
    }
}
