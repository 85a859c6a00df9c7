/*
 * Contract for the screen that adds, shows or edits one face entry. The view exposes its form
 * through getters for name, contact, gender, province, ID type and number, city and birthday. A
 * picture comes either from a local file path, for a new entry, or as bytes fetched by picture id,
 * for an existing one. New entries are saved with their picture file; edits go through
 * modifyFaceInfo, which carries no picture.
 */
package com.taltalia.eye.face.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceInfo;
import com.taltalia.qvnet.device.entity.QvFaceSystemTime;

import io.reactivex.Observable;

/**
 * MVP contract for adding, viewing and editing one face database entry.
 */
public interface FaceInfoSaveContract {
    interface Model extends IModel {
        /**
         * Sends the entry with the picture read from the file at picturePath.
         */
        Observable<Integer> addFaceInfo(QvDevice device, int databaseIndex, QvFaceInfo faceInfo, String picturePath);

        /**
         * Unlike addFaceInfo, takes no picture path, so only the entry's fields are sent.
         */
        Observable<Integer> modifyFaceInfo(QvDevice device, int databaseIndex, QvFaceInfo faceInfo);

        Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId);
    }

    interface View extends IView {
        void showFaceInfoView();

        void setEditMode(int mode);

        /**
         * Getters from here to birthday read the form's current input.
         */
        String getName();

        String contactWay();

        int getGender();

        String province();

        int IDType();

        String IDNumber();

        String city();

        QvFaceSystemTime birthday();

        /**
         * Shows a picture from a local path, used when adding.
         */
        void showAddFacePicture(String facePhotoPath);

        /**
         * Shows a picture as bytes fetched from the device.
         */
        void showFaceDatabasePicture(byte[] data);

        void showGenderSelectPopWindow();

        void showSelectCertificateTypePopupWindow();
    }

    interface Presenter extends IPresenter {
        /**
         * Takes no entry argument; the entry's values come from the view's getters.
         */
        void saveFaceInfo(Device device, int databaseIndex);

        void modifyFaceInfo(Device device, int databaseIndex, QvFaceInfo faceInfo);

        void queryAddFacePicture(String facePhotoPath);

        void queryFaceDatabasePicture(Device device, int picId);
    }
}
