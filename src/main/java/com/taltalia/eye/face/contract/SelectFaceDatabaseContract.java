/*
 * Contract for choosing the sample's source: list the device's face databases, or read a photo
 * picked on the phone into memory. Either way, the view then moves on to the filter screen.
 */
package com.taltalia.eye.face.contract;

import android.net.Uri;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for choosing where a face capture search takes its sample from: a face database
 * (search by name) or a photo of the phone (search by photo).
 */
public interface SelectFaceDatabaseContract {
    interface Model extends IModel {
        Observable<QvResult<List<QvFaceDatabase>>> queryFaceDatabaseList(QvDevice device);

        /**
         * Unlike FaceDatabaseManageContract.saveFacePhoto, keeps the photo in memory as bytes
         * instead of writing a file.
         */
        Observable<byte[]> readFacePhoto(Uri uri);
    }

    interface View extends IView {
        void showFaceDatabaseListView(List<QvFaceDatabase> list);

        void jumpToSelectFilterParamView();
    }

    interface Presenter extends IPresenter {
        void queryFaceDatabaseList(Device device);

        /**
         * Entry point for a photo picked on the phone.
         */
        void dealSelectFacePhoto(Uri uri);
    }
}
