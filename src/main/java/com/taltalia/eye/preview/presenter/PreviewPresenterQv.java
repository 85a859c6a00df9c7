/*
 * Drives the live preview grid. Each global window position maps to a Channel and a QvPlayerCore
 * held by the shared video player, and this presenter configures, starts, restarts and stops those
 * cores. It reacts to play-state callbacks by updating record icons, menus, frame rate and
 * smart-light state, and by retrying failed connections. It also handles user actions such as
 * talk, audio, stream, smart light, alarm output, PTZ, window count, drag-swap and delete. A
 * typical pass is restoreLastPreviewStateMessage, then preparePcList to create cores for the
 * visible page, then startPlay, which reaches setPlayParams; that method starts playback and
 * schedules a periodic thumbnail snapshot. stopAll and deleteWindow undo this work. State shared
 * across methods includes the channel and core maps, per-position player items, the smart-light
 * sparse lists, the thumbnail tasks keyed by position, and the static second-menu type.
 */
package com.taltalia.eye.preview.presenter;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.taltalia.core.QvCore;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.entity.PlayStateResponse;
import com.taltalia.eye.play.helper.PlayWindowHelper;
import com.taltalia.eye.play.presenter.PlayWindowBasePresenterQv;
import com.taltalia.eye.play.thread.RemovePlayerCoreRunnable;
import com.taltalia.eye.playback.view.fragment.PlaybackFragmentQv;
import com.taltalia.eye.preview.contract.PreviewContractQv;
import com.taltalia.eye.preview.entity.ChannelRecordInfo;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.base.SimpleObserver;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.PlayerItem;
import com.taltalia.eye.publico.entity.SearchParam;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.enumerate.PlayViewMode;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.task.ThreadPool;
import com.taltalia.eye.publico.util.ScreenUtils;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.Utils;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.eye.sdk.qv.api.QvPlayerCoreApi;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDeviceRecordInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvPermissionUtils;
import com.taltalia.qvnet.device.entity.QvAlarmOut;
import com.taltalia.qvplayer.publico.data.QvPlayParams;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class PreviewPresenterQv extends PlayWindowBasePresenterQv<PreviewContractQv.Model,
        PreviewContractQv.View> implements PreviewContractQv.Presenter {
    /**
     * Static, so every instance reads and writes the same value. In this class it is set to 1 by
     * streamMenuSwitch, to 3 by smartLightMenuSwitch and back to 0 by restoreWindowNumSwitchMenu.
     * Pressing a menu button whose type is already showing therefore toggles the menu back to the
     * window-count bar.
     */
    private static int mSecondMenuType; // 二级菜单显示，0代表视窗图标和分页栏，1代表码流设置图标和分页栏，2,数字通道不再使用, 3代表智能灯光设置图标和分页栏
    // SnapThumbnailTask
    private Timer snapThumbnailTimer;
    /**
     * One thumbnail TimerTask per global position, all scheduled on snapThumbnailTimer.
     * setChannelImage checks this map to avoid scheduling a second task for a position. swapWindow
     * moves entries together with their channels. deleteWindow cancels a task but does not remove
     * its key.
     */
    private LinkedHashMap<Integer, TimerTask> snapThumbnailTaskList = new LinkedHashMap<>();
    /**
     * 是否有录像数据产生
     */
    private boolean hasRecord = false;

    public PreviewPresenterQv(PreviewContractQv.Model m, PreviewContractQv.View v) {
        super(m, v);
    }

    /**
     * Returns the live map, not a copy, so callers share the same entries as setChannelImage,
     * swapTimeList and deleteWindow.
     */
    public LinkedHashMap<Integer, TimerTask> getSnapThumbnailTaskList() {
        return snapThumbnailTaskList;
    }

    public void setSnapThumbnailTaskList(LinkedHashMap<Integer, TimerTask> snapThumbnailTaskList) {
        this.snapThumbnailTaskList = snapThumbnailTaskList;
    }

    @Override
    public void refreshPlay(int globalPos) {
        LogUtil.d("refreshPlay globalPos=" + globalPos);
        Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
        QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
        if (channel == null || channel.isStop() || pc == null) {
            return;
        }
        // Stopping first means the restart goes through the same configure-then-play path as a
        // first start.
        stopPlayerCore(pc, true);
        setPlayParams(globalPos, pc, channel, true);
    }

    /**
     * 获取二级菜单显示类型
     */
    @Override
    public int getSecondMenuType() {
        return mSecondMenuType;
    }

    /**
     * 设置二级菜单显示类型
     */
    @Override
    public void setSecondMenuType(int menuType) {
        mSecondMenuType = menuType;
    }

    /**
     * 恢复上一次的预览状态信息
     */
    @Override
    public void restoreLastPreviewStateMessage() {
        // A null map means nothing was saved, and the video player keeps whatever channel map it
        // already has.
        ConcurrentHashMap<Integer, Channel> previewChannelMap = SpUtil.getInstance().getPreviewChannelMap();
        if (previewChannelMap != null) {
            previewChannelMap.size();
            getVideoPlayer().setChannelMap(previewChannelMap);
        }

        HashMap<Integer, Boolean> mNeedAudioMap = SpUtil.getInstance().getNeedAudioMap();
        if (mNeedAudioMap != null) {
            getVideoPlayer().initPlayerItemMap(mNeedAudioMap);
        }

        // The saved all-stop flag and window count are applied after the channel and audio maps
        // are in place. This way the layout change finds the restored channels, and the current
        // position stays selected.
        getPlayWindow().setAllStop(SpUtil.getInstance().getIsStopAll());
        getPlayWindow().setWindowNum(SpUtil.getInstance().getCurrentWindowNum(), getPlayWindow().getCurrentPosition(), false, false, -1);
    }

    /**
     * 保存当前的预览配置信息,如预览的通道，窗口数，是否开启音频，以及当前选中的视窗
     */
    @Override
    public void saveCurrPreviewStateMessage() {
        // Writes exactly the four values that restoreLastPreviewStateMessage reads back: channel
        // map, audio flags, window count and the all-stop flag.
        SpUtil.getInstance().setPreviewChannelMap(getVideoPlayer().getChannelMap());
        SpUtil.getInstance().setNeedAudioMap(getVideoPlayer().convertNeedAudioMap());
        SpUtil.getInstance().setCurrentWindowNum(getPlayWindow().getWindowNum());
        SpUtil.getInstance().setIsStopAll(getPlayWindow().isAllStop());
    }

    @Override
    public void preConnect() {
        LogUtil.i("preConnect start");
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            for (Device device : DeviceManager.getDeviceList()) {
                LogUtil.i("preConnect addQuery p2pState : " + device.getuId());
                QvCore.getInstance().addQuery(device.getuId());
            }
            emitter.onNext(0);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                LogUtil.i("preConnect complete");
            }
        });
    }


    @Override
    public void setPlayParams(int position, QvPlayerCore pc, Channel channel, boolean keepAudio) {
        if (channel == null) {
            return;
        }
        // If the core is connected with different parameters, it is stopped before initPlayParam.
        // A core reused for another channel or stream then does not keep its old session.
        if (!channel.isEqualConnParams(pc)) {
            stopPlayerCore(pc);
        }
        LogUtil.d("initPlayParam uId = " + channel.getuId() + ", stream = " + channel.getPreviewStream());
        pc.initPlayParam(channel.getuId(), channel.getDevPassword(), channel.getDataEncodeKey(), channel.getChannelNo(),
                channel.getPreviewStream());
        pc.setUserName(channel.getDevUserName());
        pc.setIp(channel.getIp());
        pc.setIsIpConnectMode(channel.isIpConnectMode());
        pc.setIsEncryptData(channel.isEncryptData());
        pc.setCloudType(channel.getCloudType());

        // Preview cores are set up without talk pre-connection and without play-state watching.
        // Talk is opened on demand through openTalk.
        pc.setPreConnectTalkConnect(false);
        pc.setIsWatchPlayState(false);
        // Record-info and hang-up events come from the device. Both are dropped when the view is
        // detached, because their handlers update window icons.
        getM().setDeviceCallback(pc, new QvPlayerCore.DeviceCallBackImp() {
            @Override
            public void onGetRecordInfo(QvDeviceRecordInfo info) {
                if (!isViewAttached()) {
                    return;
                }
                ChannelRecordInfo channelInfo = new ChannelRecordInfo(info);
                updateDevRecordState(channelInfo);
            }

            @Override
            public void onDeviceHangUp(int type) {
                if (!isViewAttached()) {
                    return;
                }
                dealDeviceHangUp(pc, type);
            }
        });
        LogUtil.i("setPlayParams ==> uId = " + pc.getCid());
        // The paged grid is taken from the view again on every call, so the PlayWindowHelper
        // lookups below search the grid that is currently shown.
        getPlayWindow().setPagedDragDropGrid(getV().getPagedGrid());
        // 创建SurfaceView
        MyGLSurfaceView mySurfaceView = PlayWindowHelper.getSvPlayView(position, getPlayWindow());
        // An existing surface view in the cell is reused. Otherwise one is created, given a
        // double-tap handler and added to the cell. If the cell cannot be found, the method
        // returns before the core is bound or started.
        if (mySurfaceView == null) {
            mySurfaceView = new MyGLSurfaceView(getV().getActivity());
            mySurfaceView.setOnSurfaceTouchEvent(new MyGLSurfaceView.OnSurfaceTouchEvent() {
                @Override
                public void onDown() {

                }

                @Override
                public void onDoubleTap() {
                    // A double tap switches to play mode 2 and then asks the view to restore its
                    // previous window layout.
                    switchPlayMode(2);
                    if (isViewAttached()) {
                        getV().backToLastWindowState();
                    }
                }
            });
            PlayCellLayout cell = PlayWindowHelper.getPlayCell(position, getPlayWindow());
            if (cell == null) {
                LogUtil.e("PlayCellLayout 预览播放窗口初始化异常 pos = " + position);
                return;
            }
            cell.addSurfaceView(mySurfaceView);
        }

        // A view is bound only when the core has none, so a core that already renders somewhere
        // keeps its binding.
        if (pc.getPlayView() == null) {
            pc.setPlayView(mySurfaceView, QvPlayParams.PLAYTYPEOFCOMMON);
        }
        // startPlay and allPlaySwitch pass false, which mutes the window. refreshPlay, reconnects,
        // retries and password changes pass true, which keeps the current audio flag.
        if (!keepAudio) {
            // 不继承音频状态，全部静音
            getVideoPlayer().getPlayerItem(position).setNeedAudio(false);
        }
        // The stream value is stored on the channel. The stream menu in correctSubMenuState later
        // reads it, so a zero channel always shows stream 1.
        if (channel.isZeroChannel()) {
            // 数字通道播放窗口不分辨率，统一设为1
            channel.setPreviewStream(1);
        }
        // Setting wait-to-play and showing window state 2 here happens before playback actually
        // starts, whether that start is immediate or delayed.
        pc.setWaitToPlay(true);
        updatePlayWindowByState(position, 2);

        // 距'停止播放'的时间间隔，超过600ms可以直接播放，否则需加延迟后再播放
        if (SystemClock.uptimeMillis() - pc.getLastStopPlayTimestamp() > 600) {
            // The 600 ms gap is measured from the core's last stop time. For example, a stop 1000
            // ms ago plays at once.
            play(position, pc);
        } else {
            // For a stop 200 ms ago, play runs after a fixed 600 ms, so the total gap becomes 800
            // ms. The delay is not shortened to the remaining time.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    play(position, pc);
                }
            }, 600);
        }
        // Runs whether play was immediate or delayed. setChannelImage itself returns early if the
        // position already has a task.
        setChannelImage(pc, position, channel);
    }

    /**
     * Starts preview playback on a configured core. The keep-screen-on flag is set before any
     * check, so it is set even when the core is null or already in state 4 and nothing is started.
     * A core that is not idle is stopped first, so startPreviewPlay always begins from a stopped
     * core.
     */
    private void play(int position, QvPlayerCore pc) {
        getV().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (pc == null || pc.getPlayerState() == 4) {
            return;
        }
        if (!QvPlayerCoreApi.isIdle(pc)) {
            stopPlayerCore(pc);
        }
        LogUtil.d("exec start preview play");
        pc.startPreviewPlay();
        pc.setIsCleanLastView(false);
    }

    @Override
    public void preparePcList(int windows) {
        if (!isViewAttached()) {
            return;
        }
        getPlayWindow().setChangeWindow(true);
        int channelSize = getVideoPlayer().getChannelMap().size();
        int pcSize = getVideoPlayer().getQvPcMap().size();
        int total = (getPlayWindow().getCurrentPage() + 1) * windows;
        LogUtil.i("channelSize = " + channelSize + "，pcSize = " + pcSize + ",windows=" + total);
        if (getDevChoiceMode() == ChoiceMode.SINGLE) {
            int globalPos;
            // In single mode only one position gets a core. With one window this is the last
            // global position; with more windows it is the current position. A core is created
            // only when a channel exists there and no core does.
            if (windows == 1) {
                globalPos = getPlayWindow().getLastGlobalPos();
            } else {
                globalPos = getPlayWindow().getCurrentPosition();
            }
            if (getVideoPlayer().getChannelMap().get(globalPos) != null && getVideoPlayer().getQvPcMap().get(globalPos) == null) {
                getVideoPlayer().getQvPcMap().put(globalPos, new QvPlayerCore(""));
            }
        } else {
            // The keys are copied into a sorted array before the loop, so the cores added inside
            // the loop do not change the membership test.
            Integer[] pcKey = new Integer[getVideoPlayer().getQvPcMap().keySet().size()];
            getVideoPlayer().getQvPcMap().keySet().toArray(pcKey);
            Arrays.sort(pcKey);
            for (int position = 0; position < total; position++) {
                int key = -1;
                if (Utils.isContains(pcKey, position)) {
                    key = position;
                }
                LogUtil.i("key =" + key + ";index=" + position);
                // A position already present as a key gets a new core if its value is null. A
                // position that is not a key gets one only when a channel is assigned to it.
                if (key >= 0) {
                    if (getVideoPlayer().getQvPcMap().get(position) == null) {
                        getVideoPlayer().getQvPcMap().put(position, new QvPlayerCore());
                    }

                } else {
                    if (getVideoPlayer().getChannelMap().get(position) != null) {
                        if (getVideoPlayer().getQvPcMap().get(position) == null) {
                            getVideoPlayer().getQvPcMap().put(position, new QvPlayerCore());
                        }
                        LogUtil.i("playcore add position=" + position);
                    }
                }
            }
            // After the needed cores exist, clearMore stops the cores of the pages that were just
            // left.
            clearMore(windows, getPlayWindow().getCurrentPage(), getPlayWindow().getLastSlidePage());
        }
        LogUtil.i("playcore.size=" + getVideoPlayer().getQvPcMap().size());
        getPlayWindow().setChangeWindow(false);
    }

    /**
     * Stops the cores on pages that are no longer shown after a page slide, without removing them
     * from the map. When more than 64 cores exist, nothing is stopped. When moving forward, for
     * example from page 1 to page 3 with 4 windows, positions 4 to 11 are stopped, which includes
     * the skipped page 2. When moving back or staying, for example from page 2 to page 0,
     * positions from the end of the current page up to the end of the last page, 4 to 11, are
     * stopped.
     */
    private void clearMore(int windows, int currentPage, int lastPage) {
        if (getVideoPlayer().getQvPcMap().size() > 64) {
            return;
        }
        int total = (getPlayWindow().getCurrentPage() + 1) * windows;
        Integer[] pcKey = new Integer[getVideoPlayer().getQvPcMap().keySet().size()];
        getVideoPlayer().getQvPcMap().keySet().toArray(pcKey);
        for (int i = 0; i < pcKey.length; i++) {
            int pos = pcKey[i];
            if (getPlayWindow().getCurrentPage() > lastPage) {
                if (pos < (getPlayWindow().getCurrentPage() * windows) && pos >= (windows * lastPage)) {
                    stopPlayerCore(getVideoPlayer().getQvPcMap().get(pos), false);
                }
            } else {
                if (pos >= total && pos < ((1 + lastPage) * windows)) {
                    stopPlayerCore(getVideoPlayer().getQvPcMap().get(pos), false);
                    LogUtil.i("clear playerCore at =" + pos);
                }
            }
        }
    }


    @Override
    public void startPlay() {
        LogUtil.i("startPlay mChoiceMode=" + getDevChoiceMode());
        if (!isViewAttached()) {
            return;
        }
        int position = getPlayWindow().getCurrentPosition();
        if (getDevChoiceMode() == ChoiceMode.SINGLE) {
            Channel channel = getVideoPlayer().getChannelMap().get(position);
            if (channel == null) {
                setDevChoiceMode(ChoiceMode.MULTIPLE);
                return;
            }
            QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(position);
            if (pc == null) {
                pc = new QvPlayerCore("");
                getVideoPlayer().getQvPcMap().put(position, pc);
            }
            // The current core is looked up again from the map, so it is the same core that was
            // just created or found.
            setCurrentPc(getVideoPlayer().getQvPcMap().get(position));

            setPlayParams(position, pc, channel, false);
        } else {
            int pageSize = getPlayWindow().getWindowNum();
            int currentPage = getPlayWindow().getCurrentPage();
            int last = (currentPage + 1) * pageSize;
            // In multiple mode every core in the map is checked, but only positions from
            // currentPage*pageSize up to but not including last are acted on. For example, page 2
            // of 4 windows covers positions 8 to 11.
            setCurrentPc(getVideoPlayer().getQvPcMap().get(position));
            // 存在有些相机的状态不为缓冲或播放，此时终止ReConnectThread，并重置相机状态
            for (Integer pos : getVideoPlayer().getQvPcMap().keySet()) {
                Channel channel = getVideoPlayer().getChannelMap().get(pos);
                QvPlayerCore qvPlayerCore = getVideoPlayer().getQvPcMap().get(pos);
                if (qvPlayerCore == null) {
                    continue;
                }
                if (pos < last && pos >= (currentPage * pageSize)) {
                    // Cores whose channel is flagged stopped, or that already have a cid, are left
                    // alone while they play with matching parameters or while isChangeScreen is
                    // set. Otherwise stopped channels have their core stopped, and cores with a
                    // cid go through the delayed reconnect. Cores with neither condition get a
                    // fresh setPlayParams with audio muted.
                    if ((channel != null && channel.isStop()) || !TextUtils.isEmpty(qvPlayerCore.getCid())) {
                        if ((QvPlayerCoreApi.isPlaying(qvPlayerCore) && channel != null &&
                                channel.isEqualConnParams(qvPlayerCore)) || isChangeScreen) {
                            LogUtil.i("pc is playing,pos = " + pos + " ,do nothing");
                            continue;
                        }
                        if (channel != null && channel.isStop()) {
                            stopPlayerCore(qvPlayerCore, true);
                        } else if (!TextUtils.isEmpty(qvPlayerCore.getCid())) {
                            // When the user has slid back from a later page, the reconnect bound
                            // becomes the start of that last page. For example, pageSize 4,
                            // current page 1 and last slide page 3 give last 12.
                            if (currentPage < getPlayWindow().getLastSlidePage()) {
                                last = pageSize * getPlayWindow().getLastSlidePage();
                            }
                            if (pos >= (currentPage * pageSize) && pos < last) {
                                startReConnectThread(pos, qvPlayerCore, channel);
                            }
                        }
                    } else {
                        setPlayParams(pos, qvPlayerCore, channel, false);
                    }
                }
            }
            // The screen-change flag suppresses restarts for one pass only.
            isChangeScreen = false;
        }
        setDevChoiceMode(ChoiceMode.MULTIPLE);
    }

    /**
     * 延迟约500ms后重新连接，期间若翻页或视窗数改变则放弃
     */
    @Override
    public void startReConnectThread(int position, final QvPlayerCore pc, final Channel channel) {
        if (channel == null) {
            stopPlayerCore(pc, true);
            return;
        }
        if (!isViewAttached() || pc == null) {
            return;
        }
        updatePlayWindowByState(position, 2);
        pc.setWaitToPlay(true);
        // The runnable records the page and window count at submit time. The loop checks them
        // every 50 ms for ten rounds on the preview executor, and returns as soon as either value
        // differs.
        ThreadPool.getInstance().getPreviewExecutor().execute(new RemovePlayerCoreRunnable(getPlayWindow().getCurrentPage(), getPlayWindow().getWindowNum()) {
            @Override
            public void run() {
                // 在期限内没有滑动则连接
                for (int i = 0; i < 500; i += 50) {
                    // Returning here leaves the window in state 2 with wait-to-play set. Another
                    // startPlay or setPlayParams is what moves it on.
                    if (pageNo != getPlayWindow().getCurrentPage() || windowNum != getPlayWindow().getWindowNum()) {
                        return;
                    }
                    SystemClock.sleep(50);
                }
                // The core is read from the map again when the post runs, not taken from the pc
                // parameter. If windows were swapped during the wait, the core now at that
                // position is used with the original channel.
                if (pageNo == getPlayWindow().getCurrentPage() && windowNum == getPlayWindow().getWindowNum()) {
                    mHandler.post(() -> setPlayParams(position, getVideoPlayer().getQvPcMap().get(position), channel, true));
                }
            }
        });
    }

    /**
     * 设置通道封面图，定时抓拍缩略图
     */
    private void setChannelImage(QvPlayerCore pc, int position, Channel channel) {
        // Each position has at most one task. If an entry already exists, even a cancelled one, no
        // new task is scheduled.
        if (getSnapThumbnailTaskList().get(position) != null) {
            return;
        }
        // The task runs on the Timer thread. It sleeps 50 ms and then, if the view is still
        // attached, posts the snapshot to the main thread, so snapThumbnail is never called from
        // the Timer thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isViewAttached()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getM().snapThumbnail(channel, pc);
                        }
                    });
                }
            }
        };
        // All positions share one Timer, created when first needed. stopAll cancels it and sets it
        // to null, so the next call here creates a fresh one.
        if (snapThumbnailTimer == null) {
            snapThumbnailTimer = new Timer();
        }
        // The first snapshot is taken 5000 ms after scheduling, then every 300000 ms (5 minutes)
        // at a fixed rate until the task or the timer is cancelled.
        snapThumbnailTimer.scheduleAtFixedRate(task, 5 * 1000, 5 * 60 * 1000);
        getSnapThumbnailTaskList().put(position, task);
    }

    /**
     * 处理设备挂起（异常断开的处理）
     */
    @Override
    public void dealDeviceHangUp(QvPlayerCore pc, int type) {
        // Nothing is done while the core map is empty. Otherwise the core is found by its address,
        // and the hang-up type is converted by the model into a play-state error shown on that
        // window. Cores that are not in the map are ignored.
        if (getVideoPlayer().getQvPcMap().size() <= 0) {
            return;
        }
        if (pc != null) {
            int pos = getVideoPlayer().getPcPosByPCamera(pc.getAddr());
            if (pos < 0) return;
            LogUtil.d(" hangUp type = " + type);
            updatePlayWindowByState(pos, getM().convertHangUpTypeToPlayStateError(type));
        }
    }

    @Override
    protected void dealReadyState(int position) {
        super.dealReadyState(position);
    }

    @Override
    protected void dealPlayState(int position) {
        // After the base handling, each play-state callback counts down the window's thumbnail
        // counter.
        super.dealPlayState(position);
        dealThumbnailCountDown(position);
    }

    /**
     * Takes a single snapshot after a number of play-state callbacks. A positive countdown is
     * decreased by one on each call, and the snapshot is taken when it reaches 0. For example, a
     * countdown of 3 snapshots on the third call. A countdown of 0 or below is left unchanged.
     */
    private void dealThumbnailCountDown(int position) {
        PlayerItem playerItem = getVideoPlayer().getPlayerItem(position);
        int count = playerItem.getThumbnailCountDown();
        if (count > 0) {
            count--;
            playerItem.setThumbnailCountDown(count);
            if (playerItem.getThumbnailCountDown() == 0) {
                getM().snapThumbnail(getVideoPlayer().getChannel(position), getVideoPlayer().getQvPc(position));
            }
        }
    }

    @Override
    protected void dealPlayFailState(int position, boolean keepImage) {
        // Automatic retries apply only when keepImage is true. The per-position counter starts at
        // 0 and goes up on every failure of a channel that is not stopped, even when there is no
        // core.
        super.dealPlayFailState(position, keepImage);
        if (keepImage) {
            int count = getVideoPlayer().getReconnectList().get(position, 0);
            QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(position);
            Channel channel = getVideoPlayer().getChannelMap().get(position);
            if (channel != null && !channel.isStop()) {
                if (pc != null) {
                    // Retries happen on the 1st, 11th, 41st and 121st failures, so the gaps grow.
                    // After the 121st failure this method stops retrying, and it never resets the
                    // counter itself.
                    if (count == 0 || count == 10 || count == 40 || count == 120) {
                        stopPlayerCore(pc, true);
                        setPlayParams(position, pc, channel, true);
                    }
                }
                count++;
                getVideoPlayer().getReconnectList().put(position, count);
            }
        }
    }

    @Override
    public void dealStopState(int position) {
        super.dealStopState(position);
    }

    @Override
    public void dealBufferState(int position) {
        super.dealBufferState(position);
    }

    @Override
    protected void dealPlayStateChange(PlayStateResponse response) {
        // The current position is read before the base handler runs, so the talk check and the
        // smart-light check below use the selection as it was at entry.
        int currentPosition = getPlayWindow().getCurrentPosition();
        // Talk is shut down on every other playing core before the new state is handled, so only
        // the selected window can keep talk open.
        correctTalkPlay(currentPosition);
        super.dealPlayStateChange(response);
        // While preparePcList is rebuilding the cores, window, icon and menu updates are skipped
        // for all state changes.
        if (getPlayWindow().isChangeWindow()) {
            return;
        }
        updatePlayWindowByState(response.getGlobalPos(), response.getPlayState());
        correctDevRecordStatus(response.getGlobalPos());
        correctWindowMenuState(response);
        // Frame rate is shown only for the current window, and only while the watch subscription
        // is still active. States 0 and 5 show zero; every other state shows the reported bitrate.
        if (!mWatchPlayStateDisposable.isDisposed() && getPlayWindow().getCurrentPosition() == response.getGlobalPos()) {
            if (response.getPlayState() == 0 || response.getPlayState() == 5) {
                if (isViewAttached()) {
                    getV().showFrameRateView(0);
                }
            } else {
                getV().showFrameRateView(response.getFrameBitRate());
            }
        }
        // clickPlayWindow and swapWindow set the smart-light check flag. The check runs once, when
        // the current window next reports state 4, and the flag is then cleared.
        if (response.getPlayState() == 4 &&
                response.getGlobalPos() == currentPosition &&
                getVideoPlayer().isNeedCheckSmartLight()) {
            smartLightPositionChange();
            getVideoPlayer().setNeedCheckSmartLight(false);
        }
        // A cancel click stops every window but keeps the channels (canReplay true). isStop false
        // also flags each channel as stopped. The cancel flag is consumed even when all windows
        // are already stopped.
        if (Constants.isClickedCancel) { //点击取消按钮
            if (!getPlayWindow().isAllStop()) {
                allStopSwitch(true, false);
            }
            Constants.isClickedCancel = false;
        }
        // After a continue click, playback resumes for all windows on the first state-4 report
        // received while all windows are stopped. The preview-specific flag is then cleared, but
        // the general continue flag is kept.
        if (Constants.isClickedContinue && Constants.isClickedContinueInPreview) { //点击继续后
            if (getPlayWindow().isAllStop() && response.getPlayState() == 4) {
                allPlaySwitch();
                Constants.isClickedContinueInPreview = false;
            }
        }
    }

    @Override
    protected void correctBottomMenuStatus(int position) {
        super.correctBottomMenuStatus(position);
        if (!currentPcIsPlaying() && !currentPcIsPause()) {
            if (isViewAttached()) {
                getV().showTalkSwitchView(false);
            }
        } else {
            if (!getCurrentPc().isTalking()) {
                if (isViewAttached()) {
                    getV().showTalkSwitchView(false);
                }
            } else {
                if (isViewAttached()) {
                    getV().showTalkSwitchView(true);
                }
            }
        }
    }

    /**
     * Breaks the talk connection of every playing core except the one at the given position, after
     * first stopping its outgoing talk data.
     */
    private void correctTalkPlay(int currentPosition) {
        for (Integer pos : getVideoPlayer().getQvPcMap().keySet()) {
            QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(pos);
            if (QvPlayerCoreApi.isPlaying(pc) && pos != currentPosition && pc.isTalking()) {
                pc.stopSendTalkData(false);
                pc.breakTalkConnection();
            }
        }
    }

    /**
     * The record icon shows the stored type only while the window's core is playing and a channel
     * is assigned. Otherwise it is hidden with -1. updateDevRecordState stores -1 when the device
     * is not recording.
     */
    private void correctDevRecordStatus(int globalPos) {
        int recordType = getVideoPlayer().getChannelRecordType(globalPos);
        if (recordType != -1) {
            if (QvPlayerCoreApi.isPlaying(getVideoPlayer().getQvPc(globalPos)) && getVideoPlayer().getChannel(globalPos) != null) {
                if (isViewAttached()) {
                    getPlayWindow().updateDevRecordIcon(getContext(), globalPos, recordType);
                }
            } else {
                if (isViewAttached()) {
                    getPlayWindow().updateDevRecordIcon(getContext(), globalPos, -1);
                }
            }
        } else {
            if (isViewAttached()) {
                getPlayWindow().updateDevRecordIcon(getContext(), globalPos, -1);
            }

        }
    }

    /**
     * The window menu is offered only in the one-window layout, when the core is playing and the
     * channel is not a zero channel. It is hidden in every other case.
     */
    private void correctWindowMenuState(PlayStateResponse response) {
        int position = response.getGlobalPos();
        QvPlayerCore qvPlayerCore = getVideoPlayer().getQvPcMap().get(position);
        Channel channel = getVideoPlayer().getChannelMap().get(position);
        if (getPlayWindow().getWindowNum() == 1 && QvPlayerCoreApi.isPlaying(qvPlayerCore) &&
                channel != null && channel.getChanType() != Channel.CHANNEL_TYPE_ZERO) {
            if (isViewAttached()) {
                getV().showWindowMenuView(true);
            }
        } else {
            if (isViewAttached()) {
                getV().showWindowMenuView(false);
            }
        }
    }

    @Override
    public void smartLightSwitch(final int lightMode) {
        if (currentPcIsPlaying()) {
            if (isViewAttached()) {
                getV().showLoading();
            }
            final int globalPos = getPlayWindow().getCurrentPosition();
            final Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
            if (channel == null) {
                return;
            }
            getM().modifySmartLightMode(getCurrentPc(), channel.getChannelNo(), lightMode)
                    .subscribe(new SimpleObserver<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            if (isViewAttached()) {
                                getV().hideLoading();
                            }
                            if (integer == 0) {
                                getVideoPlayer().getSmartList().put(globalPos, lightMode);
                                if (isViewAttached()) {
                                    getV().showSmartLightSwitchView(lightMode);
                                }
                            } else {
                                int messageIdRes;
                                if (integer == -10) {
                                    messageIdRes = R.string.preview_no_support_smart_light;
                                    channel.getChanAbility().setSmartLight(0);
                                } else if (integer == -2) {
                                    messageIdRes = R.string.general_query_timeout;
                                } else {
                                    messageIdRes = R.string.general_query_fail;
                                }
                                if (isViewAttached()) {
                                    getV().showMessage(messageIdRes);
                                }
                            }
                        }
                    });
        } else {
            smartLightMenuSwitch();
        }
    }

    /**
     * Resets the smart-light icon to 0 when there is no channel, the current core is not playing,
     * or the channel reports no support. Otherwise it asks the device for the current mode through
     * correctSmartLightBackground.
     */
    private void smartLightPositionChange() {
        Channel channel = getVideoPlayer().getChannelMap().get(getPlayWindow().getCurrentPosition());
        if (channel == null || !currentPcIsPlaying() || !channel.getChanAbility().isSupportSmartLight()) {
            if (isViewAttached()) {
                getV().showSmartLightSwitchView(0);
            }
            return;
        }
        correctSmartLightBackground();
    }

    @Override
    public void updateDevRecordState(ChannelRecordInfo recordInfo) {
        if (getVideoPlayer().getQvPcMap().size() <= 0) {
            return;
        }
        // The window is found through the camera reference in the record info. Events from cores
        // that are not in the map are ignored.
        int pos = getVideoPlayer().getPcPosByPCamera(recordInfo.getpCamera());
        if (pos < 0) {
            return;
        }
        int recordType = recordInfo.getRecordType();
        // A record state of 0 stores type -1, and correctDevRecordStatus treats -1 as no
        // recording.
        boolean isRecord = recordInfo.getRecordState() != 0;
        if (!isRecord) {
            recordType = -1;
        }
        getVideoPlayer().setChannelRecordType(pos, recordType);
        // A recording type is stored at once but shown only when the core is in state 4. Until
        // then correctDevRecordStatus shows it on a later state change. A stop in recording is
        // always shown immediately.
        if (isRecord) {
            QvPlayerCore pc = getVideoPlayer().getQvPc(pos);
            if (pc != null && pc.getPlayerState() == 4) {
                if (isViewAttached()) {
                    getPlayWindow().updateDevRecordIcon(getContext(), pos, recordType);
                }
            }
        } else {
            if (isViewAttached()) {
                getPlayWindow().updateDevRecordIcon(getContext(), pos, recordType);
            }
        }
    }

    @Override
    public void clickPlayWindow(int page, int index, int globalPos) {
        LogUtil.d("clickPlayWindow position = " + globalPos);
        getPlayWindow().setCurrentIndex(index);
        QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
        setCurrentPc(pc);
        if (pc == null && isViewAttached()) {
            getV().showFrameRateView(0);
        }
        PagedDragDropGrid pagedGrid = getPlayWindow().getPagedDragDropGrid();
        if (pc == null || currentPcIsStop() || TextUtils.isEmpty(pc.getCid())) {
            if (pagedGrid != null) {
                pagedGrid.setIsPopDeleteView(false);       // 窗口未显示，禁止弹出删除界面
            }
        } else {
            if (pagedGrid != null) {
                pagedGrid.setIsPopDeleteView(true);
            }
        }
        // 更新lastStatePositionList,更改选中窗口的背景色
        if (getPlayWindow().isChangeSelectWindow(page, index, globalPos)) {
            if (isViewAttached()) {
                // The previous position must be read before setLastItemPosition overwrites it,
                // because the background color change needs both the old and the new window.
                int lastPos = getPlayWindow().getLastGlobalPos();
                getPlayWindow().setLastItemPosition(page, index, globalPos);
                getV().changeSelectWindowBgColor(lastPos, globalPos);
                correctSubMenuState(true);
                final Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
                // Icons reflect the live core only for a channel that is not stopped. Empty
                // windows and stopped windows show all three icons as off.
                if (pc != null && channel != null && !channel.isStop()) {
                    getV().showRecordSwitchView(globalPos, pc.isRecording());
                    getV().showAudioSwitchView(pc.isListening());
                    getV().showTalkSwitchView(pc.isTalking());
                } else {
                    getV().showRecordSwitchView(globalPos, false);
                    getV().showAudioSwitchView(false);
                    getV().showTalkSwitchView(false);
                }
            }
        }
        getVideoPlayer().setNeedCheckSmartLight(true);
    }

    @Override
    public void deleteWindow(int position) {
        // 取消该视窗的封面图定时任务
        TimerTask deleteTask = getSnapThumbnailTaskList().get(position);
        if (deleteTask != null) {
            deleteTask.cancel();
        }

        // 删除视窗
        final QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(position);
        if (pc == null) {
            return;
        }

        if (pc.isRecording()) {
            recordSwitch();
        }

        stopPlayerCore(pc, true);
        dealStopState(position);
        getVideoPlayer().getChannelMap().remove(position);
        getVideoPlayer().removePlayerItem(position);
        getVideoPlayer().getSmartList().delete(position);
        getVideoPlayer().getSmartLightAbility().delete(position);
        if (isViewAttached()) {
            getV().showSmartLightSwitchView(0);
        }
        if (isViewAttached()) {
            getV().showFrameRateView(0);
            restoreWindowNumSwitchMenu();
        }
        // The keep-screen-on flag is cleared only when the core map has no entries at all.
        if (getVideoPlayer().getQvPcMap().size() == 0) {
            getV().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void swapWindow(int dragPos, int targetPos) {
        LogUtil.i("dragPos=" + dragPos + ",targetPos = " + targetPos);
        int currentPos = getPlayWindow().getIndex(targetPos);
        getPlayWindow().setCurrentIndex(currentPos);
        getPlayWindow().setLastItemPosition(getPlayWindow().getCurrentPage(), currentPos, targetPos);
        getVideoPlayer().swapChannel(dragPos, targetPos);
        getVideoPlayer().swapQvPlayer(dragPos, targetPos);
        getVideoPlayer().swapPlayerItem(dragPos, targetPos);
        int dragValue = getVideoPlayer().getSmartLightAbility().get(dragPos, 0);
        int targetValue = getVideoPlayer().getSmartLightAbility().get(targetPos, 0);
        getVideoPlayer().getSmartLightAbility().put(dragPos, targetValue);
        getVideoPlayer().getSmartLightAbility().put(targetPos, dragValue);
        dragValue = getVideoPlayer().getSmartList().get(dragPos, 0);
        targetValue = getVideoPlayer().getSmartList().get(targetPos, 0);
        getVideoPlayer().getSmartList().put(dragPos, targetValue);
        getVideoPlayer().getSmartList().put(targetPos, dragValue);
        getPlayWindow().swapLayout(dragPos, targetPos);
        swapTimeList(dragPos, targetPos);
        dragValue = getPlayWindow().getWindowBgState(dragPos);
        targetValue = getPlayWindow().getWindowBgState(targetPos);
        getPlayWindow().putWindowBgState(dragPos, targetValue);
        getPlayWindow().putWindowBgState(targetPos, dragValue);
        getVideoPlayer().swapChannelRecordType(dragPos, targetPos);
        getVideoPlayer().setNeedCheckSmartLight(true);
    }


    /**
     * Each thumbnail task holds the channel and core it was created for, so moving the task along
     * with them keeps it snapshotting the same pair. If only one side has a task, null is stored
     * under the other key.
     */
    private void swapTimeList(int dPos, int tPos) {
        TimerTask dragImgTask = getSnapThumbnailTaskList().get(dPos);
        TimerTask targetImgTask = getSnapThumbnailTaskList().get(tPos);
        getSnapThumbnailTaskList().put(dPos, targetImgTask);
        getSnapThumbnailTaskList().put(tPos, dragImgTask);
    }

    @Override
    public boolean switchPlayMode(int mode, int zoomPos) {
        int lastMode = getPlayWindow().getPlayMode();
        if (lastMode == mode && (mode != 0 || zoomPos == getPlayWindow().getZoomPosition())) {
            return false;
        }
        getPlayWindow().setPlayMode(mode);
        getPlayWindow().setZoomPosition(zoomPos);
        getPlayWindow().setAttachPtzView(mode == 1);
        if (isViewAttached()) {
            getV().showPlayModeSwitchView(lastMode, mode);
        }
        return true;
    }

    @Override
    public void ptzModeSwitch() {
        if (!getPlayWindow().isPtzMode()) {
            if (currentPcIsPlaying()) {
                QvPlayerCore qvPlayerCore = getCurrentPc();
                int cloudType = qvPlayerCore.getCloudType();
                int protocol = (cloudType == 1) ? 2 : 3;
                qvPlayerCore.setPtzProtocol(protocol);
                if (cloudType == 1) {
                    switchPlayMode(1);
                } else {
                    if (isViewAttached()) {
                        getV().showLoading();
                    }
                    qvPlayerCore.deviceOpen(getSimpleLoadListener(new SimpleLoadListener() {
                        @Override
                        public void onResult(int resultCode) {
                            switchPlayMode(1);
                        }
                    }));
                }
            }
        } else {
            if (currentPcIsPlaying()) {
                switchPlayMode(0, getPlayWindow().getCurrentPosition());
            } else {
                switchPlayMode(2);
            }
        }
    }

    /**
     * 进行“码流”菜单的开关
     */
    @Override
    public void streamMenuSwitch() {
        // If the stream menu (type 1) is already showing, the bar goes back to the window-count
        // menu. Otherwise a zero channel with an active core only gets the unsupported notice.
        if (getSecondMenuType() == 1) {
            restoreWindowNumSwitchMenu();
        } else {
            boolean zeroChannel = currentIsZeroChannel();
            if (getCurrentPc() != null && !currentPcIsStop() && zeroChannel) {
                if (isViewAttached()) {
                    getV().showNoSupportZeroChannelView();
                }
                return;
            }
            // The stream menu opens only when the core allows stream switching. PTZ mode is left
            // first, so the two menus are not shown together.
            if (!zeroChannel && QvPlayerCoreApi.isEnableStreamSwitch(getCurrentPc())) {
                if (getPlayWindow().isPtzMode()) {
                    ptzModeSwitch();
                }
                mSecondMenuType = 1;
                if (isViewAttached()) {
                    getV().showSecondMenuView(mSecondMenuType, ScreenUtils.isPortrait(getContext()));
                }
            }
        }
    }

    @Override
    public void restoreWindowNumSwitchMenu() {
        // 取缓存值,如果不为0,则将缓存值恢复为0,同时切换按钮图标
        if (mSecondMenuType != 0) {
            mSecondMenuType = 0;
            getV().showSecondMenuView(mSecondMenuType, ScreenUtils.isPortrait(getContext()));
        }
    }

    @Override
    public void talkSwitch() {
        if (currentPcIsPlaying()) {
            if (!getCurrentPc().isTalking()) {
                if (currentIsZeroChannel() && isViewAttached()) {      // 数字通道禁止打开对讲
                    getV().showNoSupportZeroChannelView();
                    return;
                }
                if (telephoneStatus) {
                    LogUtil.i("手机正在通话中，不能打开对讲");
                    if (isViewAttached()) {
                        getV().showMessage(R.string.key_is_phone_calling);
                    }
                    return;
                }

                QvPermissionUtils.recordAudio(getV().getActivity(), () -> {
                    PreviewPresenterQv.this.dealTalkStrategy();
                });
            } else {
                getM().closeTalkSwitch(getCurrentPc());
                if (isViewAttached()) {
                    getV().showTalkSwitchView(false);
                }
            }
        }
    }

    /**
     * Chooses how talk is opened. A device with at most one channel opens talk type 1 directly. A
     * multi-channel device whose type or model names NVR always gets the talk-type popup. Other
     * multi-channel devices are queried for the channel type: 2 shows the popup, 1 opens type 1,
     * and any other value shows a failure message.
     */
    private void dealTalkStrategy() {
        Channel channel = getVideoPlayer().getChannel(getPlayWindow().getCurrentPosition());
        if (channel == null) {
            return;
        }

        Device device = DeviceManager.getDevice(channel.getuId());
        if (device == null) {
            return;
        }

        if (device.getChannelNum() <= 1) {
            openTalk(1);
        } else {
            String devType = device.getDevType();
            String devModel = device.getDevModel();
            /*
             * 设备类型或型号为NVR时，直接弹出对讲设备类型选择框
             */
            if (!"NVR".equals(devType) && !devModel.contains("NVR")) {
                /*
                 * 非NVR设备，根据查询到的通道类型决定
                 */
                if (isViewAttached()) {
                    getV().showLoading();
                }
                getM().queryChannelType(getCurrentPc(), channel).subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (isViewAttached()) {
                            getV().hideLoading();
                        }
                        if (integer == 2) {
                            /*
                             * 弹出对讲设备类型选择框
                             */
                            if (isViewAttached()) {
                                getV().showTalkDevTypeSelectPopView();
                            }
                        } else if (integer == 1) {
                            /*
                             * 直接开启对讲
                             */
                            openTalk(1);
                        } else {
                            /*
                             * 查询通道类型失败，提示用户
                             */
                            if (isViewAttached()) {
                                getV().showMessage(R.string.preview_query_channel_type_fail_tip);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getV().hideLoading();
                        }
                        LogUtil.e("queryChannelType", e.toString());
                    }
                });
            } else {
                /*
                 * NVR设备，弹出对讲设备类型选择框
                 */
                if (isViewAttached()) {
                    getV().showTalkDevTypeSelectPopView();
                }
            }
        }
    }

    @Override
    public void openTalk(int type) {
        if (!isViewAttached()) {
            return;
        }
        getV().showLoading();
        final QvPlayerCore pc = getCurrentPc();
        if (pc.isListening()) {
            pc.stopListen();
            getV().showAudioSwitchView(false);
        }
        getM().openTalkSwitch(pc, type, true, new SimpleLoadListener() {
            @Override
            public void onResult(final int resultCode) {
                if (!isViewAttached()) {
                    return;
                }
                getV().hideLoading();
                switch (resultCode) {
                    case -125:
                        getV().showMessage(R.string.digital_channel_protocol_support_talk);
                        break;
                    case -27:
                        getV().showMessage(R.string.preview_talk_busy);
                        break;
                    case 0:
                        pc.startListen();
                        getV().showTalkSwitchView(true);
                        break;
                    default:
                        getV().showMessage(R.string.preview_talk_connect_fail_tip);
                        break;
                }
            }
        });
    }

    @Override
    public void audioSwitch() {
        if (isViewAttached() && currentPcIsPlaying()) {
            if (currentIsZeroChannel()) {      // 数字通道禁止打开音频
                getV().showNoSupportZeroChannelView();
            } else if (getCurrentPc().isTalking()) {
                getV().showMessage(R.string.preview_audio_stop);
            } else {
                super.audioSwitch();
            }
        }
    }

    @Override
    public void smartLightMenuSwitch() {
        if (getSecondMenuType() == 3) {   // 如果当前已经在分页栏界面，则再次点击该按钮恢复分页栏
            restoreWindowNumSwitchMenu();
        } else if (currentPcIsPlaying()) {
            if (currentIsZeroChannel() && isViewAttached()) {      // 数字通道禁止打开智能灯光
                getV().showNoSupportZeroChannelView();
                return;
            }
            final int globalPos = getPlayWindow().getCurrentPosition();
            final QvPlayerCore pc = getCurrentPc();
            final Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
            if (channel == null) {
                return;
            }
            Device device = DeviceManager.getDevice(channel.getuId());
            if (device == null) {
                return;
            }
            int smartLight = channel.getChanAbility().getSmartLight();
            if (smartLight == 0 || (device.isHsCloudDevice() && device.getChannelNum() > 1)) {
                // 0代表不支持设备或通道，直接弹出不支持智能灯光的提示
                getV().showMessage(R.string.preview_no_support_smart_light);
                return;
            } else if (smartLight == -1) {
                smartLight = device.getDevAbility().isSupportSmartLight() ? 1 : 0;
                channel.getChanAbility().setSmartLight(smartLight);
                if (smartLight == 0) {
                    // 0代表不支持设备或通道，直接弹出不支持智能灯光的提示
                    getV().showMessage(R.string.preview_no_support_smart_light);
                    return;
                }
            }
            // The reply may arrive after the user has selected another window. Messages, the
            // switch icon and menu type 3 are applied only if the same position is still current.
            // The stored mode and the cached support flag are updated in any case.
            getM().querySmartLightMode(pc, channel.getChannelNo())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CustomObserver<Integer>(this) {
                        @Override
                        public void onCustomNext(Integer smartLightMode) {
                            super.onCustomNext(smartLightMode);
                            if (smartLightMode < 0) {
                                int messageIdRes;
                                if (smartLightMode == -10) {
                                    messageIdRes = R.string.preview_no_support_smart_light;
                                    channel.getChanAbility().setSmartLight(0);
                                } else if (smartLightMode == -2) {
                                    messageIdRes = R.string.general_query_timeout;
                                } else {
                                    messageIdRes = R.string.general_query_fail;
                                }
                                if (getPlayWindow().getCurrentPosition() == globalPos && isViewAttached()) {
                                    getV().showMessage(messageIdRes);
                                }
                            } else {
                                getVideoPlayer().getSmartList().put(globalPos, smartLightMode);
                                channel.getChanAbility().setSmartLight(1);
                                if (getPlayWindow().getCurrentPosition() == globalPos && isViewAttached()) {
                                    getV().showSmartLightSwitchView(smartLightMode);
                                    mSecondMenuType = 3;
                                    getV().showSecondMenuView(mSecondMenuType, ScreenUtils.isPortrait(getContext()));
                                }
                            }
                        }

                        @Override
                        public void onCustomError(Throwable e) {
                            super.onCustomError(e);
                        }
                    });
        }
    }

    @Override
    public void alarmOutputSwitch() {
        if (currentPcIsPlaying()) {
            int currentPosition = getPlayWindow().getCurrentPosition();
            Channel channel = getVideoPlayer().getChannel(currentPosition);
            if (channel == null) {
                return;
            }
            final Device device = DeviceManager.getDevice(channel.getuId());
            if (device == null) {
                return;
            }
            if (!device.getDevAbility().isSupportAlarmOut() && !device.isHsCloudDevice()) {
                getV().showMessage(R.string.preview_no_support_alarm_output);
                return;
            }
            getV().showLoading();

            getM().getAlarmOutConfig(channel.getuId(), new LoadListener<List<QvAlarmOut>>() {
                @Override
                public void onResult(QvResult<List<QvAlarmOut>> result) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getV().hideLoading();
                    if (result.getCode() == 0 && result.getResult().size() > 0) {
                        getV().showAlarmOutConfigDialog(result.getResult());
                    } else {
                        if (device.isHsCloudDevice()) {
                            getV().showMessage(R.string.preview_no_support_alarm_output);
                        } else {
                            getV().showMessage(R.string.general_query_fail);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setAlarmOutConfig(QvAlarmOut qvAlarmOut) {
        int currentPosition = getPlayWindow().getCurrentPosition();
        Channel channel = getVideoPlayer().getChannel(currentPosition);
        if (channel == null) {
            return;
        }
        getV().showLoading();
        getM().setAlarmOutConfig(channel.getuId(), qvAlarmOut, (code) -> {
            if (!isViewAttached()) {
                return;
            }
            getV().hideLoading();
            if (code == 0) {
                getV().showMessage(R.string.general_modify_success);
            } else {
                getV().showMessage(R.string.alarm_output_setting_fail);
            }
        });
    }

    /**
     * 走廊模式开关，在平铺与等比例显示之间切换
     */
    @Override
    public void corridorModeSwitch() {
        int corridorModeType = 0;
        switch (getPlayWindow().getPlayViewMode()) {
            case TILE_MODE:
                // 切换显示模式
                getPlayWindow().setPlayViewMode(PlayViewMode.EQUAL_PROPORTION_MODE);
                if (isViewAttached()) {
                    getV().showCorridorModeSwitchView(true);
                }
                corridorModeType = 1;
                break;

            case EQUAL_PROPORTION_MODE:
                // 切换显示模式
                getPlayWindow().setPlayViewMode(PlayViewMode.TILE_MODE);
                if (isViewAttached()) {
                    getV().showCorridorModeSwitchView(false);
                }
                break;

            default:
                break;
        }
        getM().updatePlayViewMode(getVideoPlayer().getQvPcMap(), corridorModeType);
    }

    /**
     * 预览界面点击跳转回放按钮
     */
    @Override
    public void previewJumpPlaybackSwitch() {
        Channel channel = getVideoPlayer().getChannel(getPlayWindow().getCurrentPosition());
        if (channel != null) {
            Device device = DeviceManager.getDevice(channel.getuId());
            if (device != null && !device.getDevicePermissionInfo().allowPlayback() && isViewAttached()) {
                getV().showMessage(R.string.sdk_err_share_no_permission);
                return;
            }
        }
        if (getPlayWindow().isPtzMode()) {
            ptzModeSwitch();
        }
        // When preview was opened from playback, the flag is cleared and the existing playback
        // fragment is shown again instead of creating a new one.
        if (AppVariate.isPlaybackJumpPreview) {
            // 由回放跳转至预览时，直接切回回放界面
            AppVariate.isPlaybackJumpPreview = false;
            if (isViewAttached() && getV().getActivity() instanceof MainActivity) {
                ((MainActivity) getV().getActivity()).switchFragment("PlaybackFragmentQv");
                ((MainActivity) getV().getActivity()).notifyMenuRefresh("PlaybackFragmentQv");
                ((MainActivity) getV().getActivity()).setDrawerGestureSwipeEnable(true);
            }
        } else {
            // A new playback fragment receives a one-item list holding a clone of the current
            // channel, not the preview's own Channel instance, together with the default search
            // parameters. If no channel is selected, nothing happens.
            if (channel != null) {
                if (currentIsZeroChannel() && isViewAttached()) {      // 数字通道禁止跳转回放
                    getV().showNoSupportZeroChannelView();
                    return;
                }
                AppVariate.isPreviewJumpPlayback = true;
                final ArrayList<Channel> channels = new ArrayList<>();
                channels.add(channel.clone());
                Fragment fragment = new PlaybackFragmentQv();
                Bundle bundle = new Bundle();
                bundle.putSerializable("devicelist", channels);
                bundle.putSerializable("searchParam", SearchParam.getDefaultInstance());
                fragment.setArguments(bundle);
                if (isViewAttached() && getV().getActivity() instanceof MainActivity) {
                    ((MainActivity) getV().getActivity()).switchPlaybackFragment(fragment);
                    ((MainActivity) getV().getActivity()).setDrawerGestureSwipeEnable(false);
                }
            }
        }
    }

    @Override
    public void faceMenuSwitch() {
        if (currentPcIsPlaying()) {
            if (currentIsZeroChannel() && isViewAttached()) {      // 数字通道不支持人脸功能
                getV().showNoSupportZeroChannelView();
                return;
            }
            int globalPos = getPlayWindow().getCurrentPosition();
            Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
            if (channel == null) {
                return;
            }
            Device device = DeviceManager.getDevice(channel.getuId());
            if (device == null) {
                return;
            }
            if (device.getDevAbility().isSupportFaceCompare()) {
                getV().showFaceMenuPopView();
            } else {
                getV().showMessage(R.string.face_no_support_face_func);
            }
        }
    }

    /**
     * True only when a channel is assigned at the current position and its type is
     * CHANNEL_TYPE_ZERO. An empty window returns false.
     */
    private boolean currentIsZeroChannel() {
        int globalPos = getPlayWindow().getCurrentPosition();
        Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
        if (channel != null && channel.getChanType() == Channel.CHANNEL_TYPE_ZERO) {
            return true;
        }
        return false;
    }

    @Override
    public void windowNumChangeSwitch(final int newWindowNum) {
        final int currentGlobalPos = getPlayWindow().getCurrentPosition(); // 当前的pos
        if (getPlayWindow().isPtzMode() || getPlayWindow().isDigitalZoomMode()) {
            if (getPlayWindow().isDigitalZoomMode() && newWindowNum != 1) {
                if (isViewAttached()) {
                    switchPlayMode(2);
                }
            }
            getPlayWindow().setWindowNum(newWindowNum, currentGlobalPos, false, true, -1);
            return;
        }
        for (Integer pos : getVideoPlayer().getQvPcMap().keySet()) {
            QvPlayerCore qvPlayerCore = getVideoPlayer().getQvPcMap().get(pos);
            // Every non-idle core except the selected one is stopped, and its recording is ended
            // and its icon cleared first. The selected window keeps playing across the change.
            if (qvPlayerCore != null && !QvPlayerCoreApi.isIdle(qvPlayerCore) && pos != currentGlobalPos) {
                // 如果有录像正在进行，则停止录像并配置对应的UI
                if (qvPlayerCore.isRecording()) {
                    qvPlayerCore.stopRecordVideo();
                    if (isViewAttached()) {
                        getV().showPlayWindowRecordIconView(pos, false);
                    }
                }
                stopPlayerCore(qvPlayerCore);
            }
        }
        // The new window count is applied 300 ms after the stops were issued, not right away.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPlayWindow().setWindowNum(newWindowNum, currentGlobalPos, false, true, -1);
            }
        }, 300);
    }

    @Override
    public void allStopSwitch(final boolean canReplay, final boolean isStop) {
        getPlayWindow().setAllStop(true);
        stopAll(canReplay, isStop);
    }

    @Override
    public void allPlaySwitch() {
        getPlayWindow().setAllStop(false);
        if (getVideoPlayer().getQvPcMap() == null) {
            return;
        }
        for (int stopPosition : getVideoPlayer().getChannelMap().keySet()) {
            Channel mChannel = getVideoPlayer().getChannelMap().get(stopPosition);
            if (mChannel != null) {
                mChannel.setStop(false);
            }
        }
        int total = getPlayWindow().getWindowNum();
        int last = (getPlayWindow().getCurrentPage() + 1) * total;
        int first = total * getPlayWindow().getCurrentPage();
        setCurrentPc(getVideoPlayer().getQvPcMap().get(getPlayWindow().getCurrentPosition()));
        for (int i : getVideoPlayer().getQvPcMap().keySet()) {
            if (i < last && i >= first) {
                QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(i);
                if (pc == null || QvPlayerCoreApi.isPlaying(pc)) {
                    continue;
                }
                Channel channel = getVideoPlayer().getChannelMap().get(i);
                if (channel != null) {
                    if (!TextUtils.isEmpty(pc.getCid())) {
                        setPlayParams(i, pc, channel, false);
                        getVideoPlayer().getPlayerItem(i).setNeedAudio(false);
                    } else {
                        setPlayParams(i, pc, channel, false);
                    }
                }
            }
        }
    }

    @Override
    public void streamSwitch(final int type) {
        int currentPosition = getPlayWindow().getCurrentPosition();
        final Channel channel = getVideoPlayer().getChannelMap().get(currentPosition);
        final QvPlayerCore qvPlayerCore = getVideoPlayer().getQvPcMap().get(currentPosition);
        if (channel == null || qvPlayerCore == null) {
            return;
        }
        final int oldPreviewStream = channel.getPreviewStream();
        if (oldPreviewStream == type) {
            return;
        }
        if (isViewAttached()) {
            getV().showLoading();
        }
        if (qvPlayerCore.isRecording()) {
            recordSwitch();
        }
        channel.setPreviewStream(type);

        getM().modifyStream(qvPlayerCore, type).subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                if (isViewAttached()) {
                    getV().hideLoading();
                }
                if (integer == 0) {
                    channel.setPreviewStream(type);
                    if (isViewAttached()) {
                        getV().showStreamSwitchView(type);
                    }
                } else {
                    channel.setPreviewStream(oldPreviewStream);
                    if (isViewAttached()) {
                        getV().showMessage(R.string.sdk_err_default_fail);
                        getV().showStreamSwitchView(oldPreviewStream);
                    }
                }
            }
        });
    }

    /**
     * @param showMessage 是否弹提示信息
     */
    @Override
    public void correctSubMenuState(boolean showMessage) {
        if (!isViewAttached()) {
            return;
        }
        int currentPosition = getPlayWindow().getCurrentPosition();
        Channel channel = getVideoPlayer().getChannelMap().get(currentPosition);
        QvPlayerCore qvPlayerCore = getVideoPlayer().getQvPcMap().get(currentPosition);
        if (channel != null && qvPlayerCore != null) {
            getV().showStreamSwitchView(channel.getPreviewStream());
            // 处理智能灯光菜单的显示类型
            if (channel.getChanAbility().getSmartLight() == 0) {     // 0代表不支持设备或通道，显示默认按钮
                getV().showSmartLightSwitchView(0);
                if (getSecondMenuType() == 3) {
                    if (showMessage) {
                        getV().showMessage(R.string.preview_no_support_smart_light);
                    }
                    smartLightMenuSwitch();
                }
            } else {
                getV().showSmartLightSwitchView(getVideoPlayer().getSmartList().get(currentPosition, 0));
            }

            if (getSecondMenuType() == 1 || getSecondMenuType() == 3) {
                // While the stream or smart-light menu is open, a zero channel or a core in state
                // 5, 2 or 19 sends the bar back to the window-count menu.
                int state = qvPlayerCore.getPlayerState();
                // 当前正在显示二级菜单，数字通道或播放器处于这些状态时，恢复为默认菜单
                if (channel.isZeroChannel()
                        || state == 5
                        || state == 2
                        || state == 19) {
                    restoreWindowNumSwitchMenu();
                }
                // 如果数字通道，弹出提示窗
                if (showMessage && channel.isZeroChannel() && !currentPcIsStop()) {
                    getV().showMessage(R.string.device_zero_channel_not_support);
                }
            }
        } else {
            // Without both a channel and a core, the stream control shows the channel's stream if
            // there is one and 2 otherwise. The light icon is reset and the menu bar restored.
            getV().showStreamSwitchView(channel != null ? channel.getPreviewStream() : 2);
            getV().showSmartLightSwitchView(0);
            restoreWindowNumSwitchMenu();
        }
    }

    @Override
    public void correctSmartLightBackground() {
        final int globalPos = getPlayWindow().getCurrentPosition();
        final QvPlayerCore pc = getCurrentPc();
        final Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
        if (channel != null && !channel.isHsCloudDevice()) {
            getM().querySmartLightMode(pc, channel.getChannelNo())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CustomObserver<Integer>(this, false) {
                        @Override
                        public void onCustomNext(Integer smartLightMode) {
                            super.onCustomNext(smartLightMode);
                            if (smartLightMode < 0) {
                                if (smartLightMode == -10) {
                                    channel.getChanAbility().setSmartLight(0);
                                    if (getPlayWindow().getCurrentPosition() == globalPos
                                            && isViewAttached()
                                            && getSecondMenuType() == 3) {
                                        getV().showMessage(R.string.preview_no_support_smart_light);
                                        smartLightMenuSwitch();
                                    }
                                }
                            } else {
                                getVideoPlayer().getSmartList().put(globalPos, smartLightMode);
                                channel.getChanAbility().setSmartLight(1);
                                if (getPlayWindow().getCurrentPosition() == globalPos && isViewAttached()) {
                                    getV().showSmartLightSwitchView(smartLightMode);
                                }
                            }
                        }

                        @Override
                        public void onCustomError(Throwable e) {
                            super.onCustomError(e);
                        }
                    });
        }
    }

    @Override
    public void stopAll(final boolean canReplay, final boolean isStop) {
        if (snapThumbnailTimer != null) {
            snapThumbnailTimer.cancel();
            snapThumbnailTimer = null;
        }
        if (getVideoPlayer().getQvPcMap() == null) {
            return;
        }

        // The loop is subscribed on the main thread, so cores are stopped there in channel-map
        // order. Each position whose core was recording is emitted so its record icon can be
        // cleared.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                for (Map.Entry<Integer, Channel> entry : getVideoPlayer().getChannelMap().entrySet()) {
                    int chanKeyPos = entry.getKey();
                    Channel channel = getVideoPlayer().getChannel(chanKeyPos);
                    // With isStop false every channel is flagged stopped. With isStop true the
                    // channel flags are left as they are. Positions without a core are skipped
                    // after the flag is set.
                    if (!isStop && channel != null) {
                        channel.setStop(true);
                    }
                    QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(chanKeyPos);
                    if (pc == null) {
                        continue;
                    }
                    // hasRecord is raised so the end-of-recording message is shown once in
                    // onComplete, however many windows were recording.
                    if (pc.isRecording()) {
                        hasRecord = true;
                        pc.stopRecordVideo();
                        emitter.onNext(chanKeyPos);
                    }

                    stopPlayerCore(pc, true);
                }
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer pos) {
                        if (isViewAttached()) {
                            getV().showPlayWindowRecordIconView(pos, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // 清除所有视窗布局
                        getPlayWindow().clearAllLayout();
                        // With canReplay false the channel map is emptied, so a later
                        // allPlaySwitch finds nothing to restart. With true the channels are kept.
                        if (!canReplay) {
                            // 不能再播放时清空通道
                            getVideoPlayer().getChannelMap().clear();
                        }
                        if (!isViewAttached()) {
                            return;
                        }
                        getV().showAllStopSwitchView(isStop);
                        if (hasRecord) {
                            getV().showMessage(R.string.end_record);
                            hasRecord = false;
                        }
                    }
                });
    }

    @Override
    public void onWindowNumChange(int oldWindow, int window, int globalPos, boolean reseting, boolean flag, int totalChannel) {
        if (!reseting && oldWindow == window) {
            if (isViewAttached()) {
                getV().refreshPagedGridView(getPlayWindow().getPlayMode(), globalPos);
            }
            return;
        }
        getPlayWindow().getLastStateDesList().clear();

        int last = 0; // 所有通道的最大值
        int totalSize = totalChannel;
        // last starts at 0 and becomes the highest channel position, so with no channels
        // currentPos is 1.
        if (window == 1) { // 切换为一个窗口.
            for (Integer pos : getVideoPlayer().getChannelMap().keySet()) {
                if (pos > last) {
                    last = pos;
                }
            }
            int currentPos = last + 1; // 已占用的窗口数
            if (oldWindow != window) {
                if (oldWindow == 0) {
                    oldWindow = 4;
                }
                getPlayWindow().setLastGlobalPos(globalPos);
                int currentWindow = (getPlayWindow().getCurrentPage() + 1) * oldWindow;
                if (totalChannel < 0) {
                    // The size is rounded up to whole pages of the old layout. For example the
                    // highest position 9 gives currentPos 10; with oldWindow 4 that is remainder 2 and
                    // count 2, so totalSize is 12.
                    if (currentPos > currentWindow) {
                        // With no existing comment on the other case: if the occupied positions
                        // fit within the current pages, the size is simply those pages. For
                        // example, page 0 of 4 windows with highest position 2 gives 4.
                        int remainder = currentPos % oldWindow;
                        int count = currentPos / oldWindow;
                        totalSize = (remainder != 0) ? (count + 1) * oldWindow : count * oldWindow;     // 全部窗口总数由小窗口占用数决定
                    } else {
                        totalSize = currentWindow;   // 全部窗口总数等于当前窗口总数
                    }
                }
                getPlayWindow().setCurrentIndex(0);
            } else {
                getPlayWindow().setLastGlobalPos(globalPos);
                // Already in one window, the size is rounded up to a multiple of the previous
                // window count. For example, last window count 9 and currentPos 10 give 18, while
                // currentPos 9 gives 9.
                if (totalChannel < 0) {
                    totalSize = (currentPos % getPlayWindow().getLastWindowNum() != 0)
                            ? (currentPos / getPlayWindow().getLastWindowNum() + 1) * getPlayWindow().getLastWindowNum()
                            : currentPos;
                }
            }

            // With one window per page, the page number equals the global position.
            getPlayWindow().setCurrentPage(globalPos);
            // Sizes above 64 windows are capped at 64.
            if (totalSize > 64) {
                totalSize = 64;
            }
            if (isViewAttached()) {
                getV().showPagedGridCurrentPage(getPlayWindow().getCurrentPage());
                getV().changeSelectWindowBgColor(getPlayWindow().getLastGlobalPos(), globalPos);
            }
            getPlayWindow().setLastItemPosition(getPlayWindow().getCurrentPage(), getPlayWindow().getCurrentIndex(), globalPos);
        }
        if (oldWindow != 1 && window != 1) {
            for (Integer pos : getVideoPlayer().getChannelMap().keySet()) {
                if (pos > last) {
                    last = pos;
                }
            }
            // Between multi-window layouts, page and index come from globalPos. If globalPos lies
            // past the highest channel on a later page, the selection is pulled back to that
            // channel. For example, 4 windows, globalPos 13 and last 5 give page 1 and index 1.
            int currentPage = globalPos / window;
            int position = globalPos % window;
            if (globalPos > last) {
                int page = last / window;
                if (currentPage > page) {
                    currentPage = page;
                    position = last % window;
                }
            }
            getPlayWindow().setCurrentIndex(position);
            getPlayWindow().setCurrentPage(currentPage);
            if (isViewAttached()) {
                getV().showPagedGridCurrentPage(getPlayWindow().getCurrentPage());
                getV().changeSelectWindowBgColor(getPlayWindow().getLastGlobalPos(), globalPos);
            }
            getPlayWindow().setLastItemPosition(getPlayWindow().getCurrentPage(), getPlayWindow().getCurrentIndex(), getPlayWindow().getCurrentPosition());
        }

        if (oldWindow == 1 && window != 1) {
            getPlayWindow().setCurrentIndex(globalPos % window);
            getPlayWindow().setCurrentPage(globalPos / window);
            if (isViewAttached()) {
                getV().showPagedGridCurrentPage(getPlayWindow().getCurrentPage());
                getV().changeSelectWindowBgColor(getPlayWindow().getLastGlobalPos(), globalPos);
            }
            getPlayWindow().setLastItemPosition(getPlayWindow().getCurrentPage(), getPlayWindow().getCurrentIndex(), globalPos);
            getPlayWindow().setLastGlobalPos(-1);

            // Coming from one window, oldWindow is 1, so currentWindow is just the current page
            // number plus one.
            int currentWindow = oldWindow * (getPlayWindow().getCurrentPage() + 1);

            for (Integer pos : getVideoPlayer().getChannelMap().keySet()) {
                if (pos > last) {
                    last = pos;
                }
            }
            // The size counts positions up to the larger of globalPos and the highest channel. For
            // example, last 9 and globalPos 2 give currentPos 10.
            int currentPos = globalPos;
            if (globalPos <= last) {
                currentPos = last;
            }
            currentPos += 1;
            if (totalChannel >= 0) {
                totalSize = totalChannel;
            } else {
                if (currentPos > currentWindow) {
                    totalSize = currentPos;
                } else {
                    totalSize = currentWindow;
                }
            }

            // Here the size is turned into a page count, rounded up. For example, 10 positions
            // with 4 windows give 3.
            if (totalSize % window != 0) {
                totalSize = totalSize / window + 1;
            } else {
                totalSize /= window;
            }
        }
        LogUtil.i("onWindowNumChanged mCurrentPos=" + getPlayWindow().getCurrentIndex() + ";currentPage="
                + getPlayWindow().getCurrentPage() + "position=" + getPlayWindow().getCurrentPosition());
        if (isViewAttached()) {
            getV().updatePlayAdapterParam(flag, totalSize);
            getV().refreshPagedGridView(getPlayWindow().getPlayMode(), globalPos);
        }
    }

    @Override
    public void setDeviceShareStatus(String uId, boolean allow) {
        getV().showLoading();
        getM().setDeviceShareStatus(uId, allow, (code) -> {
            if (!isViewAttached()) {
                return;
            }
            getV().hideLoading();
            if (code != 0) {
                String msg = QvSdkErrorUtil.getMsgByErrorCode(code);
                getV().showMessage(msg);
            } else {
                refreshDevListAndCheckNewShare();
            }
        });
    }

    @Override
    public void refreshDevListAndCheckNewShare() {
        if (!isViewAttached()) {
            return;
        }
        getV().showLoading();
        SdkDeviceCoreHelper.getInstance().queryDeviceList(false, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomObserver<AppComResult<List<Device>>>(PreviewPresenterQv.this) {
                    @Override
                    public void onCustomNext(AppComResult<List<Device>> result) {
                        super.onCustomNext(result);
                        if (!isViewAttached()) {
                            return;
                        }
                        getV().hideLoading();
                        if (DeviceManager.getWaitAcceptShareDevList().size() <= 0) {
                            return;
                        }
                        for (Device device : DeviceManager.getWaitAcceptShareDevList()) {
                            if (device.getShareStatus() == 0) {
                                getV().showWaitAcceptShareDialog(getContext(), device);
                                break;
                            }
                        }
                    }
                });
    }

    @Override
    public void updateDeviceInfo(String uId) {
        Device device = DeviceManager.getDevice(uId);
        if (device == null) {
            return;
        }
        for (int pos : getVideoPlayer().getChannelMap().keySet()) {
            final Channel channel = getVideoPlayer().getChannelMap().get(pos);
            if (channel != null && channel.getuId().equals(device.getuId())) {
                String oldPassword = channel.getDevPassword();
                channel.updatePwdAndKey(device);

                // After a password change on a non-HsCloud channel, a core in state 2, 19 or 4 is
                // stopped and reconfigured with the new credentials, keeping its audio flag. Cores
                // in other states are left untouched.
                if (!channel.isHsCloudDevice() && !oldPassword.equals(device.getDevPassword())) {
                    //密码变更后，停止播放并重新播放
                    final QvPlayerCore pc = getVideoPlayer().getQvPc(pos);
                    if (pc == null) {
                        continue;
                    }
                    int state = pc.getPlayerState();
                    if (state == 2 || state == 19 || state == 4) {
                        stopPlayerCore(pc);
                        setPlayParams(pos, pc, channel, true);
                    }
                }
            }
        }
    }

    @Override
    public void shareCancel(String uId) {
        for (int pos : getVideoPlayer().getChannelMap().keySet()) {
            final Channel channel = getVideoPlayer().getChannelMap().get(pos);
            if (channel != null && channel.getuId().equals(uId)) {
                deleteWindow(pos);
            }
        }
    }

    @Override
    public void setTelephoneStatus(boolean isTelephone) {
        super.setTelephoneStatus(isTelephone);
        if (telephoneStatus && getCurrentPc() != null && getCurrentPc().isTalking()) {
            talkSwitch();
        }
    }
}
