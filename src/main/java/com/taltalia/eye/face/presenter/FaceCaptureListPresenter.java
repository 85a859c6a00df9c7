/*
 * Feeds the capture result screen: the captures stored by the last sample search go to the view on
 * request. Each row's picture is fetched from the device when the list asks for it, and the bytes
 * or a failure code go back to that row's loader on the main thread.
 */
package com.taltalia.eye.face.presenter;

import com.taltalia.eye.face.contract.FaceCaptureListContract;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.publico.entity.QvDevice;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shows the captures of the last sample search and fetches their pictures.
 */
public class FaceCaptureListPresenter
        extends QvBasePresenter<FaceCaptureListContract.Model, FaceCaptureListContract.View>
        implements FaceCaptureListContract.Presenter {

    public FaceCaptureListPresenter(FaceCaptureListContract.Model model, FaceCaptureListContract.View view) {
        super(model, view);
    }

    @Override
    public void queryFaceCaptureList() {
        if (isViewAttached()) {
            getV().showFaceCaptureListView(getM().getFaceCaptureList());
        }
    }

    @Override
    public void queryFacePicture(QvDevice device, int picId, LoadListener<byte[], Integer> loadListener) {
        // Every row gets its own query, and FacePictureObserver opens no loading dialog, so many
        // rows can load at once.
        getM().queryFacePicture(device, picId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FacePictureObserver(this, loadListener));
    }
}
