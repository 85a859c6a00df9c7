/*
 * Declares the MVP contract for the alarm message filter screen: the presenter and model add
 * nothing to their base interfaces, while the view must set up a time picker, show start and end
 * times, open channel selection, show a time dialog and display an AlarmMsgFilter.
 */
package com.taltalia.eye.alarm.contract;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.alarm.entity.AlarmMsgFilter;

import java.util.Date;

public interface SelectAlarmMsgFilterContract {
	interface Presenter extends IPresenter {

	}

	interface Model extends IModel {

	}

	interface View extends IView {
		void initTimePicker();

		void showStartTimeView(Date startTime);

		void showEndTimeView(Date endTime);

		void jumpToSelectChannelView();

		void showSelectTimeDialog(Date timeDate);

		void showMsgFilterParamView(AlarmMsgFilter msgFilter);
	}
}
