/*
 * Model for picking a sample face: entries filtered by name and pictures by id, both fetched
 * straight through QvDeviceCore.
 */
package com.taltalia.eye.face.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.face.contract.SearchFaceDatabasePictureContract;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.Observable;

import java.util.List;

public class SearchFaceDatabasePictureModel extends BaseModel implements SearchFaceDatabasePictureContract.Model {

    @Override
    public Observable<QvResult<List<QvFaceInfo>>> queryFaceInfoList(QvDevice device, int databaseIndex, String name, int start, int count) {
        // The name is forwarded as given; FaceDatabaseManageModel passes an empty string here
        // instead.
        return QvDeviceCore.getInstance().queryFaceInfoList(device, databaseIndex, name, start, count);
    }

    @Override
    public Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId) {
        return QvDeviceCore.getInstance().queryFacePicture(device, picId);
    }
}
