/*
 * Model for the face-entry screen. Adding reads the picture file into memory on the io scheduler
 * and passes the bytes, together with the entry, to QvDeviceCore. Editing and picture queries call
 * QvDeviceCore directly.
 */
package com.taltalia.eye.face.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvDeviceCore;
import com.taltalia.eye.face.contract.FaceInfoSaveContract;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FaceInfoSaveModel extends BaseModel implements FaceInfoSaveContract.Model {

    @Override
    public Observable<Integer> addFaceInfo(final QvDevice device, final int databaseIndex, final QvFaceInfo faceInfo, String picturePath) {
        // The file is read inside flatMap after observeOn, so the read and the device call both
        // start on an io thread.
        return Observable.just(picturePath).observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(String path) throws Exception {
                        // An exception thrown by readFile ends the stream with an error instead of
                        // calling the device.
                        return QvDeviceCore.getInstance().addFaceInfo(device, databaseIndex, faceInfo, readFile(path));
                    }
                });
    }

    @Override
    public Observable<Integer> modifyFaceInfo(QvDevice device, int databaseIndex, QvFaceInfo faceInfo) {
        return QvDeviceCore.getInstance().modifyFaceInfo(device, databaseIndex, faceInfo);
    }

    @Override
    public Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId) {
        return QvDeviceCore.getInstance().queryFacePicture(device, picId);
    }

    private static byte[] readFile(String path) throws Exception {
        File file = new File(path);
        // Sized to the file length before reading.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked, so it repeats until the array is full; for
            // example, 10000 bytes may come as 8192 and then 1808.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // At end of stream the loop stops early and any unfilled tail of the array stays
                // zero.
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return data;
    }
}
