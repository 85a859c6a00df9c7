/*
 * Runs the alarm message list screen: it holds the displayed list, the paging cursors for both
 * clouds and the in-flight query state, and it calls the model for data. queryAlarmMsgList picks
 * which cloud or clouds to query from the filter and from the kinds of devices present. On a
 * result it replaces the list on refresh or appends to it on load-more, then advances the cursors
 * of the sources it queried. Marking as read, deleting one message and deleting all messages edit
 * the same list and redraw with show type 3. Results are observed on the main thread, so the list
 * and counters change there.
 */
package com.taltalia.eye.alarm.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.alarm.contract.AlarmMsgListContract;
import com.taltalia.eye.alarm.entity.AlarmInfo;
import com.taltalia.eye.alarm.entity.AlarmMsgData;
import com.taltalia.eye.alarm.entity.AlarmMsgFilter;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.helper.LocalReadAlarmHelper;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AlarmMsgListPresenter extends BasePresenter<AlarmMsgListContract.Model, AlarmMsgListContract.View> implements AlarmMsgListContract.Presenter {
    public static final int ALARM_MSG_QUERY_ALL = 0;//查询qv云和hs云的报警消息
    public static final int ALARM_MSG_QUERY_QV = 1;//查询qv云的报警消息
    public static final int ALARM_MSG_QUERY_HS = 2;//查询hs云的报警消息

    private int mQueryStrategy;//查询策略
    /**
     * 0 means idle, 1 means a refresh is running, and 2 means a load-more is running.
     */
    private int mListQueryState;
    private String mQvMaxId = "0";//qv云查询用到的参数
    private int mQvPage = 0;//qv云查询用到的参数
    private int mHsPage = 1;//hs云查询用到的参数
    /**
     * A load-more captures this value when it starts; if a refresh bumps the value before the
     * load-more answers, its result is dropped.
     */
    private int mRefreshSeq = 0;//每次刷新递增

    private List<AlarmInfo> mAlarmInfoList;

    public AlarmMsgListPresenter(AlarmMsgListContract.Model model, AlarmMsgListContract.View rootView) {
        super(model, rootView);
        mListQueryState = 0;
        mAlarmInfoList = new ArrayList<>();
        if (isViewAttached()) {
            // The view gets the same list object that later show calls pass, so it sees every
            // change made to it.
            getV().setAlarmMsgList(mAlarmInfoList);
        }
    }

    @Override
    public void queryAlarmMsgList(final boolean bRefresh, final AlarmMsgFilter alarmMsgFilter) {
        LogUtil.i("queryAlarmMsgList: bRefresh = " + bRefresh);
        // Only a second request of the same kind is turned away. A refresh during a load-more
        // still goes ahead and bumps mRefreshSeq, so the older load-more result is ignored later.
        if (mListQueryState == (bRefresh ? 1 : 2)) {
            LogUtil.i("already querying alarm msg list.... " + mListQueryState);
            return;
        }

        mListQueryState = bRefresh ? 1 : 2;

        if (bRefresh) {
            // A refresh restarts paging: Qv from max id "0" and page 0, HS from page 1.
            mRefreshSeq++;
            mQvMaxId = "0";
            mQvPage = 0;
            mHsPage = 1;
        }
        final int refreshSeq = mRefreshSeq;
        int cloudType = alarmMsgFilter.getFilterCloudType();
        // A device-specific filter naming one cloud queries only that cloud. The ALL cloud type,
        // or an empty device id, falls back on which kinds of devices the user has.
        if ((cloudType != AlarmMsgFilter.FILTER_CLOUD_TYPE_ALL) && !TextUtils.isEmpty(alarmMsgFilter.getDeviceId())) {
            if (cloudType == AlarmMsgFilter.FILTER_CLOUD_TYPE_HS) {
                mQueryStrategy = ALARM_MSG_QUERY_HS;
            } else {
                mQueryStrategy = ALARM_MSG_QUERY_QV;
            }
        } else {
            boolean isHaveQvDev = DeviceManager.haveQvDevice();
            boolean isHaveHsDev = DeviceManager.haveHsDevice();
            if (isHaveQvDev && isHaveHsDev) {
                mQueryStrategy = ALARM_MSG_QUERY_ALL;
            } else if (isHaveQvDev) {
                mQueryStrategy = ALARM_MSG_QUERY_QV;
            } else if (isHaveHsDev) {
                mQueryStrategy = ALARM_MSG_QUERY_HS;
            } else {
                // With no devices there is no model call; after 500 ms the state is reset and an
                // empty refresh view is shown. new Handler() binds to the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListQueryState = 0;
                        mAlarmInfoList.clear();
                        getV().showAlarmMsgListView(1, mAlarmInfoList);
                    }
                }, 500);
                return;
            }
        }
        getM().queryAlarmMsgData(mQueryStrategy, mQvMaxId, mQvPage, mHsPage, alarmMsgFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<AlarmMsgData>(this, !bRefresh) {
                    @Override
                    public void onCustomNext(AlarmMsgData data) {
                        super.onCustomNext(data);
                        // For example, a load-more starts with seq 2, then a refresh makes it 3;
                        // the load-more result carries 2, so it is dropped and leaves the list and
                        // state to the refresh. Refresh results are never dropped by this check.
                        if (!bRefresh && refreshSeq != mRefreshSeq) {
                            return;
                        }
                        LogUtil.i("queryAlarmMsgList successful");
                        mListQueryState = 0;
                        if (bRefresh) {
                            mAlarmInfoList.clear();
                        }
                        mAlarmInfoList.addAll(data.getAlarmInfoList());
                        // Only the cursors of the queried sources move on. Qv takes the returned
                        // max id as its next cursor and also bumps its page number.
                        switch (mQueryStrategy) {
                            case ALARM_MSG_QUERY_ALL:
                                mQvMaxId = data.getMaxId();
                                mQvPage++;
                                mHsPage++;
                                break;
                            case ALARM_MSG_QUERY_QV:
                                mQvMaxId = data.getMaxId();
                                mQvPage++;
                                break;
                            case ALARM_MSG_QUERY_HS:
                                mHsPage++;
                                break;
                            default:
                                break;
                        }
                        if (isViewAttached()) {
                            // 1: refresh, 2: load more
                            int showType = bRefresh ? 1 : 2;
                            getV().showAlarmMsgListView(showType, mAlarmInfoList);
                            if (!bRefresh) {
                                // After a load-more, fewer than 15 new entries turns off further
                                // loading: a combined page of 10 plus 3 turns it off, while a
                                // Qv-only page of 20 keeps it on. A refresh does not change this
                                // flag here.
                                boolean isMore = data.getAlarmInfoList().size() >= 15;
                                getV().setListViewLoadMoreEnable(isMore);
                            }
                        }
                    }

                    @Override
                    public void onCustomError(Throwable throwable) {
                        super.onCustomError(throwable);
                        if (!bRefresh && refreshSeq != mRefreshSeq) {
                            return;
                        }
                        LogUtil.e("queryAlarmMsgList failed");
                        mListQueryState = 0;
                        if (isViewAttached()) {
                            // A failed refresh empties the list, while a failed load-more keeps
                            // the entries already shown.
                            if (bRefresh) {
                                mAlarmInfoList.clear();
                            }
                            int showType = bRefresh ? 1 : 2;
                            getV().showAlarmMsgListView(showType, mAlarmInfoList);
                        }
                    }
                });
    }

    /**
     * 设置已读消息
     */
    @Override
    public void setReadMessage(int position) {
        // Only the upper bound is checked before get.
        if (position >= mAlarmInfoList.size()) {
            return;
        }
        AlarmInfo item = mAlarmInfoList.get(position);
        if (item == null) {
            return;
        }

        if (item.getMsgState() == AlarmInfo.MSG_STATE_READ) {
            return;
        }

        // The entry is marked read and redrawn before the server call, and the server's result and
        // errors are ignored, so the local state stays read either way.
        item.setMsgState(AlarmInfo.MSG_STATE_READ);
        if (isViewAttached()) {
            getV().showAlarmMsgListView(3, mAlarmInfoList);
        }

        getM().setReadMessage(item)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Integer>(this,false) {

                    @Override
                    public void onCustomNext(Integer integer) {

                    }

                    @Override
                    public void onCustomError(Throwable throwable) {

                    }
                });
    }

    /**
     * 删除报警消息
     */
    @Override
    public void deleteAlarmMsg(final int position) {
        if (position >= mAlarmInfoList.size()) {
            return;
        }
        final AlarmInfo info = mAlarmInfoList.get(position);
        if (info == null) {
            return;
        }

        // The entry is removed only after the server returns code 0; any other code is shown after
        // the delete-failed text, in parentheses.
        getM().deleteAlarmMsg(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Integer>(this) {

                    @Override
                    public void onCustomNext(Integer integer) {
                        super.onCustomNext(integer);
                        if (integer == 0) {
                            // Removal is by object rather than index, so a list that shifted while
                            // the call was running still loses the right entry, or none if a
                            // refresh replaced it.
                            mAlarmInfoList.remove(info);
                            if (isViewAttached()) {
                                getV().showAlarmMsgListView(3, mAlarmInfoList);
                                getV().showMessage(R.string.delete_succeed);
                            }
                        } else {
                            String msg = getContext().getString(R.string.delete_failed) + "(" + integer + ")";
                            getV().showMessage(msg);
                        }
                    }

                    @Override
                    public void onCustomError(Throwable throwable) {
                        super.onCustomError(throwable);
                        getV().showMessage(R.string.delete_failed);
                    }
                });
    }

    /**
     * 删除所有报警消息
     */
    @Override
    public void deleteAllAlarmMsg() {
        getM().deleteAllAlarmMsg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Integer>(this) {
                    @Override
                    public void onCustomNext(Integer integer) {
                        super.onCustomNext(integer);
                        if (integer == 0) {
                            mAlarmInfoList.clear();
                            getV().showAlarmMsgListView(3, mAlarmInfoList);
                            // Local read records are cleared only after the server confirms, since
                            // HS read state is taken from LocalReadAlarmHelper.
                            LocalReadAlarmHelper.getInstance().clearAllReadInfo();
                            getV().showMessage(R.string.delete_succeed);
                        } else {
                            String msg = getContext().getString(R.string.delete_failed) + "(" + integer + ")";
                            getV().showMessage(msg);
                        }
                    }

                    @Override
                    public void onCustomError(Throwable throwable) {
                        super.onCustomError(throwable);
                        getV().showMessage(R.string.delete_failed);
                    }
                });
    }
}
