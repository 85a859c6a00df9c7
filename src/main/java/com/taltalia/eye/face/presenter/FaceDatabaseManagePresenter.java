/*
 * Drives the face database screen. The database list comes first; once the view has a database, it
 * asks for that database's faces page by page. The presenter keeps the offset of the next page and
 * the handle of the running page query, so each new request cancels the one before it. Row
 * pictures go through FacePictureObserver. A photo picked on the phone is turned by the model into
 * a file path, and that path opens the add screen.
 */
package com.taltalia.eye.face.presenter;

import android.net.Uri;

import com.taltalia.eye.R;
import com.taltalia.eye.face.contract.FaceDatabaseManageContract;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Lists a device's face databases and pages through the faces of one; turns a picked photo into
 * a file for the add screen.
 */
public class FaceDatabaseManagePresenter
        extends QvBasePresenter<FaceDatabaseManageContract.Model, FaceDatabaseManageContract.View>
        implements FaceDatabaseManageContract.Presenter {
    /**
     * Number of faces asked for per page; a page this full is taken to mean more may follow.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Offset of the first face not yet loaded. It is set only by a successful page, so a failed
     * load-more repeats the same offset.
     */
    private int mNextStart;
    /**
     * Handle of the page query in flight; cancelling it keeps a stale page from reaching the view.
     */
    private Disposable mQueryDisposable;

    public FaceDatabaseManagePresenter(FaceDatabaseManageContract.Model model, FaceDatabaseManageContract.View view) {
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
                        // A nonzero code is the device's refusal; it is shown as a message and the
                        // view gets no database list.
                        if (result.getCode() != 0) {
                            getV().showResult(result.getCode());
                            return;
                        }
                        getV().showFaceDatabaseListView(result.getResult());
                    }
                });
    }

    @Override
    public void queryFaceInfoList(final boolean isRefresh, Device device, int databaseIndex) {
        // A refresh (or another database) replaces the running query.
        cancelDisposable(mQueryDisposable);
        // Example: with mNextStart at 60, a load-more asks for faces 60 to 89; a refresh always
        // asks from 0.
        final int start = isRefresh ? 0 : mNextStart;
        getM().queryFaceInfoList(device.parseQvDevice(), databaseIndex, start, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<QvResult<List<QvFaceInfo>>>(this, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored when the subscription starts, so the next call's cancelDisposable
                        // can reach this query.
                        mQueryDisposable = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onCustomNext(QvResult<List<QvFaceInfo>> result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A null list is treated like a refusal, since the offset below needs the
                        // list's size.
                        if (result.getCode() != 0 || result.getResult() == null) {
                            getV().showQueryFaceInfoListFailView();
                            getV().showResult(result.getCode());
                            return;
                        }
                        List<QvFaceInfo> list = result.getResult();
                        // Counts what actually arrived: a page of 30 from 60 moves the offset to
                        // 90, and a short page of 12 moves it to 72.
                        mNextStart = start + list.size();
                        getV().showQueryFaceInfoListSucceedView(isRefresh, list);
                        // A short page means the end was reached, so pull-to-load is turned off. A
                        // full page leaves it on even if nothing follows; the next load then
                        // returns an empty page and turns it off.
                        getV().setListLoadMoreEnable(list.size() >= PAGE_SIZE);
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        super.onCustomError(e);
                        // After the base handling, the fail view stops the list's refresh or load
                        // indicator so it does not keep spinning.
                        if (isViewAttached()) {
                            getV().showQueryFaceInfoListFailView();
                        }
                    }

                    @Override
                    public void onNetworkUnavailable() {
                        if (isViewAttached()) {
                            getV().showQueryFaceInfoListFailView();
                        }
                    }
                });
    }

    @Override
    public void queryFacePicture(QvDevice device, int picId, LoadListener<byte[], Integer> loadListener) {
        getM().queryFacePicture(device, picId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FacePictureObserver(this, loadListener));
    }

    @Override
    public void saveFacePhoto(Uri uri) {
        // The model emits a file path for the picked content, and that path is what the add screen
        // is given.
        getM().saveFacePhoto(uri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<String>(this, false, true) {
                    @Override
                    public void onCustomNext(String path) {
                        if (isViewAttached()) {
                            getV().jumpToAddFaceInfoView(path);
                        }
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        // The loading is closed here before the failure message, and no entry
                        // screen opens.
                        if (isViewAttached()) {
                            getV().hideLoading();
                            getV().showMessage(R.string.face_photo_read_fail);
                        }
                    }
                });
    }
}
