/*
 * Coordinates the playback screen around the VideoPlayer's maps, all keyed by global window
 * position: channels, search parameters, video results, player cores and speeds. A new choice
 * fills those maps, sets mNeedSearch and lays the grid out again. When layout completes, searchAll
 * starts a search per window through the presenter, which calls back into the View methods to
 * attach cores, pictures and the time shaft. clickPlayWindow brings the menus, speed label and
 * shaft in line with the selected window. Leaving the screen stops play but keeps the maps, and
 * mNeedReplay makes the return play again.
 */
package com.taltalia.eye.playback.view.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.adapter.PlayAdapter;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragmentQv;
import com.taltalia.eye.playback.contract.PlaybackContractQv;
import com.taltalia.eye.playback.entity.PicturePlayer;
import com.taltalia.eye.playback.entity.SpeedCtrl;
import com.taltalia.eye.playback.model.PlaybackModelQv;
import com.taltalia.eye.playback.presenter.PlaybackPresenterQv;
import com.taltalia.eye.playback.view.SelectPlaybackSearchParamActivity;
import com.taltalia.eye.playback.widget.PlaybackLayout;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Picture;
import com.taltalia.eye.publico.entity.PlayWindow;
import com.taltalia.eye.publico.entity.SearchParam;
import com.taltalia.eye.publico.entity.Video;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.event.DeviceInfoUpdateEvent;
import com.taltalia.eye.publico.event.DeviceShareCancelEvent;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;
import com.taltalia.eye.publico.util.RxJavaUtils;
import com.taltalia.eye.publico.widget.playwindow.DragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.OnPageChangedListener;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeScaleShaft;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeShaftRegionItem;
import com.taltalia.eye.sdk.core.common.SdkStatus;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvTimeUtils;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Playback screen: up to four channels of one search each, played as recordings (one core per
 * window) or as a picture slideshow, with a time shaft for the selected window. The search is
 * chosen on SelectPlaybackSearchParamActivity; preview and the alarm list hand channels over in the
 * arguments "devicelist", "searchParam" and "alarmTime".
 */
public class PlaybackFragmentQv extends PlayWindowBaseFragmentQv<PlaybackPresenterQv> implements
        PlaybackContractQv.View, PlayWindow.OnWindowNumChangeListener {

    /**
     * Request code for the search screen; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_SEARCH_PARAM = 0x200;
    /** the windows playback uses (PlaybackPresenterQv.disposeAllDownloadPicRunnables covers 0 to 3) */
    private static final int MAX_WINDOWS = 4;
    /**
     * The time-shaft scales the scale button cycles through; the choice is kept in the shared
     * Constants.SCALE_NUM.
     */
    private static final int[] SCALE_NUMS = {1, 2, 12};

    @BindView(R.id.rl_playback)
    PlaybackLayout llPlaybackLayout;
    @BindView(R.id.playback_layout_top_interval_bar)
    View layoutTopIntervalBar;
    @BindView(R.id.menu_layout_container)
    ViewGroup bottomMenuLayout;
    @BindView(R.id.scalePanel)
    TimeScaleShaft timeScaleShaft;
    @BindView(R.id.scaleAdjustBtn)
    Button btnScaleAdjust;
    @BindView(R.id.playback_tv_search_param)
    TextView tvSearchParam;
    @BindView(R.id.playback_tv_speed)
    TextView tvSpeed;
    @BindView(R.id.playback_btn_pause)
    Button btnPause;
    @BindView(R.id.playback_btn_stop_all)
    Button btnStopAll;
    @BindView(R.id.playback_btn_sound)
    Button btnSound;
    @BindView(R.id.playback_btn_record)
    Button btnRecord;
    @BindView(R.id.playback_btn_window)
    Button btnWindow;
    @BindView(R.id.playback_btn_pic_mode)
    Button btnPicMode;

    /** the forward or rewind speed list, one at a time */
    private PopWindow mSpeedPopWindow;
    /** the next grid layout starts the searches of all windows */
    private boolean mNeedSearch;
    /** play was stopped because the screen was left; it starts again when the screen is back */
    private boolean mNeedReplay;
    /** the window a single channel is chosen for, -1 for a new selection of all windows */
    private int mSingleSelectPos = -1;

    @Override
    public PlaybackPresenterQv createPresenter() {
        return new PlaybackPresenterQv(new PlaybackModelQv(), this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.playback_fragment_playback_qv;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Run again on every show, since the left button's icon depends on whether playback was
        // opened from preview.
        refreshTitlebar();
        // Opens the search screen for all windows; -1 makes it prefill the current window's
        // search.
        setTitlebarRightBtn(R.drawable.alarm_btn_search, v -> jumpToSelectSearchParamView(ChoiceMode.MULTIPLE, -1));
        // the menu buttons follow the presenter's state changes through the base's listeners
        operationListener = new SimpleOperationListener() {
            @Override
            public void operateCloseOrPlay(boolean isPlay) {
                btnStopAll.setText(isPlay ? R.string.playback_menu_stop_all : R.string.playback_menu_play_all);
            }

            @Override
            public void operateSound(boolean isOpen) {
                btnSound.setSelected(isOpen);
            }

            @Override
            public void operateRecord(boolean isOpen) {
                btnRecord.setSelected(isOpen);
            }

            @Override
            public void operatePauseOrResume(boolean isPause) {
                btnPause.setText(isPause ? R.string.playback_menu_play : R.string.playback_menu_pause);
            }
        };
        // The base's second listener field gets the same object, so both update these buttons.
        mVerticalOperationListener = operationListener;
        // Only the end of a drag seeks; the intermediate values are ignored.
        timeScaleShaft.setValueChangeListener(new TimeScaleShaft.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
            }

            @Override
            public void onValueChangeEnd(Calendar date) {
                // A copy is passed on, because seekTo keeps the calendar in the Video as its seek
                // target.
                seekTo((Calendar) date.clone());
            }
        });
        // Sets the scale label and shaft offset for the stored scale, and the speed label to
        // normal forward play ("1X").
        showScaleAdjustView();
        showSpeedCtrlSwitchView(new SpeedCtrl());
    }

    /**
     * Opened from preview, the left button goes back there; otherwise it opens the side menu.
     */
    private void refreshTitlebar() {
        // The flag is read once for the icon here and again at click time, so the click follows
        // the flag even if the icon is outdated.
        boolean fromPreview = AppVariate.isPreviewJumpPlayback;
        setTitlebar(getString(R.string.playback_menu), fromPreview ? R.drawable.publico_selector_btn_back : R.drawable.selector_title_menu, v -> {
            if (AppVariate.isPreviewJumpPlayback) {
                getP().playbackJumpPreviewSwitch();
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).toggleDrawer();
            }
        });
    }

    @Override
    public void setListener() {
        mPlayAdapter = new PlayAdapter(getActivity(), this, getPlayWindow(), getVideoPlayer(), this, false, 1);
        mPagedDragDropGrid.setAdapter(mPlayAdapter);
        mPagedDragDropGrid.setOnItemClickListener((cell, page, index, globalPos) -> {
            // Tapping the selected window toggles the overlay, while tapping another window forces
            // it shown.
            if (globalPos == getPlayWindow().getCurrentPosition()) {
                mPagedDragDropGrid.getHideOrShowListener().showOrHide();
            } else {
                mPagedDragDropGrid.getHideOrShowListener().showOrHide(true);
            }
            clickPlayWindow(page, index, globalPos);
        });
        mPagedDragDropGrid.setOnGestureDetectorListener(new DragDropGrid.OnGestureDetectorListener() {
            @Override
            public void up() {
            }

            @Override
            public void onDraggedStart() {
                // The same flag is set while a relayout runs, so the windows are left alone during
                // a drag.
                getPlayWindow().setChangeWindow(true);
            }

            @Override
            public void onDraggedEnd() {
                getPlayWindow().setChangeWindow(false);
            }

            @Override
            public void onSwapPosition(int dragPos, int targetPos) {
                getP().swapWindow(dragPos, targetPos);
            }

            @Override
            public void onDeleted(int globalPos) {
                getP().deleteWindow(globalPos);
                // The selection is refreshed after a delete, since the current window's channel,
                // core and menus may have changed.
                clickPlayWindow(getPlayWindow().getCurrentPage(), getPlayWindow().getCurrentIndex(), getPlayWindow().getCurrentPosition());
            }
        });
        mPagedDragDropGrid.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageHandChanged(int fromPage, int toPage) {
                getPlayWindow().setLastSlidePage(fromPage);
                // The first window of the new page is selected: with four windows per page, page 1
                // selects position 4; with one window, page 2 selects position 2.
                clickPlayWindow(toPage, 0, toPage * getPlayWindow().getWindowNum());
            }

            @Override
            public void onPageHandChangeBefore(int fromPage, int toPage) {
                // The page is recorded before the change finishes, so lookups during the swipe
                // already use the target page.
                getPlayWindow().setCurrentPage(toPage);
            }
        });
        // One handler serves every menu button; onViewClicked tells them apart by id.
        View.OnClickListener menuListener = this::onViewClicked;
        for (int id : new int[]{R.id.playback_btn_pause, R.id.playback_btn_stop_all, R.id.playback_btn_sound,
                R.id.playback_btn_record, R.id.playback_btn_snapshot, R.id.playback_btn_rewind, R.id.playback_btn_forward,
                R.id.playback_btn_window, R.id.playback_btn_pic_mode, R.id.playback_btn_jump_preview, R.id.scaleAdjustBtn}) {
            rootView.findViewById(id).setOnClickListener(menuListener);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processLogic() {
        super.processLogic();
        Bundle args = getArguments();
        // The channels may come from preview or the alarm list; without them the screen starts
        // empty.
        List<Channel> channels = args == null ? null : (List<Channel>) args.getSerializable("devicelist");
        if (channels != null && !channels.isEmpty()) {
            SearchParam param = (SearchParam) args.getSerializable("searchParam");
            String alarmTime = args.getString("alarmTime");
            // An explicit search wins, then an alarm-centred window, then the default search.
            if (param == null) {
                param = TextUtils.isEmpty(alarmTime) ? SearchParam.getDefaultInstance() : getAlarmSearchParam(alarmTime);
            }
            playChannels(channels, param);
        } else {
            // One empty window, with the search line filled for window 0.
            getPlayWindow().setWindowNum(1, 0, true, true, -1);
            getP().refreshSearchParam(0, false);
        }
    }

    /**
     * From a minute before the alarm ("yyyy-MM-dd HH:mm:ss") to ten minutes after that.
     */
    private SearchParam getAlarmSearchParam(String alarmTime) {
        Date date = QvTimeUtils.string2Date(alarmTime);
        // An alarm time that yields no date falls back to the default search.
        if (date == null) {
            return SearchParam.getDefaultInstance();
        }
        Calendar begin = QvTimeUtils.getCalendarByDate(date);
        // Seconds are dropped before going back a minute: an alarm at 10:23:45 gives 10:22:00 to
        // 10:32:00.
        begin.set(Calendar.SECOND, 0);
        begin.add(Calendar.MINUTE, -1);
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.MINUTE, 10);
        // The start is formatted to the minute, while the end uses date2String's own default
        // pattern.
        return new SearchParam(SdkStatus.REC_TYPE_ALL, QvTimeUtils.date2String(begin.getTime(), "yyyy-MM-dd HH:mm"),
                QvTimeUtils.date2String(end.getTime()));
    }

    /* ---------------------------------------------------------------- channels and searches */

    /**
     * Replaces every window: the channels (at most four) go to windows 0 to n-1, each searched with
     * the same parameters once the grid is laid out.
     */
    private void playChannels(List<Channel> channels, SearchParam param) {
        // Forgets the previous channels and searches; the windows are not marked all-stopped.
        stopAll(false, false);
        // Channels beyond the fourth are dropped.
        int count = Math.min(channels.size(), MAX_WINDOWS);
        for (int i = 0; i < count; i++) {
            Channel channel = channels.get(i);
            // The channel may still carry the stopped mark from an earlier stop.
            channel.setStop(false);
            getVideoPlayer().getChannelMap().put(i, channel);
            getVideoPlayer().getSearchParamList().put(i, param);
        }
        getPlayWindow().setAllStop(false);
        // Cleared so that returning to the screen does not replay the old channels.
        mNeedReplay = false;
        mNeedSearch = true;
        // One channel gets a single window; two to four channels get the four-window grid, where
        // three channels leave window 3 empty.
        getPlayWindow().setWindowNum(count == 1 ? 1 : MAX_WINDOWS, 0, true, true, -1);
    }

    /**
     * One window gets another channel and search; the other windows play on.
     */
    private void playChannelAt(int globalPos, Channel channel, SearchParam param) {
        // Only this window stops, and its result and speed are cleared, so the search below starts
        // it afresh.
        stopWindow(globalPos);
        channel.setStop(false);
        getVideoPlayer().getChannelMap().put(globalPos, channel);
        getVideoPlayer().getSearchParamList().put(globalPos, param);
        // Clears an all-stopped state, so the new window is not shown as stopped.
        getPlayWindow().setAllStop(false);
        searchWindow(globalPos);
        // There is no relayout here, so the window is searched and selected at once instead of
        // waiting for onCompleteLoadPagedGrid.
        clickPlayWindow(getPlayWindow().getCurrentPage(), getPlayWindow().getIndex(globalPos), globalPos);
    }

    private void searchAll() {
        // Cleared first, so a later layout only reselects the window and does not search again.
        mNeedSearch = false;
        // Only windows holding a channel are searched; empty windows are skipped.
        for (Integer globalPos : getVideoPlayer().getChannelMap().keySet()) {
            searchWindow(globalPos);
        }
        clickPlayWindow(getPlayWindow().getCurrentPage(), getPlayWindow().getCurrentIndex(), getPlayWindow().getCurrentPosition());
    }

    private void searchWindow(int globalPos) {
        Channel channel = getVideoPlayer().getChannel(globalPos);
        if (channel == null) {
            return;
        }
        // The channel may be marked stopped by stopAll, for example after a mode switch.
        channel.setStop(false);
        SearchParam param = getSearchParam(globalPos);
        // Picture mode unpauses the window, clears its manual single-play flag, shows the spinner
        // and starts the slideshow from picture 0.
        if (getP().isPictureMode()) {
            getP().getPicturePlayer().setPicIsPause(globalPos, false);
            getP().getPicturePlayer().setIsManualSinglePlay(globalPos, false);
            showPlayWindowProgressBar(globalPos);
            getP().playbackPicture(globalPos, channel, param, true, 0, false);
        } else {
            getP().searchVideoFileList(globalPos, channel, param);
        }
    }

    private SearchParam getSearchParam(int globalPos) {
        SearchParam param = getVideoPlayer().getSearchParamList().get(globalPos);
        // A missing search is filled with the default and stored, so later calls for this window
        // see the same object.
        if (param == null) {
            param = SearchParam.getDefaultInstance();
            getVideoPlayer().getSearchParamList().put(globalPos, param);
        }
        return param;
    }

    /** Stops what one window plays, keeping its channel. */
    private void stopWindow(int globalPos) {
        QvPlayerCore pc = getVideoPlayer().getQvPc(globalPos);
        if (pc != null) {
            // A recording is ended and its icon hidden before the core stops.
            if (pc.isRecording()) {
                pc.stopRecordVideo();
                showPlayWindowRecordIconView(globalPos, false);
            }
            getP().stopPlayerCore(pc, true);
        }
        // Pending picture downloads are dropped, and the window is marked paused and not playing,
        // so the slideshow does not go on.
        getP().disposeDownloadPicRunnableList(globalPos);
        getP().getPicturePlayer().setPicIsPause(globalPos, true);
        getP().getPicturePlayer().setPicIsPlaybacking(globalPos, false);
        // Removing the video result makes replayWindow search again for this window.
        getVideoPlayer().getVideoArray().remove(globalPos);
        getVideoPlayer().removeSpeedCtrl(globalPos);
    }

    /**
     * Stops every window.
     *
     * @param canReplay false also forgets the channels and their searches
     * @param isStop    windows are marked all-stopped (they then offer to choose a channel)
     */
    public void stopAll(boolean canReplay, boolean isStop) {
        // The all-stop flag is set first, and the pending picture downloads for every window are
        // dropped.
        getPlayWindow().setAllStop(isStop);
        getP().disposeAllDownloadPicRunnables();
        boolean hasRecord = false;
        for (Map.Entry<Integer, QvPlayerCore> entry : getVideoPlayer().getQvPcMap().entrySet()) {
            QvPlayerCore pc = entry.getValue();
            if (pc.isRecording()) {
                // Noted so that the "end record" message is shown once for all windows.
                hasRecord = true;
                pc.stopRecordVideo();
                showPlayWindowRecordIconView(entry.getKey(), false);
            }
            getP().stopPlayerCore(pc, true);
        }
        PicturePlayer picturePlayer = getP().getPicturePlayer();
        // Every window with a channel is marked stopped, its slideshow paused, and its speed
        // cleared back to the default label.
        for (Map.Entry<Integer, Channel> entry : getVideoPlayer().getChannelMap().entrySet()) {
            entry.getValue().setStop(true);
            picturePlayer.setPicIsPause(entry.getKey(), true);
            picturePlayer.setPicIsPlaybacking(entry.getKey(), false);
            getVideoPlayer().removeSpeedCtrl(entry.getKey());
        }
        getPlayWindow().clearAllLayout();
        // With canReplay the maps survive, so replayAll can start the same channels and results
        // again.
        if (!canReplay) {
            getVideoPlayer().getChannelMap().clear();
            getVideoPlayer().getVideoArray().clear();
            getVideoPlayer().getSearchParamList().clear();
            getVideoPlayer().searchResultFlagArray.clear();
        }
        // The state is cleared even when the fragment is detached; only the views below need it
        // attached.
        if (!isAdded()) {
            return;
        }
        showTimeShaftView(null, null);
        showSpeedCtrlSwitchView(new SpeedCtrl());
        showAllStopIconView(true);
        showPlaySwitchView(false);
        // Play has stopped, so the screen may turn off again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (hasRecord) {
            showMessage(R.string.end_record);
        }
    }

    /**
     * Plays every window again after a stop: recordings resume where they were, pictures from the
     * one last shown; a window without a result searches again.
     */
    private void replayAll() {
        mNeedReplay = false;
        // With no channels there is nothing to play; mNeedReplay is still cleared.
        if (getVideoPlayer().getChannelMap().isEmpty()) {
            return;
        }
        // The all-stop flag is cleared before the windows start, so they are not drawn as stopped.
        getPlayWindow().setAllStop(false);
        for (Integer globalPos : getVideoPlayer().getChannelMap().keySet()) {
            replayWindow(globalPos);
        }
        showAllStopIconView(false);
        showPlaySwitchView(true);
    }

    private void replayWindow(int globalPos) {
        Channel channel = getVideoPlayer().getChannel(globalPos);
        if (channel == null) {
            return;
        }
        channel.setStop(false);
        if (getP().isPictureMode()) {
            Picture picture = getP().getPicturePlayer().getPictures(globalPos);
            // Without pictures there is nothing to resume, so the window searches again.
            if (picture == null || picture.getQvData() == null || picture.getQvData().getCount() <= 0) {
                searchWindow(globalPos);
                return;
            }
            getP().getPicturePlayer().setPicIsPause(globalPos, false);
            // Resumes from the picture last shown rather than the first.
            getP().playbackPicture(globalPos, channel, getSearchParam(globalPos), false,
                    getP().getPicturePlayer().getCurrShowPicIndex(globalPos), false);
        } else {
            Video video = getVideoPlayer().getVideo(globalPos);
            // Without a video result the window searches again.
            if (video == null || video.getQvData() == null) {
                searchWindow(globalPos);
                return;
            }
            // The last play time becomes the seek target, so play resumes where it stopped; it is
            // copied so that later play does not move the target.
            if (video.getCurrentPlayCalendar() != null) {
                video.setSeekCalendar((Calendar) video.getCurrentPlayCalendar().clone());
                video.setNeedSeekToStart(true);
                video.setNeedSendSeekCmd(true);
            }
            playWithNoWindowChange(globalPos);
        }
    }

    /* ---------------------------------------------------------------- selection and layout */

    /** Selects a window: the menus, speed, time shaft and search text follow it. */
    private void clickPlayWindow(int page, int index, int globalPos) {
        getPlayWindow().setCurrentPage(page);
        getPlayWindow().setCurrentIndex(index);
        // Read before setLastItemPosition overwrites it, since the old window needs its background
        // recoloured.
        int lastPos = getPlayWindow().getLastGlobalPos();
        getPlayWindow().setLastItemPosition(page, index, globalPos);
        changeSelectWindowBgColor(lastPos, globalPos);
        QvPlayerCore pc = getVideoPlayer().getQvPc(globalPos);
        setCurrentPc(pc);
        Channel channel = getVideoPlayer().getChannel(globalPos);
        // The delete pop-up is offered only for a window that holds a channel.
        mPagedDragDropGrid.setIsPopDeleteView(channel != null);
        showSpeedCtrlSwitchView(getVideoPlayer().getSpeedCtrl(globalPos));
        // In picture mode "playing" means a running, unpaused slideshow; for recordings it is the
        // presenter's current core.
        boolean playing = getP().isPictureMode()
                ? getP().getPicturePlayer().getPicIsPlaybacking(globalPos) && !getP().getPicturePlayer().getPicIsPause(globalPos)
                : getP().currentPcIsPlaying();
        showPlaySwitchView(playing);
        showRecordSwitchView(globalPos, pc != null && pc.isRecording());
        showAudioSwitchView(pc != null && pc.isListening());
        if (getP().isPictureMode()) {
            Picture picture = getP().getPicturePlayer().getPictures(globalPos);
            showTimeShaftView(picture == null ? null : picture.getTimeShaftData(), null);
        } else {
            Video video = getVideoPlayer().getVideo(globalPos);
            if (video == null || video.getQvData() == null) {
                showTimeShaftView(null, null);
            } else {
                Calendar current = video.getCurrentPlayCalendar();
                // The shaft centres on the current play time, or on the begin time before play has
                // started.
                showTimeShaftView(video.getTimeShaftData(), current != null ? current : video.getPlayBeginCalendar());
            }
        }
        // The search line shows the selected window's search.
        getP().refreshSearchParam(globalPos, true);
    }

    @Override
    public void onWindowNumChange(int oldWindow, int window, int globalPos, boolean reseting, boolean flag, int totalChannel) {
        // Page and index derive from the position: with 4 windows, position 5 is page 1, index 1;
        // with 1 window, position 2 is page 2, index 0.
        int page = globalPos / window;
        int index = globalPos % window;
        getPlayWindow().setCurrentPage(page);
        getPlayWindow().setCurrentIndex(index);
        getPlayWindow().setLastItemPosition(page, index, globalPos);
        // Old state texts would refer to the previous layout's windows.
        getPlayWindow().getLastStateDesList().clear();
        updatePlayAdapterParam(flag, totalChannel);
        showPagedGridCurrentPage(page);
        refreshPagedGridView(getPlayWindow().getPlayMode(), globalPos);
        // The button names the layout it switches to: one window offers four, and four windows
        // offer one.
        btnWindow.setText(window == 1 ? R.string.playback_menu_window_4 : R.string.playback_menu_window_1);
    }

    @Override
    public void onStartLoadPagedGrid(int windowNum) {
        // the poll leaves the windows alone while they are laid out
        getPlayWindow().setChangeWindow(true);
    }

    @Override
    public void onCompleteLoadPagedGrid(boolean isChangedWindowNum) {
        getPlayWindow().setChangeWindow(false);
        // After a relayout, each window's picture view is attached to its cell again.
        if (getP().isPictureMode()) {
            for (Integer globalPos : getVideoPlayer().getChannelMap().keySet()) {
                getPlayWindow().refreshAndAdapterIvPlayView(globalPos);
            }
        }
        // A pending new search runs once the cells exist; otherwise the current window is just
        // reselected.
        if (mNeedSearch) {
            searchAll();
        } else {
            clickPlayWindow(getPlayWindow().getCurrentPage(), getPlayWindow().getCurrentIndex(), getPlayWindow().getCurrentPosition());
        }
    }

    @Override
    public void changeWindowNum(int windowNum) {
        // Relayout happens only on a real change, keeping the current position.
        if (windowNum != getPlayWindow().getWindowNum()) {
            getPlayWindow().setWindowNum(windowNum, getPlayWindow().getCurrentPosition(), false, true, -1);
        }
    }

    /** An empty or stopped window: choose a channel and search for it alone. */
    @Override
    public void selectSingleDevice(int globalPos) {
        // The window is selected first, so the menus match it while the search screen is open.
        clickPlayWindow(getPlayWindow().getCurrentPage(), getPlayWindow().getIndex(globalPos), globalPos);
        jumpToSelectSearchParamView(ChoiceMode.SINGLE, globalPos);
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        int visibility = isFullScreen ? View.GONE : View.VISIBLE;
        if (getTitlebar() != null) {
            getTitlebar().setVisibility(visibility);
        }
        layoutTopIntervalBar.setVisibility(visibility);
        tvSearchParam.setVisibility(visibility);
        // in full screen the grid fills the screen and the menus float over it
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPagedDragDropGrid.getLayoutParams();
        if (isFullScreen) {
            lp.removeRule(RelativeLayout.BELOW);
            lp.removeRule(RelativeLayout.ABOVE);
        } else {
            lp.addRule(RelativeLayout.BELOW, R.id.playback_layout_top_interval_bar);
            lp.addRule(RelativeLayout.ABOVE, R.id.playback_tv_search_param);
        }
        mPagedDragDropGrid.setLayoutParams(lp);
        // The menus stay visible in both modes; only their placement and alpha change.
        bottomMenuLayout.setVisibility(View.VISIBLE);
        timeScaleShaft.setVisibility(View.VISIBLE);
        btnScaleAdjust.setVisibility(View.VISIBLE);
        setAlpha(bottomMenuLayout, isFullScreen, true);
        tvSpeed.setTextColor(isFullScreen ? Color.WHITE : getResources().getColor(R.color.play_play_state_text));
        llPlaybackLayout.showOrHide(true);
        // An open speed list is closed, since its anchor may have moved.
        hideForwardSpeedSelectPopView();
        mPagedDragDropGrid.restoreCurrentPage(getPlayWindow().getCurrentPage());
        mPagedDragDropGrid.notifyDataSetChanged(false);
        getP().setIsChangeScreen(false);
    }

    /* ---------------------------------------------------------------- menu */

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.playback_btn_pause) {
            pauseOrResume();
        } else if (id == R.id.playback_btn_stop_all) {
            // The one button stops all windows or plays them again, depending on the all-stop
            // state.
            if (getPlayWindow().isAllStop()) {
                replayAll();
            } else {
                getP().allStopSwitch(true, true);
            }
        } else if (id == R.id.playback_btn_sound) {
            getP().audioSwitch();
        } else if (id == R.id.playback_btn_record) {
            getP().recordSwitch();
        } else if (id == R.id.playback_btn_snapshot) {
            getP().snapshotSwitch();
        } else if (id == R.id.playback_btn_rewind) {
            getP().rewindSpeedMenuSwitch();
        } else if (id == R.id.playback_btn_forward) {
            getP().forwardSpeedMenuSwitch();
        } else if (id == R.id.playback_btn_window) {
            // Toggles between one window and the four-window grid.
            changeWindowNum(getPlayWindow().getWindowNum() == 1 ? MAX_WINDOWS : 1);
        } else if (id == R.id.playback_btn_pic_mode) {
            switchPictureMode(!getP().isPictureMode());
        } else if (id == R.id.playback_btn_jump_preview) {
            getP().playbackJumpPreviewSwitch();
        } else if (id == R.id.scaleAdjustBtn) {
            // Moves to the next scale and wraps: 1 gives 2, 2 gives 12, and 12 gives 1; a stored
            // value not in the list also gives 1.
            int next = 0;
            for (int i = 0; i < SCALE_NUMS.length; i++) {
                if (SCALE_NUMS[i] == Constants.SCALE_NUM) {
                    next = (i + 1) % SCALE_NUMS.length;
                }
            }
            Constants.SCALE_NUM = SCALE_NUMS[next];
            showScaleAdjustView();
        }
    }

    private void showScaleAdjustView() {
        btnScaleAdjust.setText(getString(R.string.playback_scale, Constants.SCALE_NUM));
        timeScaleShaft.initOffset();
        timeScaleShaft.invalidate();
    }

    private void pauseOrResume() {
        int globalPos = getPlayWindow().getCurrentPosition();
        Channel channel = getVideoPlayer().getChannel(globalPos);
        if (channel == null) {
            return;
        }
        if (getP().isPictureMode()) {
            PicturePlayer picturePlayer = getP().getPicturePlayer();
            // A window whose slideshow is not running has nothing to pause or resume.
            if (!picturePlayer.getPicIsPlaybacking(globalPos)) {
                return;
            }
            boolean pause = !picturePlayer.getPicIsPause(globalPos);
            picturePlayer.setPicIsPause(globalPos, pause);
            if (pause) {
                // Pausing drops the pending downloads, so no further picture is shown.
                getP().disposeDownloadPicRunnableList(globalPos);
                showPlayWindowStateBar(globalPos, R.string.pause, 6);
            } else {
                // Resuming restarts the slideshow from the picture last shown.
                getP().playbackPicture(globalPos, channel, getSearchParam(globalPos), false,
                        picturePlayer.getCurrShowPicIndex(globalPos), false);
            }
            showPlaySwitchView(!pause);
        } else if (getP().currentPcIsPlaying()) {
            getP().pausePlayerCore(getP().getCurrentPc());
            showPlaySwitchView(false);
        } else if (getP().currentPcIsPause()) {
            getP().resumePlayerCore(getP().getCurrentPc());
            showPlaySwitchView(true);
        } else {
            // play had ended or was stopped: start the window again
            getPlayWindow().setAllStop(false);
            // Replay restarts this window from its last play time, or searches again if it has no
            // result.
            replayWindow(globalPos);
            showPlaySwitchView(true);
        }
    }

    /** Recordings or pictures: every window searches again in the new mode. */
    private void switchPictureMode(boolean isPictureMode) {
        // Stops everything but keeps the channels and searches, without marking the windows
        // all-stopped.
        stopAll(true, false);
        for (Integer globalPos : getVideoPlayer().getChannelMap().keySet()) {
            PlayCellLayout cell = getPlayWindow().getPlayCellLayout(globalPos);
            // Leaving picture mode removes the picture views from the cells; the pictures of every
            // window are forgotten in both directions.
            if (cell != null && !isPictureMode) {
                cell.removeIvPlayView();
            }
            getP().getPicturePlayer().setPictures(globalPos, null);
        }
        // The video results are dropped too, so every window starts from a fresh search in the new
        // mode.
        getVideoPlayer().getVideoArray().clear();
        getP().setIsPictureMode(isPictureMode);
        timeScaleShaft.isPicMode = isPictureMode;
        btnPicMode.setText(isPictureMode ? R.string.playback_menu_video_mode : R.string.playback_menu_picture_mode);
        btnPicMode.setSelected(isPictureMode);
        getPlayWindow().setAllStop(false);
        // With no channels there is nothing to search, so no relayout happens.
        if (getVideoPlayer().getChannelMap().isEmpty()) {
            return;
        }
        mNeedSearch = true;
        // A relayout with the same count and position; its completion runs searchAll because
        // mNeedSearch is set.
        getPlayWindow().setWindowNum(getPlayWindow().getWindowNum(), getPlayWindow().getCurrentPosition(), true, false, -1);
    }

    /**
     * The time shaft was let go at a time: a recording seeks there (starting again if it had
     * ended), pictures go on from the first one at or after it.
     */
    private void seekTo(Calendar time) {
        int globalPos = getPlayWindow().getCurrentPosition();
        Channel channel = getVideoPlayer().getChannel(globalPos);
        if (channel == null) {
            return;
        }
        if (getP().isPictureMode()) {
            Picture picture = getP().getPicturePlayer().getPictures(globalPos);
            if (picture == null || picture.getQvData() == null || picture.getQvData().getCount() <= 0) {
                return;
            }
            // Picks the first picture at or after the time, or the last one if none is that late:
            // with pictures at 10:00, 10:05 and 10:10, 10:03 gives index 1 and 10:20 gives index
            // 2.
            int index = picture.getQvData().getCount() - 1;
            for (int i = 0; i < picture.getQvData().getCount(); i++) {
                QvMediaFile file = picture.getQvMediaFile(i);
                if (file != null && file.getStartTime().parseTime() >= time.getTimeInMillis()) {
                    index = i;
                    break;
                }
            }
            // the running slideshow ends on the dragging flag; the new one clears it
            getP().disposeDownloadPicRunnableList(globalPos);
            getP().getPicturePlayer().setIsDraggingTimeShaft(globalPos, true);
            showPlayWindowProgressBar(globalPos);
            final int startIndex = index;
            // The restart waits about a second, then runs only if the screen is still attached,
            // still in picture mode, and still holds the same channel object in this window.
            RxJavaUtils.Wait(1000, () -> {
                if (isAdded() && getP().isPictureMode() && getVideoPlayer().getChannel(globalPos) == channel) {
                    getP().getPicturePlayer().setPicIsPause(globalPos, false);
                    getP().playbackPicture(globalPos, channel, getSearchParam(globalPos), false, startIndex, false);
                }
            });
            return;
        }
        Video video = getVideoPlayer().getVideo(globalPos);
        if (video == null || video.getQvData() == null) {
            return;
        }
        // the presenter's poll sends the seek once the core plays
        video.setSeekCalendar(time);
        video.setNeedSeekToStart(true);
        video.setNeedSendSeekCmd(true);
        QvPlayerCore pc = getVideoPlayer().getQvPc(globalPos);
        // A missing or stopped core is started again, so the stored seek target can take effect.
        if (pc == null || pc.isStop()) {
            getPlayWindow().setAllStop(false);
            channel.setStop(false);
            playWithNoWindowChange(globalPos);
        }
    }

    private void jumpToSelectSearchParamView(ChoiceMode choiceMode, int globalPos) {
        // Keeps onStop from stopping play and onResume from replaying while the search screen is
        // open.
        isSelectingChannel = true;
        mSingleSelectPos = choiceMode == ChoiceMode.SINGLE ? globalPos : -1;
        // With no window given, the current window's search prefills the screen.
        int pos = globalPos >= 0 ? globalPos : getPlayWindow().getCurrentPosition();
        Intent intent = new Intent(getActivity(), SelectPlaybackSearchParamActivity.class);
        intent.putExtra("choiceMode", choiceMode);
        intent.putExtra("isFromAlarm", false);
        intent.putExtra("isFromPlayback", true);
        intent.putExtra("isPicMode", getP().isPictureMode());
        intent.putExtra("searchParam", getSearchParam(pos));
        // Only a selection for all windows starts from the current channels; a single window
        // starts empty.
        intent.putExtra("selectDevs", choiceMode == ChoiceMode.MULTIPLE ? getVideoPlayer().getChannelList() : new ArrayList<Channel>());
        startActivityForResult(intent, REQUEST_SEARCH_PARAM);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, cancel included.
        isSelectingChannel = false;
        if (requestCode != REQUEST_SEARCH_PARAM || data == null) {
            return;
        }
        List<Channel> channels = (List<Channel>) data.getSerializableExtra("selectedDevices");
        String startTime = data.getStringExtra("startTime");
        String endTime = data.getStringExtra("endTime");
        // A start time shorter than 16 characters cannot hold "yyyy-MM-dd HH:mm", and the
        // substring below would fail.
        if (channels == null || channels.isEmpty() || startTime == null || startTime.length() < 16 || endTime == null) {
            return;
        }
        // the search starts at the minute of the start time ("yyyy-MM-dd HH:mm")
        SearchParam param = new SearchParam(data.getIntExtra("fileType", SdkStatus.REC_TYPE_ALL), startTime.substring(0, 16), endTime);
        // Code 201 with a remembered window replaces only that window; codes 200, 201 and 202
        // otherwise replace all windows, and any other code is ignored.
        if (resultCode == 201 && mSingleSelectPos >= 0) {
            playChannelAt(mSingleSelectPos, channels.get(0), param);
        } else if (resultCode == 200 || resultCode == 201 || resultCode == 202) {
            playChannels(channels, param);
        }
        // Reset, so the next selection for all windows is not taken for a single one.
        mSingleSelectPos = -1;
    }

    /* ---------------------------------------------------------------- PlaybackContractQv.View */

    @Override
    public void playWithNoWindowChange(int globalPos) {
        Channel channel = getVideoPlayer().getChannel(globalPos);
        Video video = getVideoPlayer().getVideo(globalPos);
        // Play needs the channel, a video result and an attached fragment.
        if (channel == null || video == null || !isAdded()) {
            return;
        }
        QvPlayerCore pc = getVideoPlayer().getQvPc(globalPos);
        // The core is created once per window and kept in the map, where stopAll and stopWindow
        // find it.
        if (pc == null) {
            pc = new QvPlayerCore();
            getVideoPlayer().getQvPcMap().put(globalPos, pc);
        }
        // Only the selected window drives the current core and the time shaft.
        if (globalPos == getPlayWindow().getCurrentPosition()) {
            setCurrentPc(pc);
            showTimeShaftView(video.getTimeShaftData(), video.getPlayBeginCalendar());
        }
        getP().setPlayParams(globalPos, pc, channel);
        if (globalPos == getPlayWindow().getCurrentPosition()) {
            showPlaySwitchView(true);
        }
    }

    @Override
    public void showTimeShaftView(List<TimeShaftRegionItem> data, Calendar calendar) {
        // the shaft keeps the calendar it is given and moves it, so it gets a copy
        timeScaleShaft.setTimeShaftDataAndCurrentTime(data, calendar == null ? null : (Calendar) calendar.clone());
    }

    @Override
    public void showTimeShaftView(List<TimeShaftRegionItem> data, Calendar calendar, boolean isSeek) {
        // The seek flag makes no difference here; both calls draw the same way.
        showTimeShaftView(data, calendar);
    }

    @Override
    public void updateTimeShaftCurrTime(Calendar calendar) {
        // A null time leaves the shaft where it is.
        if (calendar != null) {
            timeScaleShaft.setCalendar((Calendar) calendar.clone());
        }
    }

    @Override
    public ImageView createPlayWindowIvPlayView(boolean isSingleShow) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(Color.BLACK);
        // A single window keeps the picture's aspect ratio, while grid cells stretch it to fill
        // the cell.
        imageView.setScaleType(isSingleShow ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void showPlayWindowPicture(int globalPos, int picIndex, String filePath) {
        ImageView imageView = getPlayWindow().getIvPlayView(globalPos);
        if (imageView != null) {
            // decodeFile returns null for an unreadable file, and the view is then cleared.
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
        LogUtil.d("showPlayWindowPicture pos = " + globalPos + ", index = " + picIndex);
    }

    @Override
    public void showPlayWindowProgressBar(int globalPos) {
        // The spinner replaces the add and refresh buttons.
        showPlayWindowAddBtnView(globalPos, false);
        showPlayWindowRefreshBtnView(globalPos, false);
        showPlayWindowProgressBarView(globalPos, true);
    }

    @Override
    public void showSpeedCtrlSwitchView(SpeedCtrl speedCtrl) {
        // A window with no speed shows an empty label.
        tvSpeed.setText(speedCtrl == null ? "" : speedCtrl.getName());
    }

    @Override
    public void showPlaySwitchView(boolean isPlaying) {
        // The listener takes the paused state, so the value is inverted.
        getBottomMenuOperateListener().operatePauseOrResume(!isPlaying);
    }

    @Override
    public void showSearchParamView(SearchParam searchParam) {
        // Shows the selected window's "start ~ end" search range.
        tvSearchParam.setText(searchParam == null ? "" : searchParam.getStartTime() + " ~ " + searchParam.getEndTime());
    }

    @Override
    public void showForwardSpeedSelectPopView(List<SpeedCtrl> speedCtrls, SpeedCtrl current) {
        showSpeedPopWindow(speedCtrls, current, true);
    }

    @Override
    public void showRewindSpeedSelectPopView(List<SpeedCtrl> speedCtrls, SpeedCtrl current) {
        showSpeedPopWindow(speedCtrls, current, false);
    }

    private void showSpeedPopWindow(List<SpeedCtrl> speedCtrls, SpeedCtrl current, final boolean forward) {
        // Only one speed list is ever open; a previous one is closed first.
        hideForwardSpeedSelectPopView();
        PopWindow.Builder builder = new PopWindow.Builder(getActivity()).setStyle(PopWindow.PopWindowStyle.PopUp);
        for (final SpeedCtrl speedCtrl : speedCtrls) {
            // The current speed is marked with a check mark, matched by direction and speed
            // through equals.
            String name = speedCtrl.equals(current) ? "\u2713 " + speedCtrl.getName() : speedCtrl.getName();
            builder.addItemAction(new PopItemAction(name, () -> {
                if (forward) {
                    getP().forwardSpeedCtrl(speedCtrl);
                } else {
                    getP().rewindSpeedCtrl(speedCtrl);
                }
            }));
        }
        // A cancel item closes the list without changing speed.
        builder.addItemAction(new PopItemAction(getString(R.string.cancel), PopItemAction.PopItemStyle.Cancel));
        mSpeedPopWindow = builder.create();
        mSpeedPopWindow.show();
    }

    @Override
    public void hideForwardSpeedSelectPopView() {
        if (mSpeedPopWindow != null && mSpeedPopWindow.isShowing()) {
            mSpeedPopWindow.dismiss();
        }
    }

    @Override
    public void hideRewindSpeedSelectPopView() {
        // Both lists share the one pop window, so either hide closes it.
        hideForwardSpeedSelectPopView();
    }

    @Override
    public void showIsPlayBacking(boolean isPlayBacking) {
        showPlaySwitchView(isPlayBacking);
    }

    @Override
    public void showSetForwardSpeedSucceedView(SpeedCtrl speedCtrl) {
        // After a successful change the list closes, and the label and menu listener take the new
        // speed.
        hideForwardSpeedSelectPopView();
        showSpeedCtrlSwitchView(speedCtrl);
        getBottomMenuOperateListener().operateForwardSpeed(speedCtrl);
    }

    @Override
    public void showSetRewindSpeedSucceedView(SpeedCtrl speedCtrl) {
        hideRewindSpeedSelectPopView();
        showSpeedCtrlSwitchView(speedCtrl);
        getBottomMenuOperateListener().operateRewindSpeed(speedCtrl);
    }

    /* ---------------------------------------------------------------- life cycle */

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment or one without views skips the replay.
        if (isHidden() || getView() == null) {
            return;
        }
        showOrHideAllSvPlayView(true);
        // Plays again only if the screen was left while playing, and not because the search screen
        // opened.
        if (mNeedReplay && !isSelectingChannel) {
            replayAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity may already be gone when this runs from onHiddenChanged.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Hiding or showing does not run onPause/onResume, so they run here; a hidden screen stops
     * playing and plays again when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The play surfaces are hidden first, then play stops the same way as when the screen
            // is left.
            showOrHideAllSvPlayView(false);
            onPause();
            leave();
        } else {
            // The title bar is rebuilt, since the preview flag may have changed while hidden.
            refreshTitlebar();
            onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the search screen is open, play goes on and no replay is needed.
        if (!isSelectingChannel) {
            showOrHideAllSvPlayView(false);
            leave();
        }
    }

    private void leave() {
        // Only a screen that is actually playing is stopped and marked for replay.
        boolean playing = !getPlayWindow().isAllStop() && !getVideoPlayer().getChannelMap().isEmpty();
        if (playing) {
            // The channels and results are kept, and the windows are marked all-stopped.
            stopAll(true, true);
            mNeedReplay = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInfoUpdateEvent(DeviceInfoUpdateEvent event) {
        // Events without a uid are ignored; the presenter updates the device by its uid.
        if (event != null && !TextUtils.isEmpty(event.getuId())) {
            getP().updateDeviceInfo(event.getuId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceShareCancelEvent(DeviceShareCancelEvent event) {
        // The presenter handles the ended share for the given uid.
        if (event != null && !TextUtils.isEmpty(event.getUid())) {
            getP().shareCancel(event.getUid());
        }
    }
}
