/*
 * MVP contract of the local files: the presenter picks the folder from isVideo, the model lists or
 * deletes files off the main thread, and the view gets the list or a deleted-of-total count.
 * isVideo travels with each list so the view can tell which folder an answer belongs to.
 */
package com.taltalia.eye.file.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;

/**
 * MVP contract of the local files: the snapshots in the album folder and the recordings in the
 * video folder.
 */
public interface FileManageContract {
    interface Presenter extends IPresenter {
        /**
         * isVideo true lists the video folder, false the album folder.
         */
        void queryFileList(boolean isVideo);

        void deleteFiles(List<File> files, boolean isVideo);
    }

    interface Model extends IModel {
        /**
         * The files of a folder, newest first.
         */
        Observable<List<File>> queryFileList(String dirPath);

        /**
         * Emits how many of the files were deleted.
         */
        Observable<Integer> deleteFiles(List<File> files);
    }

    interface View extends IView {
        /**
         * isVideo is the folder the list came from.
         */
        void showFileListView(boolean isVideo, List<File> files);

        void showDeleteResultView(int deleted, int total);
    }
}
