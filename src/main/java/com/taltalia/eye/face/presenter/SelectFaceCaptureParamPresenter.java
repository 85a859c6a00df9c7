/*
 * Sends the sample search to the device. On success it refills the capture list kept in
 * FaceDatabaseManager, which the capture result screen later shows. The view only moves on when
 * that list is not empty.
 */
package com.taltalia.eye.face.presenter;

import com.taltalia.eye.R;
import com.taltalia.eye.face.contract.SelectFaceCaptureParamContract;
import com.taltalia.eye.face.manager.FaceDatabaseManager;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceSearchPictureParam;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Runs the face capture search on the device and keeps its results for the result list.
 */
public class SelectFaceCaptureParamPresenter
        extends QvBasePresenter<SelectFaceCaptureParamContract.Model, SelectFaceCaptureParamContract.View>
        implements SelectFaceCaptureParamContract.Presenter {

    public SelectFaceCaptureParamPresenter(SelectFaceCaptureParamContract.Model model, SelectFaceCaptureParamContract.View view) {
        super(model, view);
    }

    @Override
    public void searchFaceCaptureBySample(Device device, QvFaceSearchPictureParam param) {
        // The param is sent as the view built it, and parseQvDevice is called on device directly,
        // so device must not be null.
        getM().searchFaceCapture(device.parseQvDevice(), param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<QvResult<List<QvFaceCaptureInfo>>>(this) {
                    @Override
                    public void onCustomNext(QvResult<List<QvFaceCaptureInfo>> result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A refusal leaves the stored list from the previous search untouched.
                        if (result.getCode() != 0) {
                            getV().showResult(result.getCode());
                            return;
                        }
                        List<QvFaceCaptureInfo> captureList = FaceDatabaseManager.getFaceCaptureList();
                        // The shared list is emptied and refilled in place rather than replaced,
                        // so holders of that list object see the new results. A null result leaves
                        // it empty.
                        captureList.clear();
                        if (result.getResult() != null) {
                            captureList.addAll(result.getResult());
                        }
                        // When nothing matches, a message is shown and the user stays on this
                        // screen to change the filters.
                        if (captureList.isEmpty()) {
                            getV().showMessage(R.string.nodataerro);
                            return;
                        }
                        getV().showSearchFaceCaptureSucceedView();
                    }
                });
    }
}
