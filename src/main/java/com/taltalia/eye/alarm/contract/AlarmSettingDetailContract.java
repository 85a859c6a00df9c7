/*
 * Defines the roles of the alarm push settings screen for one channel. The model combines
 * listener-based push-state calls with Observable-based event-type calls, and it also takes on the
 * device info check model.
 */
package com.taltalia.eye.alarm.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.alarm.entity.AlarmEvent;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.sdk.qv.contract.QvDeviceInfoCheckContract;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.entity.QvResult;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for the alarm push settings of one channel.
 */
public interface AlarmSettingDetailContract {
    /**
     * Inheriting QvDeviceInfoCheckContract.Model gives the presenter device-info checks on the
     * same model object.
     */
    interface Model extends IModel, QvDeviceInfoCheckContract.Model {
        /**
         * channelNo is an Integer so it can be null; the settings screen passes null for the
         * alarm-in channel.
         */
        void queryAlarmPushState(String deviceId, Integer channelNo, LoadListener<QvAlarmStatus> loadListener);

        void setAlarmPushState(String deviceId, Integer channelNo, QvAlarmStatus status, SimpleLoadListener loadListener);

        /**
         * Results come wrapped in QvResult, and the presenter must unwrap them before showing the
         * list.
         */
        Observable<QvResult<List<AlarmEvent>>> querySupportAlarmEventList(Channel channel);

        /**
         * Sends the whole edited list at once instead of one event at a time.
         */
        Observable<Integer> setAlarmEventState(Channel channel, List<AlarmEvent> eventList);
    }

    interface View extends IView {
        void showAlarmEventListView(List<AlarmEvent> alarmEventList);

        void showAllSelectAlarmTypeView(boolean isAllSelect);

        void showAlarmPushStateView(boolean isEnable);

        void refreshLocalData(Channel channel);
    }

    interface Presenter extends IPresenter {
        void queryAlarmPushState(String devId, Integer channelNo);

        void switchPushState(boolean isChecked);

        /**
         * Saves the push switch and the event subscriptions together; channelNo follows the same
         * null rule as the query.
         */
        void updateAlarmSetting(Channel channel, Integer channelNo);

        void queryAlarmEventList(Channel channel);

        /**
         * The position indexes the list last passed to showAlarmEventListView.
         */
        void clickAlarmEventListItem(int position);

        void switchAllSelectAlarmTypeState(boolean isAllSelect);
    }
}
