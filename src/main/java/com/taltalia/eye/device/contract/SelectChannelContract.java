/*
 * Declares the MVP contract for choosing device channels. The model queries the device list,
 * optionally online only. The view shows the list, the current selection count and a tip when a
 * limit is exceeded.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Device;

import io.reactivex.Observable;

import java.util.List;

public interface SelectChannelContract {

    interface Model extends IModel {
        Observable<AppComResult<List<Device>>> queryDeviceList(boolean onlyOnline);
    }

    interface View extends IView {
        void showQueryDeviceListSucceedView(List<Device> deviceList);

        void showSelectChannelNumView(int selectedNum);

        /**
         * Receives the limit value itself, so the tip can state the number.
         */
        void showExceedNumLimitTip(int defaultCallNumLimit);
    }

    interface Presenter extends IPresenter {
        void queryDeviceList(boolean onlyOnline);
    }
}
