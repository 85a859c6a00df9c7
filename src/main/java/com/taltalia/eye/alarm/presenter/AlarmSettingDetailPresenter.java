/*
 * Loads and edits one channel's alarm settings: a master push switch plus a subscribe state for
 * each supported alarm event type. Two queries run independently, queryAlarmPushState through a
 * listener and queryAlarmEventList through RxJava chains. The completion flags let whichever
 * answer arrives second hide the loading view and copy the per-type flags of QvAlarmStatus into
 * the event list. User edits only change in-memory state and set mIsAlarmStateChange;
 * updateAlarmSetting then writes the switch and every event state to the device in a single call.
 */
package com.taltalia.eye.alarm.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.alarm.contract.AlarmSettingDetailContract;
import com.taltalia.eye.alarm.entity.AlarmEvent;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.qv.base.QvBasePresenter;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares all its state between the query and write callbacks. Most callbacks return early when the
 * view is detached, so a screen that closes mid-request leaves the fields as they were.
 */
public class AlarmSettingDetailPresenter
                    extends QvBasePresenter<AlarmSettingDetailContract.Model,AlarmSettingDetailContract.View>
                    implements AlarmSettingDetailContract.Presenter{

    /**
     * Holds the status last read from the device and stays null until a push-state query succeeds.
     * getQvAlarmStatus fills it with a default object on demand.
     */
    private volatile QvAlarmStatus mQvAlarmStatus;
    /**
     * Takes -1 before any query, -2 after a failed query, and 0 or 1 for off or on.
     * setAlarmPushState enables push only for 1, so -1 and -2 are sent as disabled.
     */
    private int mAlarmPushState=-1; //报警开关
    /**
     * Only the three edit methods set this, and only a successful write clears it. While it is
     * false, updateAlarmSetting sends nothing.
     */
    private boolean mIsAlarmStateChange=false; //报警开关变化和报警类型状态变化
    /**
     * The contents are replaced in place with clear and addAll, so the instance given to the view
     * stays the same across queries.
     */
    private volatile List<AlarmEvent> mAlarmEventList=new ArrayList<>(); //支持的报警类型列表
    /**
     * Holds deep copies made with AlarmEvent.copy, so later edits to items in mAlarmEventList
     * cannot change this baseline used for diffing.
     */
    private List<AlarmEvent> mLastAlarmEventList=new ArrayList<>();
    //报警参数是否查询或者设置完成
    private volatile boolean bQueryPushStateComplete=false;
    /**
     * Each query resets its own flag when it starts and sets it in its callback. The callback that
     * finds the other flag already true does the merge, whichever order the answers come in.
     */
    private volatile boolean bQueryAlarmEventComplete=false;
    /**
     * Event-list write callbacks report to the view only once this is true. If the switch write is
     * still running, its own callback shows the result instead.
     */
    private volatile boolean bSetPushStateComplete=false;
    private volatile boolean bSetAlarmEventComplete=false;


    public AlarmSettingDetailPresenter(AlarmSettingDetailContract.Model model, AlarmSettingDetailContract.View view){
        super(model, view);
    }

    @Override
    public void queryAlarmPushState(final String devId, final Integer channelNo) {
        bQueryPushStateComplete=false;
        getM().queryAlarmPushState(devId, channelNo, new LoadListener<QvAlarmStatus>() {
            @Override
            public void onResult(QvResult<QvAlarmStatus> result) {
                // Returns before the flag is set, so an answer that arrives after detach never
                // counts as complete.
                if(isViewAttached() == false) {
                    return;
                }

                // Set before branching, so a later event-list callback treats even a failed push
                // query as finished and hides the loading view.
                bQueryPushStateComplete=true;
                if(result.retSuccess()){
                    mQvAlarmStatus=result.getResult();
                    boolean enable=mQvAlarmStatus.isEnable();
                    mAlarmPushState=enable?1:0;
                    // Runs only when the event list arrived first. Each event becomes 1 when the
                    // status flag for its type is true, otherwise 0. For example, a type whose
                    // getStatus is true shows as subscribed.
                    if(bQueryAlarmEventComplete==true){
                        getV().hideLoading();
                        for(AlarmEvent alarmEvent:mAlarmEventList){
                            int eventType=alarmEvent.getEventType();
                            int status=mQvAlarmStatus.getStatus(eventType)? 1: 0;
                            alarmEvent.setSubscribeState(status);
                        }
                        getV().showAlarmEventListView(mAlarmEventList);
                        getV().showAllSelectAlarmTypeView(isAllAlarmTypeSelect());
                    }
                    // Called whether or not the event list has arrived, so the switch renders as
                    // soon as its own answer is in.
                    getV().showAlarmPushStateView(enable);
                }else {
                    // Marks a failed read. If the user then edits only the event items, the write
                    // sends push as disabled, because -2 is not 1.
                    mAlarmPushState=-2;
                    if(bQueryAlarmEventComplete==true){
                        getV().hideLoading();
                    }
                    getV().showError(result.getCode(), R.string.fail_defense);
                }
            }
        });
    }

    /**
     * Records the choice only. Nothing reaches the device until updateAlarmSetting.
     */
    @Override
    public void switchPushState(boolean isChecked) {
        mIsAlarmStateChange=true;
        mAlarmPushState=isChecked?1:0;
    }

    /**
     * Passes the channel's uId as the device id and runs only the combined push-state write.
     */
    @Override
    public void updateAlarmSetting(Channel channel, Integer channelNo) {
        setAlarmPushState(channel.getuId(), channelNo);
    }

    /**
     * Builds the whole status before sending: the master switch plus every event's isSubscribe
     * value. It uses getQvAlarmStatus, so a failed earlier read falls back to a default object
     * rather than null.
     */
    private void setAlarmPushState(final String devId, final Integer channelNo){
        if(mIsAlarmStateChange){
            bSetPushStateComplete=false;
            getV().showLoading();
            // A state of -1 or -2 evaluates to false here, so push is disabled unless the user set
            // the switch to 1.
            getQvAlarmStatus().setEnable(mAlarmPushState==1);
            for(AlarmEvent alarmEvent:mAlarmEventList){
                getQvAlarmStatus().setStatus(alarmEvent.getEventType(), alarmEvent.isSubscribe());
            }

            getM().setAlarmPushState(devId, channelNo, getQvAlarmStatus(), err -> {
                if(isViewAttached() == false) {
                    return;
                }
                bSetPushStateComplete=true;
                if (err==0) { //设置成功
                    // The flag is cleared only on success. After a failure the edits stay pending,
                    // and a retry resends them.
                    mIsAlarmStateChange = false;
                    getV().hideLoading();
                    getV().showMessage(R.string.operation_success);
                }else { //设置失败
                    getV().hideLoading();
                    // Passes the raw non-zero error code straight to the view.
                    getV().showResult(err);
                }
            });
        }else{
            // With no pending edits, no loading indicator is shown and no message appears; only
            // the flag is marked complete.
            bSetPushStateComplete=true;
        }
    }

    /**
     * Sends only the event types whose enable state differs from the baseline snapshot. The
     * dynamic-password check runs in a map on the main thread, the write runs on an io thread, and
     * the result comes back to the main thread.
     */
    private void updateAlarmEventList(final Channel curChannel){

        //只更新和上次相比状态变化的报警类型
        final List<AlarmEvent> changeAlarmEventList=getChangeAlarmEventList(mLastAlarmEventList,
                mAlarmEventList);
        // An empty diff makes no device call and marks the step complete at once.
        if(changeAlarmEventList.size() > 0){
            bSetAlarmEventComplete=false;
            final Channel channel=curChannel;
            getM().checkDeviceDynamicPassword(channel.parseQvDevice())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<QvResult<String>, QvResult<Channel>>() {
                    @Override
                    public QvResult<Channel> apply(QvResult<String> result) throws Exception {
                        // A failed password check becomes a bare error code that flatMap emits
                        // unchanged.
                        if(result.getCode() != 0){
                            return new QvResult<>(result.getCode());
                        }
                        // An empty password result means the channel is still current and can be
                        // used as it is.
                        if(TextUtils.isEmpty(result.getResult())){
                            return new QvResult<>(0,channel);
                        }
                        // A non-empty result reloads the channel from DeviceManager so the view
                        // can refresh its local copy. If the channel is gone, -4 is returned.
                        Channel latestChannel = DeviceManager.getChannel(channel.getuId(), channel.getChannelNo());
                        if(latestChannel == null){
                            return new QvResult<>(-4);
                        }
                        if(isViewAttached()) {
                            getV().refreshLocalData(latestChannel);
                        }
                        LogUtil.i("updateAlarmEventList checkDeviceDynamicPassword ret = "+ result.getCode());
                        return new QvResult<>(0,latestChannel);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<QvResult<Channel>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(QvResult<Channel> result) throws Exception {
                        // A zero code writes the changed events for the channel captured at entry.
                        // Any other code becomes the final Integer result.
                        if(result.getCode() == 0){
                            return getM().setAlarmEventState(channel,changeAlarmEventList);
                        }
                        return Observable.just(result.getCode());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<Integer>(this){
                    @Override
                    public void onCustomNext(Integer result) {
                        super.onCustomNext(result);
                        LogUtil.i("updateAlarmEventList result = "+result);
                        bSetAlarmEventComplete=true;
                        if(result==0){
                            //重新设置mLastAlarmEventList
                            setLastAlarmEventList(mAlarmEventList);
                            if (!isViewAttached() || bSetPushStateComplete==false){
                                return;
                            }
                            getV().hideLoading();
                            getV().showMessage(R.string.operation_success);
                        }else{
                            if (!isViewAttached() || bSetPushStateComplete==false){
                                return;
                            }
                            getV().hideLoading();
                            Activity activity = getV().getActivity();
                            String opeFail = activity.getString(R.string.operation_fail);
                            // Builds the failure text with the code in brackets. For example, a
                            // result of -4 gives the operation_fail string followed by " (-4)".
                            String err=opeFail+" ("+result+")";
                            getV().showMessage(err);
                        }
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        // An error still marks this step complete, so the state is the same as
                        // after a failed result code.
                        bSetAlarmEventComplete=true;
                        if (!isViewAttached() || bSetPushStateComplete==false){
                            return;
                        }
                        getV().hideLoading();
                        getV().showMessage(R.string.operation_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        }else{
            bSetAlarmEventComplete=true;
        }

    }

    /**
     * Compares the two lists pairwise by event type. A current item with no matching type in the
     * baseline is never included. The break adds each current item at most once. Example: baseline
     * {type 1: 0, type 2: 1} and current {1: 1, 2: 1, 3: 0} give [type 1]. The returned items are
     * the live objects, not copies.
     */
    private List<AlarmEvent> getChangeAlarmEventList(List<AlarmEvent> lastAlarmEventList,
                                                     List<AlarmEvent> currentAlarmEventList){
        List<AlarmEvent> list=new ArrayList<>();
        for(int i=0;i<currentAlarmEventList.size();i++){
            AlarmEvent current=currentAlarmEventList.get(i);
            for(int j=0;j<lastAlarmEventList.size();j++){
                AlarmEvent last=lastAlarmEventList.get(j);
                if(current.getEventType() == last.getEventType() &&
                        current.getEnableState() != last.getEnableState()){
                    list.add(current);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public void queryAlarmEventList(final Channel channel) {
        bQueryAlarmEventComplete=false;

        //云设备和通道类型为5的设备不需要先校验设备动态密码
        if(channel.isHsCloudDevice() || channel.getChanType() == Channel.CHANNEL_TYPE_ALARM_IN){
            getM().querySupportAlarmEventList(channel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CustomObserver<QvResult<List<AlarmEvent>>>(this){
                        @Override
                        public void onCustomNext(QvResult<List<AlarmEvent>> result) {
                            super.onCustomNext(result);
                            LogUtil.i("queryAlarmEventList result = "+result.getCode());
                            // Returns before the flag is set, so a detached screen never counts
                            // this query as complete.
                            if (!isViewAttached()){
                                return;
                            }

                            bQueryAlarmEventComplete=true;
                            int code=result.getCode();
                            if(code==0){
                                dealQueryAlarmEventListSuccess(result.getResult());
                            }else{
                                dealQueryAlarmEventListFail(code, channel);
                            }

                            // Also runs after a failed query and redisplays whatever the list
                            // already holds, merged with the status flags.
                            if(bQueryPushStateComplete==true){
                                getV().hideLoading();
                                // A failed push query leaves the status null. The message is
                                // shown, and getQvAlarmStatus then supplies a default object so
                                // the merge below can still run.
                                if(mQvAlarmStatus == null){
                                    getV().showMessage(R.string.fail_defense);
                                }
                                for(AlarmEvent alarmEvent:mAlarmEventList){
                                    int eventType=alarmEvent.getEventType();
                                    int status=getQvAlarmStatus().getStatus(eventType)? 1: 0;
                                    alarmEvent.setSubscribeState(status);
                                }
                                getV().showAlarmEventListView(mAlarmEventList);
                                getV().showAllSelectAlarmTypeView(isAllAlarmTypeSelect());
                            }
                        }

                        @Override
                        public void onCustomError(Throwable e) {
                            bQueryAlarmEventComplete=true;
                            if (!isViewAttached()){
                                return;
                            }
                            if (bQueryPushStateComplete==true){
                                getV().hideLoading();
                            }
                            getV().showMessage(R.string.connect_fail);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            // Uses the same password check as updateAlarmEventList. Here the follow-up query uses
            // the channel carried in the result, which is the reloaded one when the password
            // changed.
            getM().checkDeviceDynamicPassword(channel.parseQvDevice())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<QvResult<String>, QvResult<Channel>>() {
                    @Override
                    public QvResult<Channel> apply(QvResult<String> result) throws Exception {
                        if(result.getCode() != 0){
                            return new QvResult<>(result.getCode());
                        }
                        if(TextUtils.isEmpty(result.getResult())){
                            return new QvResult<>(0,channel);
                        }
                        Channel latestChannel = DeviceManager.getChannel(channel.getuId(), channel.getChannelNo());
                        if(latestChannel == null){
                            return new QvResult<>(-4);
                        }
                        if(isViewAttached()) {
                            getV().refreshLocalData(latestChannel);
                        }
                        LogUtil.i("queryAlarmEventList checkDeviceDynamicPassword ret = "+ result.getCode());
                        return new QvResult<>(0,latestChannel);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<QvResult<Channel>, ObservableSource<QvResult<List<AlarmEvent>>>>() {
                    @Override
                    public ObservableSource<QvResult<List<AlarmEvent>>> apply(QvResult<Channel> result) throws Exception {
                        if(result.getCode() == 0){
                            return getM().querySupportAlarmEventList(result.getResult());
                        }
                        // Turns a failed check into a failed QvResult, so the subscriber sends it
                        // through dealQueryAlarmEventListFail like any query error.
                        return Observable.just(new QvResult<List<AlarmEvent>>(result.getCode()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomObserver<QvResult<List<AlarmEvent>>>(this){
                    @Override
                    public void onCustomNext(QvResult<List<AlarmEvent>> result) {
                        super.onCustomNext(result);
                        LogUtil.i("queryAlarmEventList result = "+result.getCode());
                        if (!isViewAttached()){
                            return;
                        }

                        bQueryAlarmEventComplete=true;
                        int code=result.getCode();
                        if(code==0){
                            dealQueryAlarmEventListSuccess(result.getResult());
                        }else{
                            if (!isViewAttached()){
                                return;
                            }
                            dealQueryAlarmEventListFail(code, channel);
                        }

                        if(bQueryPushStateComplete==true){
                            getV().hideLoading();
                            // Unlike the direct path, a null status skips the merge and keeps the
                            // subscribe states that came back from the query.
                            if(mQvAlarmStatus != null){
                                for(AlarmEvent alarmEvent:mAlarmEventList){
                                    int eventType=alarmEvent.getEventType();
                                    int status=mQvAlarmStatus.getStatus(eventType)? 1: 0;
                                    alarmEvent.setSubscribeState(status);
                                }
                            }

                            getV().showAlarmEventListView(mAlarmEventList);
                            getV().showAllSelectAlarmTypeView(isAllAlarmTypeSelect());
                        }
                    }

                    @Override
                    public void onCustomError(Throwable e) {
                        bQueryAlarmEventComplete=true;
                        if (!isViewAttached()){
                            return;
                        }
                        if (bQueryPushStateComplete==true){
                            getV().hideLoading();
                        }
                        getV().showMessage(R.string.connect_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        }

    }

    /**
     * Turns an error code into a message that starts with the fail_defense text. -10007 picks its
     * text by device type, and -4, -45 and -46 use fixed strings. Any other code is shown as a
     * number, so -99 gives "<fail_defense>: (-99)".
     */
    private void dealQueryAlarmEventListFail(int code, Channel curChannel){
        String errorCode;
        if(code == -10007) {
            errorCode = getV().getActivity().getString(curChannel.isHsCloudDevice() ?
                    R.string.key_ret_connect_device_fail : R.string.device_check_https_enable_tip);
        }else {
            switch (code) {
                case -4:
                    errorCode = getV().getActivity().getString(R.string.general_param_error);
                    break;
                case -45:
                    errorCode = getV().getActivity().getString(R.string.sdk_err_share_no_permission);
                    break;
                case -46:
                    errorCode = getV().getActivity().getString(R.string.sdk_err_share_no_period);
                    break;
                default:
                    errorCode = "("+code+")";
                    break;
            }
        }

        Activity activity = getV().getActivity();
        String opeFail = activity.getString(R.string.fail_defense);
        String errorStr=opeFail + ": " + errorCode;
        getV().showMessage(errorStr);
    }

    /**
     * Replaces the list contents and takes the baseline from the same query result. An empty
     * result shows the failure message and returns before the list view is updated.
     */
    private void dealQueryAlarmEventListSuccess(List<AlarmEvent> alarmEventList){
        mAlarmEventList.clear();
        mAlarmEventList.addAll(alarmEventList);
        //查询报警类型状态成功的时候才保存
        setLastAlarmEventList(alarmEventList);
        if (isViewAttached()){
            if(mAlarmEventList.size() == 0){
                getV().showMessage(R.string.fail_defense);
                return;
            }
            getV().showAlarmEventListView(mAlarmEventList);
            getV().showAllSelectAlarmTypeView(isAllAlarmTypeSelect());
        }
    }

    /**
     * An empty list counts as not all selected. Null entries are skipped, and the result is true
     * only when every other entry has state 1.
     */
    private boolean isAllAlarmTypeSelect(){
        if(mAlarmEventList==null ||
                mAlarmEventList.size()==0){
            return false;
        }
        for(AlarmEvent alarmEvent:mAlarmEventList){
            if(alarmEvent==null){
                continue;
            }
            if(alarmEvent.getSubscribeState()
                    != 1){
                return false;
            }
        }
        return true;
    }

    /**
     * Stores copies, so the baseline does not follow later edits to the live items.
     */
    private void setLastAlarmEventList(List<AlarmEvent> alarmEventList){
        mLastAlarmEventList.clear();
        for(AlarmEvent alarmEvent:alarmEventList){
            mLastAlarmEventList.add(alarmEvent.copy());
        }
    }

    /**
     * Positions at or past the end are ignored. The toggle maps 1 to 0 and any other state,
     * including 0, to 1.
     */
    @Override
    public void clickAlarmEventListItem(int position) {
        if(position>=mAlarmEventList.size()){
            return;
        }
        AlarmEvent alarmEvent=mAlarmEventList.get(position);
        if(alarmEvent.getSubscribeState()==
                1){
            alarmEvent.setSubscribeState(0);
        }else{
            alarmEvent.setSubscribeState(1);
        }
        mIsAlarmStateChange=true;
        if (isViewAttached()){
            getV().showAlarmEventListView(mAlarmEventList);
            getV().showAllSelectAlarmTypeView(isAllAlarmTypeSelect());
        }
    }

    /**
     * An empty list returns without marking a change, so the next updateAlarmSetting sends nothing
     * for this call.
     */
    @Override
    public void switchAllSelectAlarmTypeState(boolean isAllSelect) {
        if(mAlarmEventList==null||
                mAlarmEventList.size() == 0){
            return;
        }
        for(AlarmEvent alarmEvent:mAlarmEventList){
            alarmEvent.setSubscribeState(isAllSelect? 1: 0);
        }
        mIsAlarmStateChange=true;
        if (isViewAttached()){
            getV().showAlarmEventListView(mAlarmEventList);
        }

    }

    /**
     * The default object is stored, so later reads and writes all share the same instance until a
     * query or setQvAlarmStatus replaces it.
     */
    public QvAlarmStatus getQvAlarmStatus() {
        if(mQvAlarmStatus ==null){
            //为空时创建默认对象
            mQvAlarmStatus=new QvAlarmStatus(0L,false,false);
        }
        return mQvAlarmStatus;
    }

    /**
     * The next merge and the next write both use the status given here.
     */
    public void setQvAlarmStatus(QvAlarmStatus mQvAlarmStatus) {
        this.mQvAlarmStatus = mQvAlarmStatus;
    }
}
