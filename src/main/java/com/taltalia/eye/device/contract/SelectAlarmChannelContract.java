/*
 * Reuses the channel-selection model and presenter unchanged and gives the view only the
 * device-list success callback, dropping the count and limit callbacks.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.Device;

import java.util.List;

public interface SelectAlarmChannelContract {

    interface Model extends SelectChannelContract.Model { }

    interface View extends IView {
        void showQueryDeviceListSucceedView(List<Device> deviceList);
    }

    interface Presenter extends SelectChannelContract.Presenter { }
}
