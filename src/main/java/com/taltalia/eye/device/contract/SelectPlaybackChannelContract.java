/*
 * Declares an MVP contract for playback channel selection whose model, view and presenter add
 * nothing to the base mvpart interfaces.
 */
package com.taltalia.eye.device.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;

public interface SelectPlaybackChannelContract {
    interface Model extends IModel {
    }

    interface View extends IView {
    }

    interface Presenter extends IPresenter {
    }
}
