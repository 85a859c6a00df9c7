/*
 * Declares the MVP contract for searching the local network for online devices. The model delivers
 * results through a LoadListener typed with a device list and an Integer. The view either shows
 * the list or toggles showNothing.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;

import java.util.List;

public interface SearchOnlineDevContract {
    interface Model extends IModel {
        /**
         * This LoadListener is the eye.publico.listener one with two type parameters, not the
         * single-parameter publico.common one used in DevImportLoginContract.
         */
        void searchLanOnlineDevice(LoadListener<List<Device>, Integer> loadListener);
    }

    interface View extends IView {
        void showNothing(boolean isShow);

        void showLanOnlineDeviceListView(List<Device> onlineDeviceList);
    }

    interface Presenter extends IPresenter {
        void searchLanOnlineDevice();
    }
}
