/*
 * Declares the MVP contract for picking face channels. The model and presenter add no methods, so
 * the view's two callbacks, showing one device's channels and signalling completion, are its whole
 * surface.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.Device;

public interface SelectFaceChannelContract {

    interface Model extends IModel {}

    interface View extends IView {
        void showFaceDevChannelListView(Device device);

        void showSelectChannelCompletedView();
    }

    interface Presenter extends IPresenter {

    }
}
