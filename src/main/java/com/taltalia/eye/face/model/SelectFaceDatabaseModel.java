/*
 * Model for choosing a sample: lists the device's face databases through QvDeviceCoreApi, and
 * reads a photo picked on the phone fully into memory on the io scheduler.
 */
package com.taltalia.eye.face.model;

import android.net.Uri;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.face.contract.SelectFaceDatabaseContract;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.sdk.qv.api.QvDeviceCoreApi;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class SelectFaceDatabaseModel extends BaseModel implements SelectFaceDatabaseContract.Model {

    @Override
    public Observable<QvResult<List<QvFaceDatabase>>> queryFaceDatabaseList(QvDevice device) {
        return QvDeviceCoreApi.getInstance().queryFaceDatabaseList(device);
    }

    @Override
    public Observable<byte[]> readFacePhoto(Uri uri) {
        // observeOn moves the read onto an io thread, so the subscribing thread is not blocked.
        return Observable.just(uri).observeOn(Schedulers.io()).map(new Function<Uri, byte[]>() {
            @Override
            public byte[] apply(Uri source) throws Exception {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The input stream is closed even if reading fails, and the error reaches the
                // subscriber.
                try (InputStream in = App.getInstance().getContentResolver().openInputStream(source)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Reads in 8 KB chunks until read returns -1; the memory stream grows to hold
                    // the whole photo.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // Returns a new array holding every byte read.
                return out.toByteArray();
            }
        });
    }
}
