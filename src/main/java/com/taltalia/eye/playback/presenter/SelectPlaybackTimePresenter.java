/*
 * Passes a month query from the calendar screen to the model and delivers the marked days to the
 * view on the main thread. The month the query was made for is always passed back with them, so
 * the view can drop answers for a month it has already left.
 */
package com.taltalia.eye.playback.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.playback.contract.SelectPlaybackTimeContract;
import com.taltalia.eye.playback.entity.SearchFileDaysParam;
import com.taltalia.eye.publico.base.CustomObserver;

import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SelectPlaybackTimePresenter extends BasePresenter<SelectPlaybackTimeContract.Model, SelectPlaybackTimeContract.View>
        implements SelectPlaybackTimeContract.Presenter {

    public SelectPlaybackTimePresenter(SelectPlaybackTimeContract.Model model, SelectPlaybackTimeContract.View view) {
        super(model, view);
    }

    @Override
    public void queryFileDays(SearchFileDaysParam param, final Calendar month) {
        // Without a device (no channel chosen yet) the month is shown with no day marked.
        if (param == null || param.getDevUid() == null) {
            if (isViewAttached()) {
                getV().showFileDaysView(month, Collections.<Integer>emptySet());
            }
            return;
        }
        // The view is checked again when the answer arrives, because the screen may have closed
        // while the device searches ran.
        getM().queryFileDays(param, month).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Set<Integer>>(this) {
                    @Override
                    public void onCustomNext(Set<Integer> days) {
                        super.onCustomNext(days);
                        if (isViewAttached()) {
                            getV().showFileDaysView(month, days);
                        }
                    }
                });
    }
}
