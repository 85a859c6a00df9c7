/*
 * A presenter that adds nothing to the base: it only connects the view and the model.
 */
package com.taltalia.eye.alarm.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.alarm.contract.SelectAlarmMsgFilterContract;

/**
 * The filter screen keeps its state itself; the presenter only holds the view.
 */
public class SelectAlarmMsgFilterPresenter extends BasePresenter<SelectAlarmMsgFilterContract.Model, SelectAlarmMsgFilterContract.View>
        implements SelectAlarmMsgFilterContract.Presenter {

    /**
     * The model may be whatever the caller passes; nothing in this class calls it.
     */
    public SelectAlarmMsgFilterPresenter(SelectAlarmMsgFilterContract.Model model, SelectAlarmMsgFilterContract.View view) {
        super(model, view);
    }
}
