/*
 * Declares the MVP contract for adding a device. Model operations return RxJava Observables, so
 * results arrive asynchronously to whoever subscribes. The view gets one of two outcomes: success
 * with the DeviceCard, or an unsupported-device notice.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.card.DeviceCard;

import io.reactivex.Observable;

public interface AddDeviceContract {

    interface Model extends IModel {
        Observable<Boolean> addDevice(DeviceCard deviceCard);

        /**
         * Emits a DeviceCard, so the caller receives a card back rather than a simple flag.
         */
        Observable<DeviceCard> queryDevAbilityAndChannelNum(DeviceCard deviceCard);

        Observable<Boolean> queryServerDeviceList();

        /**
         * Bind state comes back as an Integer code rather than a boolean.
         */
        Observable<Integer> queryDevBindState(String uId, boolean isHsCloudDev);

        Observable<Integer> queryDevOnlineState(String uId);
    }

    interface View extends IView {
        void showAddDeviceSucceedView(DeviceCard deviceCard);

        void showAddUnsupportDeviceView();
    }

    interface Presenter extends IPresenter {
        void addDevice(DeviceCard deviceCard);
    }
}
