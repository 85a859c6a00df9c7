/*
 * Presenter for adding a device by its uid; it only passes the model and view to the base
 * presenter and adds no behavior of its own.
 */
package com.taltalia.eye.device.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.device.contract.AddDeviceByUidContract;

public class AddDeviceByUidPresenter extends BasePresenter<AddDeviceByUidContract.Model, AddDeviceByUidContract.View> implements AddDeviceByUidContract.Presenter{

    public AddDeviceByUidPresenter(AddDeviceByUidContract.Model model, AddDeviceByUidContract.View view) {
        super(model, view);
    }
}
