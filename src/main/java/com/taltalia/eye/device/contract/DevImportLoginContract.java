/*
 * Declares the MVP contract for logging into an account and listing its devices for import. The
 * model reports through a LoadListener callback instead of an Observable. The view receives the
 * account name, one importability flag and an ArrayList of ImportDeviceInfo.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.device.entity.ImportDeviceInfo;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.entity.QvDevice;

import java.util.ArrayList;
import java.util.List;

public interface DevImportLoginContract {
    interface Model extends IModel {
        /**
         * Username and password are passed straight through, and the device list comes back on
         * loadListener typed as a List of QvDevice.
         */
        void loginAndQueryHsDevList(String username, String password, LoadListener<List<QvDevice>> loadListener);
    }

    interface View extends IView {
        void jumpToImportDevList(String accountName, boolean isAbleImport, ArrayList<ImportDeviceInfo> importDevList);
    }

    interface Presenter extends IPresenter {
        void loginAndQueryHsDevList(String username, String password);
    }
}
