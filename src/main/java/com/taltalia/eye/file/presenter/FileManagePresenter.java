/*
 * Presenter of the local files screen. It maps isVideo to the video or album folder, runs the
 * model's work and answers the view on the main thread. After a deletion it reports deleted
 * against total and then lists the same folder again, so the view drops the files that are gone.
 */
package com.taltalia.eye.file.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.file.contract.FileManageContract;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.common.AppVariate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FileManagePresenter extends BasePresenter<FileManageContract.Model, FileManageContract.View>
        implements FileManageContract.Presenter {

    public FileManagePresenter(FileManageContract.Model model, FileManageContract.View view) {
        super(model, view);
    }

    @Override
    public void queryFileList(final boolean isVideo) {
        // The folder paths come from AppVariate at each call.
        String dirPath = isVideo ? AppVariate.getVideoPath() : AppVariate.getAlbumPath();
        // local files: no network needed, no loading dialog for a folder listing
        getM().queryFileList(dirPath).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<List<File>>(this, false, false) {
                    @Override
                    public void onCustomNext(List<File> files) {
                        super.onCustomNext(files);
                        // The view may have been detached while the listing ran; the answer is
                        // dropped then.
                        if (isViewAttached()) {
                            getV().showFileListView(isVideo, files);
                        }
                    }
                });
    }

    @Override
    public void deleteFiles(List<File> files, final boolean isVideo) {
        // Taken before the call, so the result compares against the number of files asked for.
        final int total = files.size();
        // The model gets its own copy of the list, so later changes to the caller's list don't
        // reach the loop running on the io thread.
        getM().deleteFiles(new ArrayList<>(files)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Integer>(this, false, true) {
                    @Override
                    public void onCustomNext(Integer deleted) {
                        super.onCustomNext(deleted);
                        if (isViewAttached()) {
                            getV().showDeleteResultView(deleted, total);
                        }
                        // Lists again even when nothing was deleted, and even with the view
                        // detached; the listing checks for the view itself.
                        queryFileList(isVideo);
                    }
                });
    }
}
