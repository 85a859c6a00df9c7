/*
 * Runs the playback screen's presenter in two modes that share per-window state: recorded video
 * played through a player core, and a picture slideshow built from downloaded images. For video,
 * searchVideoFileList stores a Video and searches for files, and on success asks the view to play.
 * setPlayParams then attaches a GL surface and calls play, which reads the stream port off the
 * main thread before starting playback. Player state reports reach dealPlayStateChange, which
 * moves the time shaft, sends pending seeks and ends playback near the range edge, while
 * dealPlayFailState schedules reconnects. For pictures, playbackPicture searches or reuses a file
 * list, and dealSearchPictureListSucceed posts one download per second plus a background show
 * task. That task waits for each file and posts FLAG_SHOW_PICTURE messages back to
 * mPictureHandler. mIsPictureMode and the per-position maps in the video and picture players
 * decide which path any call takes.
 */
package com.taltalia.eye.playback.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.entity.PlayStateResponse;
import com.taltalia.eye.play.helper.PlayWindowHelper;
import com.taltalia.eye.play.presenter.PlayWindowBasePresenterQv;
import com.taltalia.eye.playback.contract.PlaybackContractQv;
import com.taltalia.eye.playback.entity.PicturePlayer;
import com.taltalia.eye.playback.entity.SpeedCtrl;
import com.taltalia.eye.playback.view.fragment.PlaybackFragmentQv;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.base.SimpleObserver;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.Picture;
import com.taltalia.eye.publico.entity.SearchParam;
import com.taltalia.eye.publico.entity.Video;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.task.ThreadPool;
import com.taltalia.eye.publico.util.RxJavaUtils;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.eye.sdk.core.common.SdkStatus;
import com.taltalia.eye.sdk.qv.api.QvPlayerCoreApi;
import com.taltalia.eye.sdk.qv.util.QvDateTimeUtil;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvPermissionUtils;
import com.taltalia.qvlib.util.QvSystemUtil;
import com.taltalia.qvplayer.publico.data.QvPlayParams;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Presenter for the playback fragment; getM, getV, getVideoPlayer, getPlayWindow, mHandler and
 * stopPlayerCore are inherited, and every per-window map here is keyed by the global window
 * position.
 */
public class PlaybackPresenterQv extends PlayWindowBasePresenterQv<PlaybackContractQv.Model, PlaybackContractQv.View> implements PlaybackContractQv.Presenter {

    /**
     * 是否正在图片回放状态
     */
    public boolean mIsPictureMode;

    /**
     * Kept so stopAll and allStopSwitch can hand the stop-all request to the fragment itself.
     */
    private PlaybackFragmentQv playbackFragment;

    /**
     * Message code shared by notifyShowPicture, which sends it, and mPictureHandler, which acts on
     * it.
     */
    private static final int FLAG_SHOW_PICTURE = 0;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * presenter. This handler carries both the delayed download runnables queued by
     * dealSearchPictureListSucceed and the show messages from the background show task. Because
     * both go through one handler, removeCallbacks in disposeDownloadPicRunnableList can cancel
     * downloads that have not started yet.
     */
    private Handler mPictureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_SHOW_PICTURE:
                    // Show messages can still arrive after the screen has left picture mode,
                    // because the background task posts them late; checking the flag here drops
                    // those messages instead of drawing a stale image.
                    if (mIsPictureMode) {
                        dealShowPicture(msg.getData());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The view and the fragment are normally the same screen, but the fragment reference is kept
     * separately for stop-all calls.
     */
    public PlaybackPresenterQv(PlaybackContractQv.Model m, PlaybackContractQv.View v, PlaybackFragmentQv playbackFragment) {
        super(m, v);
        this.playbackFragment = playbackFragment;
    }

    /**
     * Unpacks the Bundle built by notifyShowPicture, so the key names must match the ones written
     * there. A missing key reads as 0 or null.
     */
    private void dealShowPicture(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        int globalPos = bundle.getInt("windowPos");
        int picIndex = bundle.getInt("picIndex");

        String filePath = bundle.getString("filePath");
        // The timestamp is epoch milliseconds; turning it into a Calendar lets the time shaft and
        // updatePlaybackPicture work with calendar values.
        long timeStamp = bundle.getLong("timestamp");
        Calendar timeStampCalendar = Calendar.getInstance();
        timeStampCalendar.setTime(new Date(timeStamp));

        updatePlaybackPicture(globalPos, picIndex, filePath, timeStampCalendar);
    }

    @Override
    public void startPlay() {
    }

    /**
     * Restarts the player core of one window. The call does nothing when the window has no
     * channel, its channel is marked stopped, or it has no core. Because of that check,
     * dealPlayComplete, which marks the channel stopped, also blocks any later refresh.
     */
    @Override
    public void refreshPlay(final int globalPos) {
        LogUtil.d("refreshPlay globalPos=" + globalPos);
        final Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
        final QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
        if (channel == null || channel.isStop()  || pc == null) {
            return;
        }
        // An active recording is stopped first and the view's record switch turned off, so the
        // restart does not leave a recording tied to the old session.
        if (pc.isRecording()) {
            pc.stopRecordVideo();
            if (isViewAttached()) {
                getV().showRecordSwitchView(globalPos, false);
            }
        }
        // Stops the core and later re-runs setPlayParams, which re-attaches the surface and calls
        // play.
        reConnectThread(globalPos, mHandler, pc, channel);
    }

    @Override
    public void preparePcList(int windowNum) {

    }

    @Override
    public void startReConnectThread(final int globalPos, final QvPlayerCore pc, final Channel channel) {

    }


    /**
     * The picture state holder lives in the model; this returns null only when no model is
     * attached.
     */
    @Override
    public PicturePlayer getPicturePlayer() {
        return getM() != null ? getM().getPicturePlayer() : null;
    }

    public PlaybackFragmentQv getPlaybackFragment() {
        return playbackFragment;
    }

    @Override
    public boolean isPictureMode() {
        return mIsPictureMode;
    }

    /**
     * Turns off dragging windows to swap places while in picture mode and turns it back on for
     * video.
     */
    @Override
    public void setIsPictureMode(boolean isPictureMode) {
        mIsPictureMode = isPictureMode;
        getPlayWindow().getPagedDragDropGrid().setEnableSwap(!isPictureMode);
    }

    /**
     * Starts a recorded-video file search for one window. Nothing happens when the channel or
     * search parameters are null.
     */
    @Override
    public void searchVideoFileList(int globalPos, Channel channel, SearchParam searchParam) {
        if (channel == null || searchParam == null) {
            return;
        }
        // The new Video replaces any earlier one at this position. The searching flag is set
        // before the container list refresh so the window can show that a search is running.
        Video video = new Video(searchParam);
        getVideoPlayer().getVideoArray().put(globalPos, video);
        getVideoPlayer().getIsSearchingArray().put(globalPos, true);
        //设置正在搜索
        PlayWindowHelper.refreshPlayContainerList(getPlayWindow());
        // Moves the window to state 2, the same state play sets before starting a stream.
        updatePlayWindowByState(globalPos, 2);
        getM().searchVideoFileList(channel, video).subscribe(new SimpleObserver<QvResult<QvSearchMedia>>() {
            @Override
            public void onNext(QvResult<QvSearchMedia> result) {
                // Results that arrive after the view has detached are ignored.
                if (!isViewAttached() || result == null) {
                    return;
                }
                LogUtil.i("搜索完成 position " + globalPos);
                // The searching flag is cleared before the result is checked, so it goes false on
                // both the success path and the failure path.
                getVideoPlayer().getIsSearchingArray().put(globalPos, false);
                int code = result.getCode();
                QvSearchMedia searchMedia = result.getResult();

                // A search counts as successful only when the code is 0 and the file list has at
                // least one entry. Code 0 with an empty list still goes to the failure handler,
                // where code 0 falls to the default no_result message.
                if (code == 0 && searchMedia != null) {
                    List<QvMediaFile> qvMediaFileList = searchMedia.getFileList();
                    if (qvMediaFileList != null && qvMediaFileList.size() > 0) {
                        // Marks the search as having results before the view is asked to play, so
                        // the play path sees a positive flag.
                        getVideoPlayer().searchResultFlagArray.put(globalPos, true);
                        video.setQvData(searchMedia);
                        if (isViewAttached()) {
                            // Stores the search data on the Video first, because play refuses to
                            // start when getQvData is null.
                            getV().playWithNoWindowChange(globalPos);
                        }
                    } else {
                        dealSearchPlaybackFileFail(globalPos, channel, code);
                    }
                } else {
                    dealSearchPlaybackFileFail(globalPos, channel, code);
                }
            }

            // A thrown error is reported with code -1, which dealSearchPlaybackFileFail maps to
            // the connect-failure message.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtil.e("searchVideoFileList fail e = " + e.getMessage());
                getVideoPlayer().getIsSearchingArray().put(globalPos, false);
                dealSearchPlaybackFileFail(globalPos, channel, -1);
            }
        });
    }

    /**
     * Shared failure path for both video and picture searches. It picks a message from the code:
     * -2 gives the query-timeout text, -45 and -46 give the two share errors, -1 and -10007 give
     * the connect failure, and any other code, 0 included, gives no_result. The channel must be
     * non-null because its name is formatted into the text. Example: a search that throws reaches
     * here with -1, so the user sees the connect-failure message.
     */
    private void dealSearchPlaybackFileFail(int globalPos, Channel channel, int code) {
        //设置为搜索结果失败
        getVideoPlayer().searchResultFlagArray.put(globalPos, false);

        String result = null;
        switch (code) {
            case -2:
                result = getString(R.string.playback_query_file_timeout);
                break;
            case -45:
                result = getString(R.string.sdk_err_share_no_permission);
                break;
            case -46:
                result = getString(R.string.sdk_err_share_no_period);
                break;
            case -10007:
            case -1:
                result = getString(R.string.playback_connect_dev_fail);
                break;
            default:
                result = getString(R.string.no_result);
        }
        // The channel name fills the format placeholder. String.format ignores extra arguments, so
        // messages with no placeholder come out unchanged.
        result = String.format(result, channel.getChanName());
        getV().showMessage(result);
        // State 5 is the window state used for a failed or empty search. The time shaft is also
        // cleared because no range is available.
        updatePlayWindowByState(globalPos, 5);
        getV().showTimeShaftView(null, null);
    }

    /**
     * Loads the channel's credentials, stream and cloud type into the core, then makes sure the
     * window cell shows this core's GL surface, then calls play. pc must be non-null; only a null
     * channel is guarded.
     */
    @Override
    public void setPlayParams(int position, QvPlayerCore pc, Channel channel) {
        if (channel == null) {
            return;
        }
        pc.initPlayParam(channel.getuId(), channel.getDevPassword(), channel.getDataEncodeKey(), channel.getChannelNo(), channel.getPlaybackStream());
        // Playback sessions do not pre-connect the talk channel and do not watch play state
        // through the core; state changes reach this presenter through dealPlayStateChange.
        pc.setPreConnectTalkConnect(false);
        pc.setIsWatchPlayState(false);
        pc.setCloudType(channel.getCloudType());
        pc.setUserName(channel.getDevUserName());

        boolean isCreatePlayView = false;

        // The drag-and-drop grid is given to the play window before getPlayCellLayout, which looks
        // cells up in that grid.
        getPlayWindow().setPagedDragDropGrid(getV().getPagedGrid());
        MyGLSurfaceView myPlayView;
        // Each core gets its GL view only once; later calls reuse the stored view, so the
        // double-tap listener is also attached only once.
        if (pc.getPlayView() == null) {
            myPlayView = new MyGLSurfaceView(getV().getActivity());
            myPlayView.setOnSurfaceTouchEvent(new MyGLSurfaceView.OnSurfaceTouchEvent() {
                @Override
                public void onDown() {

                }

                @Override
                public void onDoubleTap() {
                    // On double tap, the inherited one-argument switchPlayMode gets 2, then the
                    // view switches to four windows.
                    switchPlayMode(2);
                    if (isViewAttached()) {
                        getV().changeWindowNum(4);
                    }
                }
            });
            pc.setPlayView(myPlayView, QvPlayParams.PLAYTYPEOFCOMMON);
        } else {
            myPlayView = (MyGLSurfaceView) pc.getPlayView();
        }

        PlayCellLayout playCellLayout = getPlayWindow().getPlayCellLayout(position);
        // Without a cell there is nowhere to draw, so the call returns before play and nothing
        // starts.
        if (playCellLayout == null) {
            LogUtil.e("PlayCellLayout 回放播放窗口初始化异常 pos = " + position);
            return;
        }
        MyGLSurfaceView surfaceView = playCellLayout.getSurfaceView();
        // There are three cases: no surface yet means add ours; a different core's surface means
        // replace it; the same surface means leave it. Only the first two count as creating a
        // view.
        if (surfaceView == null) {
            playCellLayout.addSurfaceView(myPlayView);
            isCreatePlayView = true;
        } else if (!myPlayView.equals(surfaceView)) {
            playCellLayout.removeSurfaceView();
            playCellLayout.addSurfaceView(myPlayView);
            isCreatePlayView = true;
        }
        // When a surface was just added, the cell's old progress bar is removed and a new one
        // shown, so the loading indicator goes with the new surface.
        if (isCreatePlayView) {
            getPlayWindow().removeProgressBar(position);
            getV().showPlayWindowProgressBarView(position, true);
        }
        play(pc, position);
    }

    /**
     * Starts recorded playback on one window's core. The window state is set to 2 unless a
     * reconnect is running. Cores already in state 4 are left untouched. Any other non-idle core
     * is stopped before restarting. The screen is kept on even when nothing starts.
     */
    @Override
    public void play(final QvPlayerCore pc, final int position) {
        if (!isRetrying(position)) {
            updatePlayWindowByState(position, 2);
        }
        if (pc != null && pc.getPlayerState() != 4) {
            if (!QvPlayerCoreApi.isIdle(pc)) {
                stopPlayerCore(pc);
            }
            // getVideo must return a Video for this position, since it is dereferenced straight
            // away; only its search data is checked for null.
            Video video = getVideoPlayer().getVideo(position);
            if (video.getQvData() == null) {
                LogUtil.d("TAG21", "searchMedia == null");
                return;
            }
            // The device stream port is read on an io thread and the result used on the main
            // thread, so startPlaybackVideo always runs on the main thread with the port already
            // written into the search data.
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    int port = pc.getDevStreamPort();
                    e.onNext(port);
                    e.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Integer>() {
                        @Override
                        public void onNext(Integer devStreamPort) {
                            // Each file in the search result must carry the port the core reports
                            // before the core plays from that list.
                            QvSearchMedia searchMedia = updateSearchMediaPort(position, devStreamPort);
                            pc.startPlaybackVideo(searchMedia);
                            pc.setIsCleanLastView(false);
                        }
                    });
        }
        if (isViewAttached()) {
            getV().getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Writes the device stream port into the search result in place and returns the same object,
     * or null when there is no search data. Only the first file's port is compared. If it differs,
     * every file is rewritten. Example: the first file has port 6000 and the core reports 7000, so
     * all files become 7000. If the first already holds 7000, nothing changes.
     */
    private QvSearchMedia updateSearchMediaPort(int position, int port) {
        Video video = getVideoPlayer().getVideo(position);
        QvSearchMedia searchMedia = video.getQvData();
        if (searchMedia == null) {
            LogUtil.d("TAG21", "searchMedia == null");
            return null;
        }
        List<QvMediaFile> fileList = searchMedia.getFileList();
        if (fileList != null && fileList.size() > 0) {
            QvMediaFile firstFile = fileList.get(0);
            if (firstFile.getPort() != port) {
                int count = searchMedia.getFileList().size();
                for (int i = 0; i < count; i++) {
                    QvMediaFile qvFileInfo = searchMedia.getFileList().get(i);
                    qvFileInfo.setPort(port);
                }
            }
        }
        return searchMedia;
    }

    /**
     * The reconnect list holds a failure counter per window, and a missing entry reads as -1.
     * Counts 0 through 9 mean a reconnect is in progress; -1 or 10 and above do not. Example:
     * count 4 returns true, so play keeps the window's current state display instead of setting
     * state 2 again.
     */
    private boolean isRetrying(int position) {
        int retryCount = getVideoPlayer().getReconnectList().get(position, -1);
        return retryCount >= 0 && retryCount < 10;
    }

    /**
     * Seeks only while the core is playing. needSendSeekCmd is cleared first so
     * dealPlayStateChange does not send the same seek again on the next state report.
     */
    @Override
    public void seek(QvPlayerCore pc, Video video, Calendar time) {
        if (!QvPlayerCoreApi.isPlaying(pc)) {
            return;
        }
        video.setNeedSendSeekCmd(false);
        QvDateTime qvDateTime = new QvDateTime(time);
        pc.seekPlayTime(qvDateTime);
    }

    /**
     * Stops the core at once, then moves to a pool thread, which only posts setPlayParams back to
     * the given handler. Setup therefore runs later on the handler's thread, after the current
     * call has returned, not inside it.
     */
    @Override
    public void reConnectThread(final int position, final Handler handler, final QvPlayerCore pc, final Channel channel) {
        stopPlayerCore(pc);
        ThreadPool.getInstance().getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayParams(position, pc, channel);
                    }
                });
            }
        });
    }

    /**
     * Starts or resumes picture playback for one window at startPicIndex. isInit forces a new
     * search even when earlier results exist. maunalSingle shows just that one picture instead of
     * running the slideshow.
     */
    @Override
    public void playbackPicture(final int windowPos, final Channel channel, SearchParam searchParam, boolean isInit, int startPicIndex, boolean maunalSingle) {
        if (channel == null) {
            return;
        }

        // The start index is recorded before anything else. A show task running with a different
        // start index ends at its next check, so this call replaces any slideshow already running
        // on the window.
        getPicturePlayer().getStartPicIndexArray().put(windowPos, startPicIndex);

        // An ImageView is created only when the cell has none. Creation is refused while the
        // window layout is changing, and the view shows a parameter error.
        if (getPlayWindow().getIvPlayView(windowPos) == null) {
            if (getPlayWindow().isChangeWindow()) {
                LogUtil.e("playbackPicture getIvPlayView == null ,current playWindow is changing");
                if (isViewAttached()) {
                    getV().showMessage(R.string.general_param_error);
                }
                return;
            }
            // The image is sized for single display only when one window is shown and it is this
            // one.
            boolean isSingleShow = getPlayWindow().getWindowNum() == 1 && windowPos == getPlayWindow().getCurrentPosition();
            ImageView playView = getV().createPlayWindowIvPlayView(isSingleShow);

            PlayCellLayout playCellLayout = getPlayWindow().getPlayCellLayout(windowPos);
            if (playCellLayout == null) {
                LogUtil.e("PlayCellLayout 播放窗口初始化异常 pos = " + windowPos);
                if (isViewAttached()) {
                    getV().showMessage(R.string.general_param_error);
                }
                return;
            }
            playCellLayout.addIvPlayView(playView);
        }

        // When isInit is false and earlier search data exists, that data is reused without
        // searching again. updateDeviceInfo relies on this to resume at the current picture after
        // the credentials are rewritten.
        if (!isInit && getPicturePlayer().getPictures(windowPos) != null && getPicturePlayer().getPictures(windowPos).getQvData() != null) {
            Picture picture = getPicturePlayer().getPictures(windowPos);
            if (picture != null) {
                dealSearchPictureListSucceed(windowPos, channel, picture.getQvData(), startPicIndex, maunalSingle);
            }
        } else {
            // A new Picture replaces the old one before the search, so
            // dealSearchPictureListSucceed attaches the results to the Picture this call created.
            final Picture picture = new Picture(searchParam);
            getPicturePlayer().setPictures(windowPos, picture);

            getM().searchPictureFileList(channel, picture).subscribe(new CustomObserver<QvResult<QvSearchMedia>>(this, false) {
                @Override
                public void onCustomNext(QvResult<QvSearchMedia> result) {
                    LogUtil.i("searchPlaybackPictureFileList onCustomNext.  globalPos = " + windowPos);
                    if (!isViewAttached() || result == null) {
                        return;
                    }

                    QvSearchMedia qvData = result.getResult();
                    // A non-zero code, null data or an empty list all go to the shared failure
                    // handler; an empty list with code 0 shows no_result.
                    if (result.getCode() != 0 || qvData == null) {
                        dealSearchPlaybackFileFail(windowPos, channel, result.getCode());
                    } else {
                        List<QvMediaFile> qvMediaFileList = qvData.getFileList();
                        if (qvMediaFileList != null && qvMediaFileList.size() > 0) {
                            dealSearchPictureListSucceed(windowPos, channel, qvData, startPicIndex, maunalSingle);
                        } else {
                            dealSearchPlaybackFileFail(windowPos, channel, result.getCode());
                        }
                    }
                }

                @Override
                public void onCustomError(Throwable e) {
                    // Errors are reported as code -1, the connect-failure message.
                    getVideoPlayer().getIsSearchingArray().put(windowPos, false);
                    dealSearchPlaybackFileFail(windowPos, channel, -1);
                }
            });
        }
    }

    /**
     * Applies a picture search result. Results that arrive after leaving picture mode, or that
     * have no files, are dropped. It stores the count and data, refreshes the image view and shows
     * the time shaft from the first file's start time, but only for the current window. For a
     * slideshow it queues one download per picture from startPicIndex at one-second intervals. For
     * a manual single picture it downloads just that one at once. It then starts the show task.
     */
    private void dealSearchPictureListSucceed(final int globalPos, final Channel channel, final QvSearchMedia picData, int startPicIndex, final boolean isManualSingle) {
        if (!isPictureMode()) {
            return;
        }
        if (picData == null || picData.getFileList() == null || picData.getFileList().size() <= 0) {
            return;
        }

        // The loops below index the file list from startPicIndex up to getCount() minus one, so
        // they rely on the list holding at least getCount() entries.
        getPicturePlayer().setPicCount(globalPos, picData.getCount());
        getPicturePlayer().setPicIsPlaybacking(globalPos, true);

        // Clearing the all-stop flag lets the downloads and the show task run; both give up while
        // it is set.
        getPlayWindow().setAllStop(false);

        Picture picture = getPicturePlayer().getPictures(globalPos);
        if (picture == null) {
            return;
        }
        picture.setQvData(picData);

        getPlayWindow().refreshAndAdapterIvPlayView(globalPos);

        if (globalPos == getPlayWindow().getCurrentPosition()) {
            Calendar playBeginCalendar = QvDateTimeUtil.convertCalendar(picData.getFileList().get(0).getStartTime());
            if (isViewAttached()) {
                getV().showTimeShaftView(picture.getTimeShaftData(), playBeginCalendar);
            }
        }

        // The drag flag is cleared here because updateDeviceInfo sets it to halt the old task
        // before calling playbackPicture again, and both the downloads and the show task stop
        // while it is true.
        getPicturePlayer().setIsDraggingTimeShaft(globalPos, false);

        int delayIndex = 0;
        // Example: startPicIndex 3 and a count of 6 queue pictures 3, 4 and 5 at 0, 1000 and 2000
        // ms.
        if (!isManualSingle) {
            for (int i = startPicIndex; i < picData.getCount(); i++) {
                final int picIndex = i;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        dealDownloadPicture(globalPos, channel, picData, picIndex, false);
                    }
                };

                mPictureHandler.postDelayed(runnable, delayIndex * 1000);
                // Each runnable is also kept in the per-window list so
                // disposeDownloadPicRunnableList can remove the ones that have not fired yet.
                getPicturePlayer().getDownloadRunnableList(globalPos).add(runnable);

                delayIndex++;
            }
        } else {
            dealDownloadPicture(globalPos, channel, picData, startPicIndex, true);
        }

        executeShowPictureTask(globalPos, channel, picData, startPicIndex, isManualSingle);
    }

    /**
     * Downloads one picture and records its download state by index, which the show task polls.
     * Nothing is fetched while a slideshow is paused, while the time shaft is being dragged, or
     * while all windows are stopped. A manual single picture still downloads while paused.
     */
    private void dealDownloadPicture(final int windowPos, final Channel channel, final QvSearchMedia picData, final int picIndex, final boolean isManualSingle) {
        // 暂停（非手动单张）、拖动进度条或全部停止时不下载
        boolean picPause = getPicturePlayer().getPicIsPause(windowPos);
        boolean timeBarDrag = getPicturePlayer().getIsDraggingTimeShaft(windowPos);
        boolean isAllStop = getPlayWindow().isAllStop();
        if ((picPause && !getPicturePlayer().getIsManualSinglePlay(windowPos)) || timeBarDrag || isAllStop) {
            return;
        }
        // 开始下载前，先标记下载状态
        getPicturePlayer().setDownloadState(windowPos, picIndex, SdkStatus.DOWNLOAD_STATE_INIT);

        int currIndex = getPicturePlayer().getCurrShowPicIndex(windowPos);
        // In a slideshow, pictures already behind the one on screen are marked FAIL without
        // fetching. Example: the current index is 5, so picture 2 is marked FAIL. Picture 0 is
        // always fetched, and so is any manual single request.
        if (!isManualSingle && picIndex != 0 && picIndex < currIndex) {
            getPicturePlayer().setDownloadState(windowPos, picIndex, SdkStatus.DOWNLOAD_STATE_FAIL);
        } else {
            // The model does the transfer into the download cache; the listener only turns the
            // outcome into SUCCESS or FAIL for this index.
            getM().downloadPicture(windowPos, channel, picData.getFileList().get(picIndex), picIndex, isManualSingle, new LoadListenerImpl() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    getPicturePlayer().setDownloadState(windowPos, picIndex, SdkStatus.DOWNLOAD_STATE_SUCCESS);
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    getPicturePlayer().setDownloadState(windowPos, picIndex, SdkStatus.DOWNLOAD_STATE_FAIL);
                }
            });
        }
    }

    /**
     * Runs the display side of picture playback on a pool thread. It sleeps between pictures, so
     * it must not run on the main thread. Each picture is shown by posting a message to
     * mPictureHandler, not by touching views here.
     */
    private void executeShowPictureTask(final int windowPos, final Channel channel, final QvSearchMedia picData, final int startPicIndex, final boolean isManualSingle) {
        ThreadPool.getInstance().getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!isManualSingle) {

                    for (int i = startPicIndex; i < picData.getCount(); i++) {
                        boolean timeDrag = getPicturePlayer().getIsDraggingTimeShaft(windowPos);
                        boolean pause = getPicturePlayer().getPicIsPause(windowPos);
                        boolean allStop = getPlayWindow().isAllStop();
                        // retainThread is true only while the recorded start index still matches
                        // the one this task began with. Example: a task started at 0, then the
                        // user jumps to picture 7, so getStartPicIndex returns 7 and this task
                        // returns on its next pass.
                        boolean retainThread = startPicIndex == getPicturePlayer().getStartPicIndex(windowPos);

                        // Dragging, pausing, stopping all, being replaced, or switching to manual
                        // single play each end the slideshow task.
                        if (timeDrag || pause || allStop || !retainThread || getPicturePlayer().getIsManualSinglePlay(windowPos)) {
                            return;
                        }
                        QvMediaFile qvMediaFile = picData.getFileList().get(i);
                        // Empty entries are skipped at once, with no 1500 ms pause.
                        if (qvMediaFile == null) {
                            continue;
                        }

                        // The cache path is built the same way as in copyPic; both must match
                        // wherever the model saves downloads.
                        String filePath = QvSystemUtil.getInternalCachePath(App.getInstance()) + "downloadPic/" + channel.getuId() + File.separator + qvMediaFile.getSaveFileName();
                        File cacheFile = new File(filePath);
                        // A non-empty cached file is shown without waiting on the download state.
                        if (!cacheFile.exists() || cacheFile.length() <= 0) {
                            long downPicStartTime = System.currentTimeMillis();
                            // 如果没有下载成功，循环监听下载结果
                            while (getPicturePlayer().getDownloadState(windowPos, i) != SdkStatus.DOWNLOAD_STATE_SUCCESS) {
                                SystemClock.sleep(100);
                                //超过6秒,跳出循环，开始显示
                                boolean isTimeOut = System.currentTimeMillis() - downPicStartTime > 6000;
                                if (isTimeOut
                                        || getPicturePlayer().getIsDraggingTimeShaft(windowPos)
                                        || getPicturePlayer().getPicIsPause(windowPos)
                                        || getPicturePlayer().getIsManualSinglePlay(windowPos)
                                        || getPlayWindow().isAllStop()
                                ) {
                                    break;
                                }
                            }
                            //拖动进度条、暂停等中断操作时直接返回
                            timeDrag = getPicturePlayer().getIsDraggingTimeShaft(windowPos);
                            pause = getPicturePlayer().getPicIsPause(windowPos);
                            // After the wait the interrupting flags are checked again. A plain
                            // timeout does not return here, so the task still goes on to post this
                            // picture.
                            if (timeDrag || pause || getPicturePlayer().getIsManualSinglePlay(windowPos) || getPlayWindow().isAllStop()) {
                                return;
                            }
                            notifyShowPicture(windowPos, i, cacheFile, filePath, qvMediaFile);
                        } else {
                            notifyShowPicture(windowPos, i, cacheFile, filePath, qvMediaFile);
                        }
                        // Shown pictures are spaced at least 1500 ms apart, while downloads are
                        // queued 1000 ms apart, so downloads tend to stay ahead of display.
                        SystemClock.sleep(1500);
                    }
                } else {

                    // Manual single branch: one picture at startPicIndex, with the same cache
                    // lookup and a wait of up to 6000 ms.
                    QvMediaFile qvMediaFile = picData.getFileList().get(startPicIndex);
                    if (qvMediaFile == null) {
                        return;
                    }
                    String filePath = QvSystemUtil.getInternalCachePath(App.getInstance()) + "downloadPic/" + channel.getuId() + File.separator + qvMediaFile.getSaveFileName();
                    File cacheFile = new File(filePath);
                    if (!cacheFile.exists() || cacheFile.length() <= 0) {
                        long downPicStartTime = System.currentTimeMillis();
                        // 如果没有下载成功，循环监听下载结果
                        while (getPicturePlayer().getDownloadState(windowPos, startPicIndex) != SdkStatus.DOWNLOAD_STATE_SUCCESS) {
                            SystemClock.sleep(100);
                            //超过6秒,跳出循环，开始显示
                            boolean isTimeOut = System.currentTimeMillis() - downPicStartTime > 6000;
                            // Here the wait also ends when manual single play is switched off.
                            // After the wait there is no second check, and the picture is posted
                            // in every case.
                            if (isTimeOut
                                    || getPicturePlayer().getIsDraggingTimeShaft(windowPos)
                                    || !getPicturePlayer().getIsManualSinglePlay(windowPos)
                                    || getPlayWindow().isAllStop()
                            ) {
                                break;
                            }
                        }

                        notifyShowPicture(windowPos, startPicIndex, cacheFile, filePath, qvMediaFile);
                    } else {
                        notifyShowPicture(windowPos, startPicIndex, cacheFile, filePath, qvMediaFile);
                    }
                }
            }
        });
    }

    /**
     * Waits until the file stops growing, then posts a show message. The length is sampled 50 ms
     * apart and the loop repeats while it grows. Example: readings of 10 KB and then 20 KB repeat
     * the loop; 20 KB and then 20 KB end it. A missing file reads as 0 both times and ends after
     * one sample.
     */
    private void notifyShowPicture(int windowPos, int picIndex, File downPicFile, String filePath, QvMediaFile qvMediaFile) {
        // 等待文件写入完成（长度不再增长）
        long lengthBefore;
        do {
            lengthBefore = downPicFile.length();
            SystemClock.sleep(50);
        }
        while (lengthBefore < downPicFile.length());
        // parseTime gives the picture's start time in milliseconds; dealShowPicture turns it back
        // into a Calendar with new Date, so it is read as epoch milliseconds.
        long currentTime = qvMediaFile.getStartTime().parseTime();

        Message msg = Message.obtain();
        msg.what = FLAG_SHOW_PICTURE;
        Bundle bundle = new Bundle();
        bundle.putInt("windowPos", windowPos);
        bundle.putInt("picIndex", picIndex);
        bundle.putString("filePath", filePath);
        bundle.putLong("timestamp", currentTime);
        msg.setData(bundle);
        // The handler runs dealShowPicture, which drops the message if picture mode has been left
        // in the meantime.
        mPictureHandler.sendMessage(msg);
    }

    // 搜索到的列表为空
    private void dealSearchPictureListFail(final int globalPos, final Channel channel) {
        if (!isViewAttached()) {
            return;
        }
        String result = String.format(getString(R.string.no_result), channel.getChanName());
        getV().showMessage(result);
        updatePlayWindowByState(globalPos, 5);
        getV().showTimeShaftView(null, null);
    }

    /**
     * Shows one downloaded picture in its window; it runs on mPictureHandler's thread through
     * dealShowPicture. It does nothing when the view is detached, picture mode is off, all windows
     * are stopped, or a slideshow is paused. A manual single picture is still shown while paused.
     */
    @Override
    public void updatePlaybackPicture(final int globalPos, int picIndex, String filePath, Calendar timeStampCalendar) {
        if (!isViewAttached() || !mIsPictureMode || getPlayWindow().isAllStop()) {
            return;
        }
        boolean maunalSignle = getPicturePlayer().getIsManualSinglePlay(globalPos);
        if (!maunalSignle && getPicturePlayer().getPicIsPause(globalPos)) {
            return;
        }

        if (globalPos == getPlayWindow().getCurrentPosition()) {
            // Only the selected window drives the shared time shaft; other windows update just
            // their own cell.
            getV().updateTimeShaftCurrTime(timeStampCalendar);
        }
        // The current index is stored before display. dealDownloadPicture uses it to skip older
        // pictures, copyPic uses it to save a snapshot, and updateDeviceInfo uses it to resume.
        getPicturePlayer().setCurrShowPicIndex(globalPos, picIndex);

        getV().showPlayWindowProgressBarView(globalPos, false);
        getV().showPlayWindowAddBtnView(globalPos, false);
        getV().showPlayWindowProgressBarView(globalPos, false);

        getV().showPlayWindowPicture(globalPos, picIndex, filePath);

        // A manual single picture shown while paused gets the pause label with state 6; otherwise
        // the playing label with state 4.
        if (getPicturePlayer().getPicIsPause(globalPos)) {
            getV().showPlayWindowStateBar(globalPos, R.string.pause, 6);
        } else {
            getV().showPlayWindowStateBar(globalPos, R.string.playing, 4);
        }
    }

    /**
     * Removes the queued download runnables of one window that have not fired yet, then empties
     * the list. Downloads already started are not affected. Calling it twice is harmless, because
     * the second pass finds an empty list.
     */
    @Override
    public void disposeDownloadPicRunnableList(int globalPos) {
        List<Runnable> runnableList = getPicturePlayer().getDownloadRunnableList(globalPos);
        if (runnableList == null) {
            return;
        }
        for (int i = 0; i < runnableList.size(); i++) {
            mPictureHandler.removeCallbacks(runnableList.get(i));
        }
        runnableList.clear();
    }

    @Override
    public void disposeAllDownloadPicRunnables() {
        // Covers global positions 0 through 3 only.
        for (int i = 0; i < 4; i++) {
            disposeDownloadPicRunnableList(i);
        }
    }

    /**
     * Handles a player state report for video playback after the base class has processed it.
     * Reports during a window layout change are ignored. The window state display is updated only
     * in video mode. From there the core's own current state, not the one in the report, decides
     * whether the time shaft moves, a pending seek is sent, or playback is ended.
     */
    @Override
    protected void dealPlayStateChange(PlayStateResponse response) {
        super.dealPlayStateChange(response);
        if (getPlayWindow().isChangeWindow()) {
            return;
        }
        if (!mIsPictureMode) {
            updatePlayWindowByState(response.getGlobalPos(), response.getPlayState());
        }
        //停止播放
        if (Constants.isClickedCancel) {
            if (!getPlayWindow().isAllStop()) {
                stopAll(false, true);
            }
            Constants.isClickedCancel = false;
        }
        int globalPos = response.getGlobalPos();
        Video video = getVideoPlayer().getVideoArray().get(globalPos);
        QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
        SpeedCtrl speedCtrl = getVideoPlayer().getSpeedCtrl(globalPos);
        // Windows without a Video or a core, such as ones just deleted, are ignored.
        if (video == null || pc == null) {
            return;
        }
        int playState = pc.getPlayerState();
        switch (playState) {
            case 4:
            case 19:
            case 6:
                // States 4, 19 and 6 all move the time shaft, but only state 4 sends seeks and
                // checks for the end of the range. A null current time ends handling for this
                // report.
                QvDateTime qvDateTime = pc.getCurrentPlayTime();
                if (qvDateTime == null) {
                    return;
                }
                Calendar thisCalendar = qvDateTime.toCalendar();
                boolean isNeedSeek = video.isNeedSeekToStart();
                int currentPosition = getPlayWindow().getCurrentPosition();
                // While a seek back to a saved point is pending, the time shaft is not moved to
                // the old time the core still reports, so the bar does not jump back before the
                // seek takes effect.
                if (globalPos == currentPosition && !isNeedSeek && !getPlayWindow().isAllStop() && isViewAttached()) {
                    getV().showTimeShaftView(video.getTimeShaftData(), thisCalendar);
                }
                if (playState == 4) {
                    // A pending resume seek is sent once, since seek clears needSendSeekCmd. The
                    // pending flag stays set until the core's time passes the target in the play
                    // direction. Example, forward: the target is 10:00:00, a report of 09:59:58
                    // keeps it pending, and 10:00:01 clears it. For rewind, a time before the
                    // target clears it.
                    if (video.isNeedSeekToStart()) {
                        Calendar calendar = video.getSeekCalendar();
                        if (calendar != null && video.isNeedSendSeekCmd()) {
                            seek(pc, video, video.getSeekCalendar());
                            if (globalPos == currentPosition && isViewAttached()) {
                                getV().showTimeShaftView(video.getTimeShaftData(), video.getSeekCalendar(), true);
                            }
                        }
                        if (speedCtrl.getCtrlType() == SpeedCtrl.CTRL_FORWARD) {
                            if (calendar == null || thisCalendar.after(calendar)) {
                                video.setNeedSeekToStart(false);
                            }
                        } else {
                            if (calendar == null || thisCalendar.before(calendar)) {
                                video.setNeedSeekToStart(false);
                            }
                        }
                    } else {
                        // Without a pending seek, the reported time is saved as the resume point
                        // that dealPlayFailState uses after a failure.
                        video.setCurrentPlayCalendar(thisCalendar);
                    }

                    // The end check is one-sided with a margin. Forward playback ends once the
                    // time is within 1000 ms of the end, and rewind ends within 1500 ms of the
                    // begin time. Example: the end is 12:00:00.000, so a report of 11:59:59.200 is
                    // at least end minus 1000 and ends playback, with the time shaft pinned to the
                    // end.
                    long currentTs = thisCalendar.getTimeInMillis();
                    long endTs = video.getPlayEndCalendar().getTimeInMillis();


                    if (speedCtrl.getCtrlType() == SpeedCtrl.CTRL_FORWARD) {
                        if (currentTs >= endTs - 1000) {
                            if (isViewAttached()) {
                                getV().updateTimeShaftCurrTime(video.getPlayEndCalendar());
                            }
                            dealPlayComplete(globalPos, pc, video);
                        }
                    } else {
                        if (currentTs <= video.getPlayBeginCalendar().getTimeInMillis() + 1500) {
                            if (isViewAttached()) {
                                getV().updateTimeShaftCurrTime(video.getPlayBeginCalendar());
                            }
                            dealPlayComplete(globalPos, pc, video);
                        }
                    }
                }
                break;
            // In state 5, a core not yet marked stopped is finished through dealPlayComplete, so
            // the presenter's stop bookkeeping still runs.
            case 5:
                if (!pc.isStop()) {
                    LogUtil.d("回放底层播放状态强制变成 stop状态，上层主动执行stopPlay");
                    dealPlayComplete(globalPos, pc, video);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The stop flag on the channel is what refreshPlay and dealPlayFailState check before
     * restarting, so setting it blocks automatic reconnects.
     */
    private void setDeviceStop(int globalPos, boolean isStop) {
        Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
        if (channel != null) {
            channel.setStop(isStop);
        }
    }

    /**
     * Ends video playback on one window. It stops the core, marks the channel stopped so no retry
     * restarts it, drops any pending seek, and resets the window's speed setting. The speed switch
     * view then shows whatever getSpeedCtrl returns after removal.
     */
    private void dealPlayComplete(int globalPos, QvPlayerCore pc, Video video) {
        stopPlayerCore(pc, true);
        setDeviceStop(globalPos, true);
        video.setNeedSeekToStart(false);

        getVideoPlayer().removeSpeedCtrl(globalPos);
        if (isViewAttached()) {
            getV().showSpeedCtrlSwitchView(getVideoPlayer().getSpeedCtrl(globalPos));
        }
    }

    /**
     * Handles a failed video session after the base class. For the selected window it saves the
     * last played time as the resume point and clears the time shaft. Speed goes back to default.
     * When isNeedTry is set, a retry is scheduled.
     */
    @Override
    protected void dealPlayFailState(int globalPos, boolean isNeedTry) {
        super.dealPlayFailState(globalPos, isNeedTry);

        if (globalPos == getPlayWindow().getCurrentPosition()) {
            Video video = getVideoPlayer().getVideoArray().get(globalPos);
            if (video != null) {
                // The resume seek is armed only when a play time was recorded; otherwise the retry
                // starts from the search range's beginning.
                if (video.getCurrentPlayCalendar() != null) {
                    video.setSeekCalendar(video.getCurrentPlayCalendar());
                    video.setNeedSeekToStart(true);
                    video.setNeedSendSeekCmd(true);
                }
            }
            if (isViewAttached()) {
                getV().showTimeShaftView(null, null);
            }
        }

        getVideoPlayer().removeSpeedCtrl(globalPos);
        if (globalPos == getPlayWindow().getCurrentPosition() && isViewAttached()) {
            getV().showSpeedCtrlSwitchView(getVideoPlayer().getSpeedCtrl(globalPos));
        }

        if (isNeedTry) {
            // The failure counter starts at 0 when there is no entry. A reconnect runs only when
            // the count is a multiple of 3 and below 10, so at counts 0, 3, 6 and 9, which is at
            // most four attempts. The counter goes up on every failure. At count 10 and above,
            // isRetrying returns false and play updates the window state again.
            int retryCount = getVideoPlayer().getReconnectList().get(globalPos, 0);
            QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
            LogUtil.d("globalPos=" + globalPos + ";retryCount=" + retryCount);
            Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
            // Stopped channels, missing channels and missing cores are never retried, and their
            // counter is not advanced.
            if (channel == null || channel.isStop() || pc == null) {
                return;
            }

            if (retryCount % 3 == 0 && retryCount < 10) {
                Video video = getVideoPlayer().getVideoArray().get(globalPos);
                if (pc.isRecording()) {
                    pc.stopRecordVideo();
                    if (isViewAttached()) {
                        getV().showRecordSwitchView(globalPos, false);
                    }
                }
                reConnectThread(globalPos, mHandler, pc, channel);
            }
            getVideoPlayer().getReconnectList().put(globalPos, retryCount + 1);
        }
    }

    /**
     * After the base stop handling, the play/pause switch is turned off only when the stopped
     * window is the selected one.
     */
    @Override
    public void dealStopState(int globalPos) {
        super.dealStopState(globalPos);

        if (globalPos != getPlayWindow().getCurrentPosition()) {
            return;
        }
        if (isViewAttached()) {
            getV().showPlaySwitchView(false);
        }
    }

    @Override
    public void onWindowNumChange(int oldWindow, int window, int globalPos, boolean reseting, boolean flag, int totalChannel) {

    }

    @Override
    public void swapWindow(int currPosition, int newPosition) {

    }

    /**
     * Digital zoom correction from the base class applies only to video; picture mode skips it.
     */
    @Override
    public void correctSingleWindowDigitalZoom(PlayStateResponse response) {
        if (!mIsPictureMode) {
            super.correctSingleWindowDigitalZoom(response);
        }
    }

    /**
     * Changes the play mode and zoom position only when the mode actually differs. It returns true
     * in that case and false otherwise, so callers can tell whether anything changed. The view
     * receives both the old and the new mode.
     */
    @Override
    public boolean switchPlayMode(int switchPlayMode, int zoomPosition) {
        boolean isSwitch = false;
        int playMode = getPlayWindow().getPlayMode();
        if (playMode != switchPlayMode) {
            getPlayWindow().setPlayMode(switchPlayMode);
            getPlayWindow().setZoomPosition(zoomPosition);

            if (isViewAttached()) {
                getV().showPlayModeSwitchView(playMode, switchPlayMode);
            }

            isSwitch = true;
        }
        return isSwitch;
    }

    /**
     * Clears one window. In video mode it stops recording and the core, drops the window's
     * channel, video, item, ability and speed entries, and resets the view. In picture mode it
     * acts only while a slideshow is active on the window: it cancels queued downloads, halts the
     * show task and clears the image.
     */
    @Override
    public void deleteWindow(final int globalPos) {
        LogUtil.i("deleteWindow: " + globalPos);
        if (!isPictureMode()) {
            QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
            if (pc != null && pc.isRecording()) {
                // An active recording is ended through recordSwitch before the core stops.
                recordSwitch();
            }

            stopPlayerCore(pc, true);

            getVideoPlayer().getChannelMap().remove(globalPos);
            getVideoPlayer().getVideoArray().remove(globalPos);
            getVideoPlayer().getPlayerItemMap().remove(globalPos);
            getVideoPlayer().removeDevAbility(globalPos);
            getVideoPlayer().removeSpeedCtrl(globalPos);

            getV().showSpeedCtrlSwitchView(getVideoPlayer().getSpeedCtrl(globalPos));

            // The current core is cleared along with the window.
            setCurrentPc(null);
            dealStopState(globalPos);
            getV().showPlayWindowStateBar(globalPos, -1, 5);
            getV().showTimeShaftView(null, null);

            // Keep-screen-on is cleared only when the core map is empty.
            if (getVideoPlayer().getQvPcMap().size() == 0) {
                getV().getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // The stop state, the state bar and the cleared time shaft are applied again 500 ms
            // later on mHandler, after the work that is already queued.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealStopState(globalPos);
                    getV().showPlayWindowStateBar(globalPos, -1, 5);
                    getV().showTimeShaftView(null, null);
                }
            }, 500);
        } else {
            boolean isDelAble = getPicturePlayer().getPicIsPlaybacking(globalPos);
            if (!isDelAble) {
                return;
            }
            disposeDownloadPicRunnableList(globalPos);
            getPicturePlayer().setPicIsPlaybacking(globalPos, false);
            // Setting pause to true makes the show task and any download still running give up at
            // their next check.
            getPicturePlayer().setPicIsPause(globalPos, true);

            ImageView showView = getPlayWindow().getIvPlayView(globalPos);
            if (showView != null) {
                showView.setImageBitmap(null);
            }
            disposeDownloadPicRunnableList(globalPos);
            getVideoPlayer().getChannelMap().remove(globalPos);
            // The current index goes back to 0, so a later slideshow and copyPic no longer point
            // at the deleted picture.
            getPicturePlayer().setCurrShowPicIndex(globalPos, 0);
            getV().showTimeShaftView(null, null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealStopState(globalPos);
                    getV().showPlayWindowStateBar(globalPos, -1, 5);
                }
            }, 500);
        }
    }

    /**
     * Shows the search parameters for one window. In either mode, a window with no channel gets a
     * fresh default stored, unless isSetDefault is set. Otherwise whatever is stored for the
     * position is shown, which may be null.
     */
    @Override
    public void refreshSearchParam(int globalPos, boolean isSetDefault) {
        if (!isViewAttached()) {
            return;
        }
        SearchParam searchParam;
        Channel channel = getVideoPlayer().getChannel(globalPos);
        if (!mIsPictureMode) {
            if (channel == null && !isSetDefault) {
                searchParam = SearchParam.getDefaultInstance();
                getVideoPlayer().getSearchParamList().put(globalPos, searchParam);
            } else {
                searchParam = getVideoPlayer().getSearchParamList().get(globalPos);
            }
        } else {
            if (channel == null && !isSetDefault) {
                searchParam = SearchParam.getDefaultInstance();
                getVideoPlayer().getSearchParamList().put(globalPos, searchParam);
            } else {
                searchParam = getVideoPlayer().getSearchParamList().get(globalPos);
            }
        }
        if (isViewAttached()) {
            getV().showSearchParamView(searchParam);
        }
    }

    /**
     * In video mode the base snapshot is used. In picture mode the image on screen is copied from
     * the download cache to the album, but only while a slideshow is active in the selected
     * window.
     */
    @Override
    public void snapshotSwitch() {
        if (!isPictureMode()) {
            super.snapshotSwitch();
        } else {
            int globalPos = getPlayWindow().getCurrentPosition();
            if (!getPicturePlayer().getPicIsPlaybacking(globalPos)) {
                return;
            }
            // The copy runs in the callback given to the storage permission helper. A return of 0
            // shows the saved message; -1 or any exception shows the failure message.
            QvPermissionUtils.externalStorage(getV().getActivity(), () -> {
                try {
                    int result = copyPic();
                    if (!isViewAttached()) {
                        return;
                    }
                    if (result == 0) {
                        getV().showMessage(R.string.pic_saved);
                    } else {
                        getV().showMessage(R.string.operation_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isViewAttached()) {
                        getV().showMessage(R.string.operation_fail);
                    }
                }
            });
        }
    }

    /**
     * Copies the selected window's current cached picture into the album under a new file name. It
     * returns -1 when there is no channel, no Picture, no file entry at the current index, or an
     * empty save name, and 0 after the copy. Stream errors are thrown to snapshotSwitch.
     */
    private int copyPic() throws Exception {
        int globalPos = getPlayWindow().getCurrentPosition();
        Channel channel = getVideoPlayer().getChannel(globalPos);
        if (channel == null) {
            return -1;
        }
        Picture picture = getPicturePlayer().getPictures(globalPos);
        if (picture == null) {
            return -1;
        }
        int currShowPicIndex = getPicturePlayer().getCurrShowPicIndex(globalPos);
        QvMediaFile qvMediaFile = picture.getQvMediaFile(currShowPicIndex);
        if (qvMediaFile == null) {
            return -1;
        }
        String fileName = qvMediaFile.getSaveFileName();
        if(TextUtils.isEmpty(fileName)){
            return -1;
        }
        // The cache location is built the same way as in executeShowPictureTask, so the snapshot
        // reads the same file that was shown.
        String dirPath = QvSystemUtil.getInternalCachePath(App.getInstance()) + "downloadPic/" + channel.getuId() + File.separator;
        String inputPath = dirPath + fileName;
        String outputPath = AppVariate.getAlbumPath() + QvPlayerCoreApi.getImageFileName();

        FileInputStream fis = new FileInputStream(inputPath);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
        FileOutputStream fos = new FileOutputStream(outputPath);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos);
        byte[] buf = new byte[4096];
        // 保存实际读取的字节数
        int rdSize = 0;
        // 循环取出源文件内容保存到字节数组buf中
        while (rdSize != -1) {
            bufferedOutputStream.write(buf, 0, rdSize);
            rdSize = bufferedInputStream.read(buf);
        }
        bufferedOutputStream.close();
        fos.close();
        bufferedInputStream.close();
        fis.close();
        return 0;
    }

    /**
     * Opens the forward speed menu only in video mode while the current core is playing or paused.
     * The device is looked up by the channel's uId. Devices with skip support, speed support or
     * cloud hosting all get the same forward speed list with the window's current setting; the
     * rest get a not-supported message.
     */
    @Override
    public void forwardSpeedMenuSwitch() {

        if (isPlaybackVideoMode() && (currentPcIsPlaying() || currentPcIsPause())) {
            int position = getPlayWindow().getCurrentPosition();

            Channel channel = getVideoPlayer().getChannelMap().get(position);
            if (channel == null) {
                return;
            }
            Device device = DeviceManager.getDevice(channel.getuId());
            if (device == null) {
                return;
            }

            boolean isJustOldForwardCtrl = device.getDevAbility().isSupportPlaybackSkip();
            boolean isSurportFrowardSpeedCtrl = device.getDevAbility().isSupportPlaybackSpeed();
            if (isJustOldForwardCtrl) {
                getV().showForwardSpeedSelectPopView(getM().getForwardSpeedCtrlArr(), getVideoPlayer().getSpeedCtrl(position));
            }
            else if (isSurportFrowardSpeedCtrl || device.isHsCloudDevice()) {
                getV().showForwardSpeedSelectPopView(getM().getForwardSpeedCtrlArr(), getVideoPlayer().getSpeedCtrl(position));
            }
            //都不支持，则提示不支持
            else {
                getV().showMessage(R.string.playback_no_support_speed_ctrl);
            }
        }
    }

    /**
     * Opens the rewind speed menu under the same mode and player-state conditions. Only devices
     * that report backward playback support get the list; others get the not-supported message.
     */
    @Override
    public void rewindSpeedMenuSwitch() {

        if (isPlaybackVideoMode() && (currentPcIsPlaying() || currentPcIsPause())) {
            int position = getPlayWindow().getCurrentPosition();
            Channel channel = getVideoPlayer().getChannelMap().get(position);
            if (channel == null) {
                return;
            }
            Device device = DeviceManager.getDevice(channel.getuId());
            if (device == null) {
                return;
            }
            boolean isSurportRewindSpeedCtrl = device.getDevAbility().isSupportPlaybackward();
            if (isSurportRewindSpeedCtrl) {
                getV().showRewindSpeedSelectPopView(getM().getRewindSpeedCtrlArr(App.getInstance()), getVideoPlayer().getSpeedCtrl(position));
            }
            //不支持，则提示不支持
            else {
                getV().showMessage(R.string.playback_no_support_speed_ctrl);
            }
        }
    }

    /**
     * Switches between playback and live preview. If playback was opened from preview, it clears
     * that flag and goes back to the existing preview fragment with drawer swipes on. Otherwise,
     * when the selected window has a channel, it opens a new preview fragment for that one channel
     * and turns drawer swipes off.
     */
    @Override
    public void playbackJumpPreviewSwitch() {
        // 取消设备与回放的跳转
        if (AppVariate.isPreviewJumpPlayback) {
            AppVariate.isPreviewJumpPlayback = false;
            if (isViewAttached() && getV().getActivity() instanceof MainActivity) {
                ((MainActivity) getV().getActivity()).switchFragment("PreviewFragmentQv");
                ((MainActivity) getV().getActivity()).notifyMenuRefresh("PreviewFragmentQv");
                ((MainActivity) getV().getActivity()).setDrawerGestureSwipeEnable(true);
            }
            return;
        }
        //当前窗口有通道时才能跳转
        int globalPos = getPlayWindow().getCurrentPosition();
        Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
        if (channel != null) {
            AppVariate.isPlaybackJumpPreview = true; // 回放跳转到实时预览
            ArrayList<Channel> channelList = new ArrayList<>();
            // The preview receives a clone in a one-item list under the "devicelist" key, not the
            // window's own Channel instance.
            channelList.add(channel.clone());
            PreviewFragmentQv previewFragment = new PreviewFragmentQv();
            Bundle bundle = new Bundle();
            bundle.putSerializable("devicelist", channelList);
            previewFragment.setArguments(bundle);
            // 其它页面跳转到 实时预览
            AppVariate.isFromAlarmOrDeviceFrg = true;
            if (isViewAttached() && getV().getActivity() instanceof MainActivity) {
                ((MainActivity) getV().getActivity()).switchPreviewFragment(previewFragment);
                ((MainActivity) getV().getActivity()).setDrawerGestureSwipeEnable(false);
            }
        }
    }

    /**
     * Applies a forward speed to the current core. A null core or speed reports failure and closes
     * the menu, and choosing the speed already in use does nothing. The result is handled on the
     * main thread.
     */
    @Override
    public void forwardSpeedCtrl(final SpeedCtrl speedCtrl) {
        final QvPlayerCore pc = getCurrentPc();
        if (pc == null || speedCtrl == null) {
            if (isViewAttached()) {
                getV().showMessage(R.string.general_setup_fail);
                getV().hideForwardSpeedSelectPopView();
            }
            return;
        }
        SpeedCtrl currSpeedCtrl = getVideoPlayer().getSpeedCtrl(getPlayWindow().getCurrentPosition());
        if (speedCtrl.equals(currSpeedCtrl)) {
            return;
        }
        if (isViewAttached()) {
            getV().showLoading();
        }
        // When the core is paused, the view is told playback is running, since changing speed goes
        // with resuming.
        if (getCurrentPc().isPausing()) {
            getV().showIsPlayBacking(true);
        }
        getM().ctrlPlaybackSpeed(pc, speedCtrl.getCtrlType(), speedCtrl.getSpeedTimes()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer retCode) {
                dealForwardSpeedCtrlRet(retCode, speedCtrl);
            }
        });
    }

    /**
     * Only return code 0 stores the new speed for the selected window. Any other code leaves the
     * old setting and shows the error with that code.
     */
    private void dealForwardSpeedCtrlRet(Integer retCode, SpeedCtrl mSpeedCtrl) {
        if (retCode == 0) {
            int globalPos = getPlayWindow().getCurrentPosition();
            getVideoPlayer().putSpeedCtrl(globalPos, mSpeedCtrl);
            if (isViewAttached()) {
                getV().hideLoading();
                getV().showMessage(R.string.general_setup_succeed);
                getV().showSetForwardSpeedSucceedView(mSpeedCtrl);
            }
        } else {
            if (isViewAttached()) {
                getV().hideLoading();
                getV().showError(retCode, R.string.general_setup_fail);
                getV().hideForwardSpeedSelectPopView();
            }
        }
    }

    /**
     * Mirrors forwardSpeedCtrl for rewind speeds, including the no-op when the speed is unchanged
     * and closing the menu on bad input.
     */
    @Override
    public void rewindSpeedCtrl(final SpeedCtrl speedCtrl) {
        final QvPlayerCore pc = getCurrentPc();
        if (pc == null || speedCtrl == null) {
            if (isViewAttached()) {
                getV().showMessage(R.string.general_setup_fail);
                getV().hideRewindSpeedSelectPopView();
            }
            return;
        }
        SpeedCtrl currSpeedCtrl = getVideoPlayer().getSpeedCtrl(getPlayWindow().getCurrentPosition());
        if (speedCtrl.equals(currSpeedCtrl)) {
            return;
        }
        if (isViewAttached()) {
            getV().showLoading();
        }
        if (getCurrentPc().isPausing()) {
            getV().showIsPlayBacking(true);
        }
        getM().ctrlPlaybackSpeed(pc, speedCtrl.getCtrlType(), speedCtrl.getSpeedTimes()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer retCode) {
                dealRewindSpeedCtrlRet(retCode, speedCtrl);
            }
        });
    }

    /**
     * Same handling as the forward result, but it updates or closes the rewind speed menu.
     */
    private void dealRewindSpeedCtrlRet(Integer retCode, SpeedCtrl mSpeedCtrl) {
        if (retCode == 0) {
            int globalPos = getPlayWindow().getCurrentPosition();
            getVideoPlayer().putSpeedCtrl(globalPos, mSpeedCtrl);
            if (isViewAttached()) {
                getV().hideLoading();
                getV().showMessage(R.string.general_setup_succeed);
                getV().showSetRewindSpeedSucceedView(mSpeedCtrl);
            }
        } else {
            if (isViewAttached()) {
                getV().hideLoading();
                getV().showError(retCode, R.string.general_setup_fail);
                getV().hideRewindSpeedSelectPopView();
            }
        }
    }

    private boolean isPlaybackPhotoMode() {
        return mIsPictureMode;
    }

    private boolean isPlaybackVideoMode() {
        return !mIsPictureMode;
    }

    /**
     * Handing the call to the fragment keeps one stop-all routine for the screen;
     * dealPlayStateChange reaches it through the cancel flag.
     */
    @Override
    public void stopAll(boolean canReplay, boolean isStop) {
        if(isViewAttached()) {
            playbackFragment.stopAll(canReplay, isStop);
        }
    }

    /**
     * 回放状态下，设备信息发生改变后的处理：
     * 视频回放在密码变化时更新搜索结果并重新播放，图片回放则重新开始播放当前图片
     */
    @Override
    public void updateDeviceInfo(String uId) {
        // For every window showing the updated device, this copies the new password and key into
        // its channel, then restarts whatever that window is playing so it uses the new
        // credentials. Unknown devices are ignored.
        Device device = DeviceManager.getDevice(uId);
        if (device == null) {
            return;
        }
        for (int globalPos : getVideoPlayer().getChannelMap().keySet()) {
            final Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
            if (channel == null || !channel.getuId().equals(device.getuId())) {
                continue;
            }
            // The old password is kept because updatePwdAndKey overwrites it, and the comparison
            // below decides whether video playback needs a restart.
            String oldPassword = channel.getDevPassword(); //暂时保留旧密码
            channel.updatePwdAndKey(device);

            if (!isPictureMode()) {
                Video video = getVideoPlayer().getVideo(globalPos);
                // Windows with no search results have nothing to restart and are skipped.
                if (video == null || video.getQvData() == null || video.getQvData().getCount() <= 0) {
                    continue;
                }
                if (channel.isHsCloudDevice()) {
                    //云设备不重新设置播放参数
                } else {
                    // A video window restarts only when the password changed. Its search data then
                    // gets the new user name and password first, because play starts from that
                    // data.
                    if (oldPassword.equals(device.getDevPassword())) {
                        continue;
                    }

                    video.updateQvSearchMedia(device.getDevUserName(), device.getDevPassword());
                    QvPlayerCore pc = getVideoPlayer().getQvPc(globalPos);
                    if (pc == null) {
                        continue;
                    }
                    int state = pc.getPlayerState();

                    // Only cores in states 2, 19, 4 or 6 are stopped and refreshed; cores in other
                    // states keep the new credentials until they next start.
                    if (state == 2 || state == 19 || state == 4 || state == 6) {
                        stopPlayerCore(pc, true);
                        refreshPlay(globalPos);
                    }
                }
            } else {
                Picture picture = getPicturePlayer().getPictures(globalPos);
                if (picture == null || picture.getQvData() == null || picture.getQvData().getCount() <= 0) {
                    continue;
                }
                picture.updateQvSearchMedia(device.getDevUserName(), device.getDevPassword());

                // Picture windows are restarted only while a slideshow is running and not paused.
                boolean isPlaying = getPicturePlayer().getPicIsPlaybacking(globalPos);
                boolean isPause = getPicturePlayer().getPicIsPause(globalPos);
                int currShowPicIndex = getPicturePlayer().getCurrShowPicIndex(globalPos);
                if (!isPlaying || isPause) {
                    continue;
                }
                final Channel finalChannel = channel;
                final int finalGlobalPos = globalPos;
                // Queued downloads are removed and the drag flag is set, which stops the running
                // show task and any pending download at their next check.
                disposeDownloadPicRunnableList(globalPos);
                getPicturePlayer().setIsDraggingTimeShaft(globalPos, true);

                getV().showPlayWindowProgressBar(globalPos);
                // After a 1000 ms wait, playback resumes at the picture that was on screen. isInit
                // is false, so the updated search data is reused without a new search, and
                // dealSearchPictureListSucceed clears the drag flag again.
                RxJavaUtils.Wait(1000, () -> {
                    LogUtil.d("TAG41 onDeviceInfoUpdateEvent resume playback pic ");
                    SearchParam searchParam = getVideoPlayer().getSearchParamList().get(finalGlobalPos);
                    playbackPicture(finalGlobalPos, finalChannel, searchParam, false, currShowPicIndex, false);
                });

            }
        }
    }

    /**
     * Closes every window whose channel uId equals the cancelled share id, through the same
     * deleteWindow path the user uses.
     */
    @Override
    public void shareCancel(String shareId) {
        for (int globalPos : getVideoPlayer().getChannelMap().keySet()) {
            final Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
            if (channel != null && channel.getuId().equals(shareId)) {
                deleteWindow(globalPos);
            }
        }
    }

    /**
     * Same behavior as stopAll: the fragment runs the stop only while the view is attached.
     */
    @Override
    public void allStopSwitch(boolean canReplay, boolean isStop) {
        if (isViewAttached()) {
            playbackFragment.stopAll(canReplay, isStop);
        }

    }
}
