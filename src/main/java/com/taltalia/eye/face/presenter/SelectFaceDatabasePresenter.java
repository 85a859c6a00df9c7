/*
 * Starts a capture search from one of two sample sources. It lists the device's face databases so
 * the view can pick one to search in. Otherwise it reads a photo picked on the phone into bytes.
 * Those bytes become the selected sample in FaceDatabaseManager with no database entry attached,
 * and the view moves to the filter screen.
 */
package com.taltalia.eye.face.presenter;

import android.net.Uri;

import com.taltalia.eye.R;
import com.taltalia.eye.face.contract.SelectFaceDatabaseContract;
import com.taltalia.eye.face.entity.FaceSamplePicInfo;
import com.taltalia.eye.face.manager.FaceDatabaseManager;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Gives the face databases to search a sample in, or makes a photo of the phone the sample.
 */
public class SelectFaceDatabasePresenter
        extends QvBasePresenter<SelectFaceDatabaseContract.Model, SelectFaceDatabaseContract.View>
        implements SelectFaceDatabaseContract.Presenter {

    public SelectFaceDatabasePresenter(SelectFaceDatabaseContract.Model model, SelectFaceDatabaseContract.View view) {
        super(model, view);
    }

    @Override
    public void queryFaceDatabaseList(Device device) {
        getM().queryFaceDatabaseList(device.parseQvDevice())
                .subscribe(new CustomObserver<QvResult<List<QvFaceDatabase>>>(this) {
                    @Override
                    public void onCustomNext(QvResult<List<QvFaceDatabase>> result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A nonzero code is shown as the device's answer, and the view gets no
                        // database list.
                        if (result.getCode() != 0) {
                            getV().showResult(result.getCode());
                            return;
                        }
                        getV().showFaceDatabaseListView(result.getResult());
                    }
                });
    }

    @Override
    public void dealSelectFacePhoto(Uri uri) {
        getM().readFacePhoto(uri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<byte[]>(this, false, true) {
                    @Override
                    public void onCustomNext(byte[] data) {
                        // A detached view stores nothing, so the sample never changes without the
                        // screen moving on.
                        if (!isViewAttached()) {
                            return;
                        }
                        // The null entry marks a phone photo; a sample picked from a database
                        // stores its entry in the same place.
                        FaceDatabaseManager.setSelectSamplePicInfo(new FaceSamplePicInfo(null, data));
                        getV().jumpToSelectFilterParamView();
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        // The loading is closed here and no sample is stored, so an earlier
                        // selection stays as it was.
                        if (isViewAttached()) {
                            getV().hideLoading();
                            getV().showMessage(R.string.face_photo_read_fail);
                        }
                    }
                });
    }
}
