/*
 * Reads capture results from FaceDatabaseManager's shared list rather than from the device, and
 * fetches each capture's picture through QvDeviceCore.
 */
package com.taltalia.eye.face.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.face.contract.FaceCaptureListContract;
import com.taltalia.eye.face.manager.FaceDatabaseManager;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import io.reactivex.Observable;

import java.util.List;

public class FaceCaptureListModel extends BaseModel implements FaceCaptureListContract.Model {

    @Override
    public List<QvFaceCaptureInfo> getFaceCaptureList() {
        // Returns the shared list itself, so a change made here is seen by every other screen.
        return FaceDatabaseManager.getFaceCaptureList();
    }

    @Override
    public Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId) {
        return QvDeviceCore.getInstance().queryFacePicture(device, picId);
    }
}
