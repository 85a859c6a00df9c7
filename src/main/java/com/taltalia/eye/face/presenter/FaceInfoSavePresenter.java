/*
 * Backs the face entry screen in both its add and edit forms. For an add, queryAddFacePicture
 * keeps the photo path, and saveFaceInfo reads the entry's fields from the view at save time and
 * sends both to the device together. This means queryAddFacePicture must run first. An edit sends
 * the given entry as it is. Results are handled on the main thread: a nonzero code becomes a
 * message, and success marks the screen's result OK.
 */
package com.taltalia.eye.face.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.face.contract.FaceInfoSaveContract;
import com.taltalia.eye.face.model.FaceInfoSaveModel;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Adds a face (the view's fields plus the photo file) to a face database, changes an entry, and
 * fetches an entry's picture.
 */
public class FaceInfoSavePresenter extends QvBasePresenter<FaceInfoSaveContract.Model, FaceInfoSaveContract.View>
        implements FaceInfoSaveContract.Presenter {
    /**
     * Path of the photo file for a new entry. It is empty until queryAddFacePicture sets it, and
     * saveFaceInfo refuses to send without it.
     */
    private String mFacePhotoPath;

    public FaceInfoSavePresenter(FaceInfoSaveContract.View view) {
        super(new FaceInfoSaveModel(), view);
    }

    @Override
    public void saveFaceInfo(Device device, int databaseIndex) {
        // Checked before any field is read, so a missing device or photo never reaches the model.
        if (device == null || TextUtils.isEmpty(mFacePhotoPath)) {
            getV().showMessage(R.string.general_param_error);
            return;
        }
        QvFaceInfo faceInfo = new QvFaceInfo();
        // The fields are read from the view at the moment of saving and are not kept here.
        faceInfo.setName(getV().getName());
        faceInfo.setGender(getV().getGender());
        faceInfo.setBirthday(getV().birthday());
        faceInfo.setProvince(getV().province());
        faceInfo.setCity(getV().city());
        faceInfo.setCertificateType(getV().IDType());
        faceInfo.setLicenseNo(getV().IDNumber());
        faceInfo.setContact(getV().contactWay());
        getM().addFaceInfo(device.parseQvDevice(), databaseIndex, faceInfo, mFacePhotoPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Integer>(this) {
                    @Override
                    public void onCustomNext(Integer result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Zero is success; any other code is the device's answer, and the screen
                        // stays open for another try.
                        if (result != 0) {
                            getV().showResult(result);
                            return;
                        }
                        // The list screen reloads its faces on RESULT_OK.
                        getV().showMessage(R.string.operation_success);
                        Activity activity = getV().getActivity();
                        // The result is set before finish, so the opener's onActivityResult sees
                        // RESULT_OK.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        // Unlike a nonzero result, an error also closes the loading view.
                        showFail(e);
                    }
                });
    }

    @Override
    public void modifyFaceInfo(Device device, int databaseIndex, QvFaceInfo faceInfo) {
        if (device == null) {
            getV().showMessage(R.string.general_param_error);
            return;
        }
        getM().modifyFaceInfo(device.parseQvDevice(), databaseIndex, faceInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Integer>(this) {
                    @Override
                    public void onCustomNext(Integer result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (result != 0) {
                            getV().showResult(result);
                            return;
                        }
                        getV().showMessage(R.string.operation_success);
                        // Back to showing the saved entry.
                        getV().setEditMode(1);
                        // The screen stays open in view mode. The OK result is set now, so the
                        // list still reloads when the user leaves.
                        getV().getActivity().setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        showFail(e);
                    }
                });
    }

    @Override
    public void queryAddFacePicture(String facePhotoPath) {
        // Stored even when empty, so a blank path clears an earlier photo and blocks saving.
        mFacePhotoPath = facePhotoPath;
        if (!TextUtils.isEmpty(facePhotoPath) && isViewAttached()) {
            getV().showAddFacePicture(facePhotoPath);
        }
    }

    @Override
    public void queryFaceDatabasePicture(Device device, int picId) {
        if (device == null) {
            return;
        }
        getM().queryFacePicture(device.parseQvDevice(), picId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<QvResult<byte[]>>(this, false) {
                    @Override
                    public void onCustomNext(QvResult<byte[]> result) {
                        // A failure is silent here; the entry's picture just stays unshown.
                        if (isViewAttached() && result.getCode() == 0) {
                            getV().showFaceDatabasePicture(result.getResult());
                        }
                    }
                });
    }

    /**
     * A device refusal comes as an error whose message is its result code.
     */
    private void showFail(Throwable e) {
        if (!isViewAttached()) {
            return;
        }
        getV().hideLoading();
        // Example: an error whose message is "5" shows result 5. Any other text, or a null
        // message, fails to parse and shows the general failure instead.
        try {
            getV().showResult(Integer.parseInt(e.getMessage()));
        } catch (NumberFormatException ex) {
            getV().showMessage(R.string.operation_fail);
        }
    }
}
