/*
 * Declares the model, view and presenter roles for the main screen. The presenter reloads the
 * device list and offers pending shares to the view. It also forwards an accept or reject decision
 * to the model, which reports back through a SimpleLoadListener.
 */
package com.taltalia.eye.main.contract;

import android.content.Context;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.share.entity.card.DeviceShareCard;
import com.taltalia.publico.common.SimpleLoadListener;

public interface MainContract {
    interface Model extends IModel {
      void setDeviceShareStatus(String devId, boolean isAccept, SimpleLoadListener callback);
    }

    interface View extends IView {
        void  refresh();

        void showNewDeviceShareDialog(Context context, DeviceShareCard card);

    }

    interface Presenter extends IPresenter {
        void  refreshDevListAndCheckNewShare();

        void setDeviceShareStatus(String devId, boolean isAccept);

    }
}
