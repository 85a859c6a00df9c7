/*
 * Presenter for picking a face channel; it only passes the model and view to the base presenter
 * and declares no behavior of its own.
 */
package com.taltalia.eye.device.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.device.contract.SelectFaceChannelContract;

public class SelectFaceChannelPresenter extends BasePresenter<SelectFaceChannelContract.Model, SelectFaceChannelContract.View> implements SelectFaceChannelContract.Presenter {

    public SelectFaceChannelPresenter(SelectFaceChannelContract.Model model, SelectFaceChannelContract.View view) {
        super(model, view);
    }
}
