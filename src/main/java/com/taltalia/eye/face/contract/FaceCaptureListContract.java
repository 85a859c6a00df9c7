/*
 * Contract for the capture-list screen: the model reads stored search results and fetches pictures
 * from the device, and the view shows the list. As a FacePictureLoader, the view passes its
 * adapter's picture requests on to the presenter.
 */
package com.taltalia.eye.face.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.face.listener.FacePictureLoader;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for the results of a face capture search.
 */
public interface FaceCaptureListContract {
    interface Model extends IModel {
        /**
         * Returns the stored list at once rather than through an Observable.
         */
        List<QvFaceCaptureInfo> getFaceCaptureList();

        Observable<QvResult<byte[]>> queryFacePicture(QvDevice device, int picId);
    }

    interface View extends IView, FacePictureLoader {
        void showFaceCaptureListView(List<QvFaceCaptureInfo> list);
    }

    interface Presenter extends IPresenter {
        void queryFaceCaptureList();

        /**
         * Unlike the view's loader method, which takes only a picture id, the presenter is handed
         * the device explicitly.
         */
        void queryFacePicture(QvDevice device, int picId, LoadListener<byte[], Integer> loadListener);
    }
}
