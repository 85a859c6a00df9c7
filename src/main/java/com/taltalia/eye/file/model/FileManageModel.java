/*
 * Lists and deletes local files on RxJava's io scheduler, each as a one-shot Observable that does
 * its work when subscribed. A listing keeps only non-empty regular files whose names don't end in
 * ".tmp", newest first; a deletion reports how many files went.
 */
package com.taltalia.eye.file.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.file.contract.FileManageContract;
import com.taltalia.qvlib.util.QvFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class FileManageModel extends BaseModel implements FileManageContract.Model {

    @Override
    public Observable<List<File>> queryFileList(final String dirPath) {
        return Observable.fromCallable(() -> {
            List<File> list = new ArrayList<>();
            // A null path, a missing folder or an unreadable one all give an empty list rather
            // than an error.
            File[] files = dirPath == null ? null : new File(dirPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    // files still being written (".tmp") or empty are left out
                    if (file.isFile() && file.length() > 0 && !file.getName().endsWith(".tmp")) {
                        list.add(file);
                    }
                }
            }
            // Newest first: b is compared to a. Long.compare keeps this correct where subtracting
            // two timestamps and casting to int could overflow.
            Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            return list;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A file that can't be deleted doesn't stop the loop; it just isn't counted, so the count can
     * be lower than files.size().
     */
    @Override
    public Observable<Integer> deleteFiles(final List<File> files) {
        return Observable.fromCallable(() -> {
            int deleted = 0;
            for (File file : files) {
                if (QvFileUtils.deleteFile(file.getAbsolutePath())) {
                    deleted++;
                }
            }
            return deleted;
        }).subscribeOn(Schedulers.io());
    }
}
