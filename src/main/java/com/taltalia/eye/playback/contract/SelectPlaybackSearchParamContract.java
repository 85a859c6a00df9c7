/*
 * Contract of the screen for choosing playback search parameters. The presenter supplies the type
 * list for record or alarm search; the view shows the search type, start and end times, the type
 * and time dialogs and the chosen date; the model adds nothing beyond IModel.
 */
package com.taltalia.eye.playback.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.entity.TypeBaseItem;

import java.util.Date;
import java.util.List;

/**
 * MVP contract of the playback search parameter screen.
 */
public interface SelectPlaybackSearchParamContract {
    interface Presenter extends IPresenter {
        /**
         * Record types (255 all, 0 scheduled, 1 manual, 2 alarm) or, for alarm search, alarm types.
         */
        List<TypeBaseItem> getTypeList(boolean isFromAlarm);
    }

    interface Model extends IModel {
    }

    interface View extends IView {
        /**
         * Gets the chosen type with both flags, picture mode included.
         */
        void showSearchTypeView(boolean isFromAlarm, boolean isPicMode, int searchType);

        void showSelectTypeDialog(boolean isFromAlarm, int searchType);

        void showStartTimeView(Date date);

        void showEndTimeView(Date date);

        void showSelectTimeDialog(Date date);

        void showSelectedDateView(String date);

        void initTimePicker();
    }
}
