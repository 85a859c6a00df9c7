/*
 * Contract for the face-database screen: list a device's databases, page through the entries of
 * one database, and fetch each entry's picture for the adapter. A photo picked on the phone is
 * first saved to a local file by the model, and its path is passed on so the view can open the
 * add-entry screen.
 */
package com.taltalia.eye.face.contract;

import android.net.Uri;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.face.listener.FacePictureLoader;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for managing the faces of a device's face databases.
 */
public interface FaceDatabaseManageContract {
    interface Model extends IModel {
        Observable<QvResult<List<QvFaceDatabase>>> queryFaceDatabaseList(QvDevice device);

        /**
         * start and count select one page of entries.
         */
        Observable<QvResult<List<QvFaceInfo>>> queryFaceInfoList(QvDevice device, int databaseIndex, int start, int count);

        Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId);

        /**
         * Copies the picked photo into a file of the app and gives its path.
         */
        Observable<String> saveFacePhoto(Uri uri);
    }

    interface View extends IView, FacePictureLoader {
        void showFaceDatabaseListView(List<QvFaceDatabase> list);

        /**
         * Receives one page of entries together with the refresh flag.
         */
        void showQueryFaceInfoListSucceedView(boolean isRefresh, List<QvFaceInfo> list);

        /**
         * Called when a page request fails.
         */
        void showQueryFaceInfoListFailView();

        /**
         * Turns paging on or off for the list.
         */
        void setListLoadMoreEnable(boolean isEnable);

        /**
         * Receives the path produced by saveFacePhoto; in FaceDatabaseManageModel it is always the
         * same cache file.
         */
        void jumpToAddFaceInfoView(String facePhotoPath);
    }

    interface Presenter extends IPresenter {
        void queryFaceDatabaseList(Device device);

        void queryFaceInfoList(boolean isRefresh, Device device, int databaseIndex);

        /**
         * Serves the picture requests that the view receives as a FacePictureLoader.
         */
        void queryFacePicture(QvDevice device, int picId, LoadListener<byte[], Integer> loadListener);

        /**
         * Entry point for a photo picked on the phone; the model's saveFacePhoto copies it to a
         * file.
         */
        void saveFacePhoto(Uri uri);
    }
}
