/*
 * Model for the face-database screen: the database list comes through QvDeviceCoreApi, while
 * entries and pictures come through QvDeviceCore. A photo picked on the phone is copied on the io
 * scheduler into one fixed cache file, and that file's path is emitted.
 */
package com.taltalia.eye.face.model;

import android.net.Uri;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.face.contract.FaceDatabaseManageContract;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.sdk.qv.api.QvDeviceCoreApi;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FaceDatabaseManageModel extends BaseModel implements FaceDatabaseManageContract.Model {

    @Override
    public Observable<QvResult<List<QvFaceDatabase>>> queryFaceDatabaseList(QvDevice device) {
        return QvDeviceCoreApi.getInstance().queryFaceDatabaseList(device);
    }

    @Override
    public Observable<QvResult<List<QvFaceInfo>>> queryFaceInfoList(QvDevice device, int databaseIndex, int start, int count) {
        // Passes an empty name, whereas SearchFaceDatabasePictureModel forwards the name the user
        // typed.
        return QvDeviceCore.getInstance().queryFaceInfoList(device, databaseIndex, "", start, count);
    }

    @Override
    public Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId) {
        return QvDeviceCore.getInstance().queryFacePicture(device, picId);
    }

    @Override
    public Observable<String> saveFacePhoto(Uri uri) {
        // just emits at once; observeOn moves the map onto an io thread, so the copy does not run
        // on the subscribing thread.
        return Observable.just(uri).observeOn(Schedulers.io()).map(new Function<Uri, String>() {
            @Override
            public String apply(Uri source) throws Exception {
                // The file name is fixed, so each call overwrites the last copy and always emits
                // the same path.
                File file = new File(App.getInstance().getCacheDir(), "face_photo.jpg");
                // Try-with-resources closes both streams even if the copy throws, and the
                // exception reaches the subscriber as an error.
                try (InputStream in = App.getInstance().getContentResolver().openInputStream(source);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1; for example, a 20000-byte photo
                    // goes as 8192, 8192 and 3616.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                return file.getAbsolutePath();
            }
        });
    }
}
