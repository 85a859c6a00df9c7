/*
 * Model for the filter screen: sends the search parameters to the device through QvDeviceCore and
 * returns the matching captures.
 */
package com.taltalia.eye.face.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.face.contract.SelectFaceCaptureParamContract;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceSearchPictureParam;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import io.reactivex.Observable;

import java.util.List;

public class SelectFaceCaptureParamModel extends BaseModel implements SelectFaceCaptureParamContract.Model {

    @Override
    public Observable<QvResult<List<QvFaceCaptureInfo>>> searchFaceCapture(QvDevice device, QvFaceSearchPictureParam param) {
        // Returns the device's answer as is; nothing here stores the results.
        return QvDeviceCore.getInstance().searchFaceCapture(device, param);
    }
}
