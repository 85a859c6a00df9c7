/*
 * Fetches one page of alarm messages from the Qv alarm core, from the compat manager's HS alarm
 * list, or from both, and turns each reply into an AlarmMsgData holding AlarmInfo entries.
 * queryAlarmMsgData chooses the source by the presenter's strategy constant, and the presenter
 * supplies the paging cursors. The read, delete and delete-all calls are handed straight to
 * QvAlarmCoreApi.
 */
package com.taltalia.eye.alarm.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvAlarmCore;
import com.taltalia.eye.alarm.contract.AlarmMsgListContract;
import com.taltalia.eye.alarm.entity.AlarmInfo;
import com.taltalia.eye.alarm.entity.AlarmMsgData;
import com.taltalia.eye.alarm.entity.AlarmMsgFilter;
import com.taltalia.eye.alarm.presenter.AlarmMsgListPresenter;
import com.taltalia.eye.publico.helper.LocalReadAlarmHelper;
import com.taltalia.eye.sdk.qv.api.QvAlarmCoreApi;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AlarmMsgListModel extends BaseModel implements AlarmMsgListContract.Model {
    @Override
    public Observable<AlarmMsgData> queryAlarmMsgData(int strategy, String qvMaxId, int qvPage, int hsPage, AlarmMsgFilter filter) {
        switch (strategy) {
            case AlarmMsgListPresenter.ALARM_MSG_QUERY_ALL:
                // zip emits only after both the Qv and the HS stream have emitted, and it fails if
                // either one fails. Each source is asked for 15 entries, so a full combined page
                // holds 30, the same as a single-source page.
                return Observable.zip(queryQvAlarmList(qvMaxId, qvPage, 15, filter), queryHsAlarmList(hsPage, 15, filter), new BiFunction<AlarmMsgData, AlarmMsgData, AlarmMsgData>() {
                    @Override
                    public AlarmMsgData apply(AlarmMsgData alarmMsgData, AlarmMsgData alarmMsgData2) throws Exception {
                        // HS entries go after the Qv entries, and the Qv object is returned, so
                        // the combined result keeps the Qv max id that the presenter uses as its
                        // next cursor.
                        alarmMsgData.getAlarmInfoList().addAll(alarmMsgData2.getAlarmInfoList());
                        return alarmMsgData;
                    }
                }).subscribeOn(Schedulers.io());
            case AlarmMsgListPresenter.ALARM_MSG_QUERY_QV:
                return queryQvAlarmList(qvMaxId, qvPage, 30, filter);
            case AlarmMsgListPresenter.ALARM_MSG_QUERY_HS:
                return queryHsAlarmList(hsPage, 30, filter);
            default:
                break;
        }

        // Any strategy value other than the three presenter constants yields null instead of an
        // Observable.
        return null;
    }

    //查询Qv的报警消息
    private Observable<AlarmMsgData> queryQvAlarmList(String maxId, int page, int pageLineNum, AlarmMsgFilter filter) {
        int type = filter.getEventType();
        // An event type of 0 means no type filter and is sent as an empty string, so the type list
        // always has exactly one element; for example, type 3 is sent as ["3"].
        String alarmType = type == 0 ? "" : String.valueOf(type);

        List<String> typeList = new ArrayList<>(1);
        typeList.add(alarmType);
        return QvAlarmCore.getInstance().queryAlarmInfo(maxId, page,pageLineNum,filter.getQvDevIdList(),
                typeList,filter.getBeginTime(),filter.getEndTime())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<QvAlarmMsg, AlarmMsgData>() {
                    @Override
                    public AlarmMsgData apply(QvAlarmMsg qvAlarmMsg) throws Exception {
                        List<QvAlarmMsgItem> msgList = qvAlarmMsg.getList();
                        int size = msgList == null ? 0 : msgList.size();
                        List<AlarmInfo> list = new ArrayList<>(size);
                        // A returned max id of "0" is handled like a missing list, so any items in
                        // the reply are dropped and an empty list comes back with max id "0"; size
                        // only presizes the list.
                        if (msgList == null||"0".equals(qvAlarmMsg.getMaxId())) {
                            LogUtil.i("alarm msg list is null");
                        } else {
                            for (QvAlarmMsgItem item : msgList) {
                                if (item == null) {
                                    continue;
                                }
                                list.add(new AlarmInfo(item));
                            }
                        }
                        // The max id from the reply is passed on so the next load-more call can
                        // continue from it.
                        return new AlarmMsgData(qvAlarmMsg.getMaxId(), list);
                    }
                });
    }

    //查询hs的报警消息
    private Observable<AlarmMsgData> queryHsAlarmList(int page, int pageLineNum, AlarmMsgFilter msgFilter) {
        // Observable.create wraps the callback-based HS call, and the single value is emitted from
        // inside onResult.
        return Observable.create(new ObservableOnSubscribe<AlarmMsgData>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmMsgData> emitter) throws Exception {
                int eventType = msgFilter.getEventType();
                List<Integer> typeList = null;
                // Unlike the Qv query, "no type filter" is sent as a null list, and the type stays
                // an Integer.
                if(eventType!=0){
                    typeList = new ArrayList<>();
                    typeList.add(eventType);
                }
                SDKVariates.getCompatManager().getAlarmList(page, pageLineNum, msgFilter.getDeviceId(),
                        msgFilter.getChannelNo(), typeList, msgFilter.getBeginTime(), msgFilter.getEndTime(), new LoadListener<QvAlarmMsg>() {
                            @Override
                            public void onResult(QvResult<QvAlarmMsg> qvResult) {
                                LogUtil.i("queryHsAlarmList ret = " + qvResult.getCode());
                                List<AlarmInfo> list = new ArrayList<>();
                                // A non-zero code still emits an empty list and completes instead
                                // of signalling an error, so in the zipped case the Qv entries are
                                // still delivered.
                                if (qvResult.getCode() == 0) {
                                    QvAlarmMsg alarmMsg = qvResult.getResult();
                                    if (alarmMsg == null||alarmMsg.getList()==null) {
                                        LogUtil.i("alarm msg list is null");
                                    } else {
                                        List<QvAlarmMsgItem> msgList = qvResult.getResult().getList();
                                        LogUtil.i("alarm msg list size = " + msgList.size());
                                        for (QvAlarmMsgItem item : msgList) {
                                            if (item == null) {
                                                continue;
                                            }
                                            AlarmInfo alarmInfo = new AlarmInfo(item);
                                            alarmInfo.setCloudType(item.getCloudType());
                                            // Read state for HS entries comes from
                                            // LocalReadAlarmHelper, keyed by alarm id; Qv entries
                                            // keep whatever state AlarmInfo took from the item.
                                            alarmInfo.setMsgState(LocalReadAlarmHelper.getInstance().isRead(item.getAlarmId()) ? AlarmInfo.MSG_STATE_READ : AlarmInfo.MSG_STATE_UNREAD);
                                            list.add(alarmInfo);
                                        }
                                    }
                                }
                                // HS paging is by page number only, so an empty max id is
                                // returned.
                                emitter.onNext(new AlarmMsgData("", list));
                                emitter.onComplete();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> setReadMessage(AlarmInfo alarmInfo) {
        return QvAlarmCoreApi.getInstance().setAlarmRecordRead(alarmInfo);
    }

    @Override
    public Observable<Integer> deleteAlarmMsg(AlarmInfo alarmInfo) {
        return QvAlarmCoreApi.getInstance().deleteAlarmRecord(alarmInfo);
    }

    @Override
    public Observable<Integer> deleteAllAlarmMsg() {
        return QvAlarmCoreApi.getInstance().deleteAllAlarmRecord();
    }
}
