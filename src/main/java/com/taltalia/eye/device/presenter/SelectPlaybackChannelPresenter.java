/*
 * A presenter for choosing a playback channel that adds nothing beyond passing its model and view
 * to BasePresenter.
 */
package com.taltalia.eye.device.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.device.contract.SelectPlaybackChannelContract;

public class SelectPlaybackChannelPresenter extends BasePresenter<SelectPlaybackChannelContract.Model, SelectPlaybackChannelContract.View> implements SelectPlaybackChannelContract.Presenter {

    public SelectPlaybackChannelPresenter(SelectPlaybackChannelContract.Model model, SelectPlaybackChannelContract.View view) {
        super(model, view);
    }
}
