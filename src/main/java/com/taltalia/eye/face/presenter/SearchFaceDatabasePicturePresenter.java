/*
 * Backs the screen where a face is picked from a face database as the search sample. Faces load
 * page by page with an optional name filter. The presenter keeps the next offset, the running
 * query so it can be cancelled, and the device of the last query. On confirm, the chosen face's
 * picture is fetched from that device and stored with the entry in FaceDatabaseManager for the
 * later search steps. A list query must therefore have run before a confirm can do anything.
 */
package com.taltalia.eye.face.presenter;

import com.taltalia.eye.R;
import com.taltalia.eye.face.contract.SearchFaceDatabasePictureContract;
import com.taltalia.eye.face.entity.FaceSamplePicInfo;
import com.taltalia.eye.face.manager.FaceDatabaseManager;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Pages through the faces of one face database (optionally those with a name) and makes the chosen
 * face the sample of the capture search.
 */
public class SearchFaceDatabasePicturePresenter
        extends QvBasePresenter<SearchFaceDatabasePictureContract.Model, SearchFaceDatabasePictureContract.View>
        implements SearchFaceDatabasePictureContract.Presenter {
    /**
     * Faces per page; a full page keeps load-more on.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Device of the last list query. dealConfirmSelectFaceSampleInfo reads the picture from it and
     * does nothing while it is null.
     */
    private Device mDevice;
    /**
     * Offset of the next page, advanced only by successful pages, so a failed load-more repeats
     * the same request.
     */
    private int mNextStart;
    private Disposable mQueryDisposable;

    public SearchFaceDatabasePicturePresenter(SearchFaceDatabasePictureContract.Model model, SearchFaceDatabasePictureContract.View view) {
        super(model, view);
    }

    @Override
    public void queryFaceInfoList(final boolean isRefresh, Device device, int databaseIndex, String name) {
        if (device == null) {
            return;
        }
        mDevice = device;
        // A new query (a new name, or a refresh during a load) replaces the running one.
        cancelDisposable(mQueryDisposable);
        // Example: a refresh asks for faces 0 to 29, and after two full pages a load-more asks
        // from 60. The offset is not reset when the name changes, so only a refresh starts a new
        // name from 0.
        final int start = isRefresh ? 0 : mNextStart;
        getM().queryFaceInfoList(device.parseQvDevice(), databaseIndex, name, start, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<QvResult<List<QvFaceInfo>>>(this, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored at subscription so the next call's cancelDisposable reaches this
                        // query.
                        mQueryDisposable = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onCustomNext(QvResult<List<QvFaceInfo>> result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (result.getCode() != 0 || result.getResult() == null) {
                            getV().showQueryFaceInfoListFailView();
                            getV().showResult(result.getCode());
                            return;
                        }
                        List<QvFaceInfo> list = result.getResult();
                        // For example, start 30 with 30 faces gives 60, while start 60 with 7
                        // faces gives 67 and turns load-more off.
                        mNextStart = start + list.size();
                        getV().showQueryFaceInfoListSucceedView(isRefresh, list);
                        getV().setListLoadMoreEnable(list.size() >= PAGE_SIZE);
                        // Only an empty first page means there are no matches; an empty later page
                        // just ends the list.
                        if (isRefresh && list.isEmpty()) {
                            getV().showMessage(R.string.nodataerro);
                        }
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        // Besides the base handling, the fail view stops the list's pull
                        // indicators.
                        super.onCustomError(e);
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
    public void dealConfirmSelectFaceSampleInfo(final QvFaceInfo faceInfo) {
        if (faceInfo == null) {
            getV().showMessage(R.string.face_select_sample_tip);
            return;
        }
        // No list query has run yet, so there is no device to read the picture from.
        if (mDevice == null) {
            return;
        }
        // The search sends the picture itself, so it is fetched before going on.
        getM().queryFacePicture(mDevice.parseQvDevice(), faceInfo.getPicId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<QvResult<byte[]>>(this) {
                    @Override
                    public void onCustomNext(QvResult<byte[]> result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (result.getCode() != 0) {
                            getV().showResult(result.getCode());
                            return;
                        }
                        // The entry and its picture bytes are stored together; a phone photo is
                        // stored in the same place with no entry.
                        FaceDatabaseManager.setSelectSamplePicInfo(new FaceSamplePicInfo(faceInfo, result.getResult()));
                        getV().jumpToSelectFilterParamView();
                    }
                });
    }
}
