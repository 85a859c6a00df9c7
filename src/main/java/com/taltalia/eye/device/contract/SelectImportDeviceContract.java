/*
 * Declares the MVP contract for choosing which listed devices to import. The presenter receives
 * the list through setImportDevList, toggles single or all selection, and runs the import. It has
 * model Observables for bind state and adding. The view shows the list, the account name and the
 * select-all state, and gets a summary string at the end.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.ImportDeviceInfo;
import com.taltalia.eye.device.entity.card.DeviceCard;

import io.reactivex.Observable;

import java.util.List;

public interface SelectImportDeviceContract {
    interface Model extends IModel {
        /**
         * isHsCloudDev is passed through to the bind state query.
         */
        Observable<Integer> queryDevBindState(String uId, boolean isHsCloudDev);

        Observable<Boolean> addDevice(DeviceCard deviceCard);
    }

    interface View extends IView {
        void showImportDevList(List<ImportDeviceInfo> importDevList);

        void showAccountName(String accountName);

        void showAllSelectState(boolean isSelect);

        void initImportDevAdapter(List<ImportDeviceInfo> importDevList);

        void initBottomButton(boolean isKeepActiveClickState);

        void backDevListView();

        void jumpToShowImportResult(String importSummary);
    }

    interface Presenter extends IPresenter {
        void setImportDevList(List<ImportDeviceInfo> devList);

        /**
         * pos is a position in the import list that the presenter receives from setImportDevList.
         */
        void switchSelectState(int pos);

        void switchAllSelectState();

        void importDevList();
    }
}
