/*
 * Passes a username and password to the SDKVariates compat manager to log in and fetch that
 * account's device list, with a fixed false third argument. Results come back only through the
 * listener.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.DevImportLoginContract;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;

import java.util.List;

public class DevImportLoginModel extends BaseModel implements DevImportLoginContract.Model {
    @Override
    public void loginAndQueryHsDevList(String username, String password, LoadListener<List<QvDevice>> listener) {
        SDKVariates.getCompatManager().getDeviceList(username, password, false, listener);
    }
}
