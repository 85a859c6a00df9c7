/*
 * Contract for the capture-search filter screen: the view shows the chosen start and end times and
 * opens the channel and time dialogs. The presenter sends one QvFaceSearchPictureParam to the
 * device, and the model returns the matches as a list inside a QvResult.
 */
package com.taltalia.eye.face.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvnet.device.entity.QvFaceSearchPictureParam;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

/**
 * MVP contract for the face capture search filter screen.
 */
public interface SelectFaceCaptureParamContract {
    interface Model extends IModel {
        Observable<QvResult<List<QvFaceCaptureInfo>>> searchFaceCapture(QvDevice device, QvFaceSearchPictureParam param);
    }

    interface View extends IView {
        /**
         * Shows the chosen start time.
         */
        void showStartTimeView(Date time);

        void showEndTimeView(Date time);

        void showSelectChannelDialog();

        /**
         * Opens the time picker set to the given date.
         */
        void showSelectTimeDialog(Date date);

        /**
         * Called once the search has succeeded.
         */
        void showSearchFaceCaptureSucceedView();
    }

    interface Presenter extends IPresenter {
        /**
         * The sample and the filters all travel inside param.
         */
        void searchFaceCaptureBySample(Device device, QvFaceSearchPictureParam param);
    }
}
