/*
 * Defines the model, view and presenter roles of the alarm message list. The presenter asks the
 * model for pages and for read and delete actions, and pushes the resulting lists and navigation
 * back to the view.
 */
package com.taltalia.eye.alarm.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.alarm.entity.AlarmInfo;
import com.taltalia.eye.alarm.entity.AlarmMsgData;
import com.taltalia.eye.alarm.entity.AlarmMsgFilter;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for the alarm message list.
 */
public interface AlarmMsgListContract {
    interface Model extends IModel {
        /**
         * Paging state for two sources travels together: a cursor string for qv and page numbers
         * for qv and hs. The returned AlarmMsgData holds the next maxId.
         */
        Observable<AlarmMsgData> queryAlarmMsgData(int strategy, String qvMaxId, int qvPage, int hsPage, AlarmMsgFilter filter);

        Observable<Integer> setReadMessage(AlarmInfo alarmInfo);

        Observable<Integer> deleteAlarmMsg(AlarmInfo alarmInfo);

        /**
         * Each action emits an Integer result instead of completing silently.
         */
        Observable<Integer> deleteAllAlarmMsg();
    }

    interface View extends IView {
        void setAlarmMsgList(List<AlarmInfo> list);

        /**
         * @param type 1 refresh, 2 load more, 3 redraw
         */
        void showAlarmMsgListView(int type, List<AlarmInfo> alarmInfoList);

        /**
         * Lets the presenter turn off load more when no further page exists.
         */
        void setListViewLoadMoreEnable(boolean enable);

        void showAlarmMsgDetailDialog(String typeName, AlarmInfo alarmInfo);

        void jumpToPreviewView(AlarmInfo alarmInfo);

        void jumpToPlaybackView(AlarmInfo alarmInfo);

        void jumpToSelectAlarmMsgFilterView();
    }

    interface Presenter extends IPresenter {
        /**
         * true starts over from the first page, and false appends the next page using the kept
         * paging state.
         */
        void queryAlarmMsgList(boolean bRefresh, AlarmMsgFilter alarmMsgFilter);

        void setReadMessage(int position);

        void deleteAlarmMsg(int position);

        void deleteAllAlarmMsg();
    }
}
