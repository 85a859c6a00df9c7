/*
 * Declares the MVP contract for renaming a device. The presenter takes the new name and the card,
 * the model's Observable emits an AppComResult, and the view is told the new name.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;

import io.reactivex.Observable;

public interface DevNameModifyContract {
    interface Model extends IModel {
        /**
         * There is no separate name argument, so whatever name the model sends has to be read from
         * the card.
         */
        Observable<AppComResult> modifyDeviceName(DeviceCard deviceCard);
    }

    interface View extends IView {
        void showModifyDevNameSuccessView(String newName);

    }

    interface Presenter extends IPresenter {
        void modifyDeviceName(String newName, DeviceCard deviceCard);
    }
}
