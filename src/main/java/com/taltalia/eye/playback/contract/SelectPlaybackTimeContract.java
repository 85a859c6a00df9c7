/*
 * Presenter takes a search parameter and a month, the model answers asynchronously with day
 * numbers, and the view gets them back with that month so it marks the right page.
 */
package com.taltalia.eye.playback.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.playback.entity.SearchFileDaysParam;

import java.util.Calendar;
import java.util.Set;

import io.reactivex.Observable;

/**
 * MVP contract of the calendar that marks the days with recordings (or pictures).
 */
public interface SelectPlaybackTimeContract {
    interface Presenter extends IPresenter {
        void queryFileDays(SearchFileDaysParam param, Calendar month);
    }

    interface Model extends IModel {
        /**
         * Days of month (1-based) of the month holding the given date that have files.
         */
        Observable<Set<Integer>> queryFileDays(SearchFileDaysParam param, Calendar month);
    }

    interface View extends IView {
        /**
         * Example: files on the 2nd and the 15th give {2, 15}; an empty set marks no day.
         */
        void showFileDaysView(Calendar month, Set<Integer> days);
    }
}
