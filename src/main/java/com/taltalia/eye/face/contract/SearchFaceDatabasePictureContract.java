/*
 * Contract for picking a sample face from one face database. The view lists entries page by page,
 * filtered by name, and loads their pictures through its FacePictureLoader role. A confirmed face
 * goes to the presenter, and the view then moves on to the filter screen.
 */
package com.taltalia.eye.face.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.face.listener.FacePictureLoader;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for picking a sample face from one face database.
 */
public interface SearchFaceDatabasePictureContract {
    interface Model extends IModel {
        /**
         * name narrows the entries; start and count select one page.
         */
        Observable<QvResult<List<QvFaceInfo>>> queryFaceInfoList(QvDevice device, int databaseIndex, String name, int start, int count);

        Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId);
    }

    interface View extends IView, FacePictureLoader {
        /**
         * Builds the adapter with the first list.
         */
        void initFaceInfoAdapter(List<QvFaceInfo> list);

        /**
         * Receives one page of entries together with the refresh flag.
         */
        void showQueryFaceInfoListSucceedView(boolean isRefresh, List<QvFaceInfo> list);

        void showQueryFaceInfoListFailView();

        void setListLoadMoreEnable(boolean isEnable);

        /**
         * Opens the capture-search filter screen.
         */
        void jumpToSelectFilterParamView();
    }

    interface Presenter extends IPresenter {
        void queryFaceInfoList(boolean isRefresh, Device device, int databaseIndex, String name);

        void queryFacePicture(QvDevice device, int picId, LoadListener<byte[], Integer> loadListener);

        /**
         * Receives the face confirmed as the sample for the capture search.
         */
        void dealConfirmSelectFaceSampleInfo(QvFaceInfo faceInfo);
    }
}
