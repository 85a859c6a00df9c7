/*
 * Starts a LAN device search through the model and reports the result. An empty result is
 * explained by a message chosen from the current Wi-Fi state, and the empty-state view is switched
 * to match.
 */
package com.taltalia.eye.device.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.SearchOnlineDevContract;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.util.NetworkUtils;

import java.util.List;

public class SearchOnlineDevPresenter extends BasePresenter<SearchOnlineDevContract.Model, SearchOnlineDevContract.View> implements SearchOnlineDevContract.Presenter {

    public SearchOnlineDevPresenter(SearchOnlineDevContract.Model model, SearchOnlineDevContract.View view) {
        super(model, view);
    }

    @Override
    public void searchLanOnlineDevice() {
        getM().searchLanOnlineDevice(new LoadListenerImpl<List<Device>, Integer>() {
            @Override
            public void onSuccess(List<Device> lanOnlineDeviceList) {
                super.onSuccess(lanOnlineDeviceList);
                if (isViewAttached()) {
                    getV().hideLoading();
                    getV().showLanOnlineDeviceListView(lanOnlineDeviceList);
                    getV().showNothing(false);
                    if (lanOnlineDeviceList != null && lanOnlineDeviceList.size() > 0) {
                        getV().showNothing(false);
                    } else {
                        // With Wi-Fi connected, an empty result means no devices answered. Without
                        // Wi-Fi, the no-wifi message is shown instead.
                        if (NetworkUtils.isWifiConnected(getContext())) {
                            getV().showMessage(R.string.device_lan_no_device);
                        } else {
                            getV().showMessage(R.string.device_search_lan_dev_no_wifi);
                        }
                        getV().showNothing(true);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode) {
                super.onFail(errorCode);
                if (isViewAttached()) {
                    getV().hideLoading();
                    getV().showMessage(R.string.device_search_lan_dev_no_wifi);
                }
            }
        });
    }
}
