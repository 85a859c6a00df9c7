/*
 * Contract of the playback screen built on the shared play window contract. The model searches
 * recording or picture files per channel, downloads single pictures through a listener, lists
 * forward and rewind speeds and sends speed commands to a core. The presenter drives per-window
 * recording playback (play, seek, reconnect) and picture playback (start, update, download
 * disposal), switched by the picture mode flag, plus the speed and jump menus. The view draws the
 * time shaft, pictures, speed menus, search parameters and playing state.
 */
package com.taltalia.eye.playback.contract;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.play.contract.PlayWindowBaseContractQv;
import com.taltalia.eye.playback.entity.PicturePlayer;
import com.taltalia.eye.playback.entity.SpeedCtrl;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Picture;
import com.taltalia.eye.publico.entity.SearchParam;
import com.taltalia.eye.publico.entity.Video;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeShaftRegionItem;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvplayer.publico.entity.QvMediaFile;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;

import java.util.Calendar;
import java.util.List;

import io.reactivex.Observable;

/**
 * MVP contract of the playback screen: searched recordings played per window, or searched pictures
 * shown one after another.
 */
public interface PlaybackContractQv {

    /**
     * Extends the shared model, so switchAudio is offered too; searches come back as Observables,
     * while a picture download reports through its listener.
     */
    interface Model extends PlayWindowBaseContractQv.Model {
        PicturePlayer getPicturePlayer();

        /**
         * Searches one channel with the given Video parameters; the QvResult wraps the media
         * found.
         */
        Observable<QvResult<QvSearchMedia>> searchVideoFileList(Channel channel, Video video);

        Observable<QvResult<QvSearchMedia>> searchPictureFileList(Channel channel, Picture picture);

        /**
         * Saves one searched picture to the download cache of its device; the listener gets
         * onSuccess or onFail.
         */
        void downloadPicture(int globalPos, Channel channel, QvMediaFile mediaFile, int picIndex, boolean isManualSingle,
                             LoadListenerImpl<Object, Object> listener);

        List<SpeedCtrl> getForwardSpeedCtrlArr();

        List<SpeedCtrl> getRewindSpeedCtrlArr(Context context);

        /**
         * Emits the core's answer, 0 on success.
         */
        Observable<Integer> ctrlPlaybackSpeed(QvPlayerCore pc, int ctrlType, float speedTimes);
    }

    /**
     * Everything the shared play view offers, plus the time shaft, picture windows, speed pop-ups
     * and search parameter display.
     */
    interface View extends PlayWindowBaseContractQv.View {
        void showTimeShaftView(List<TimeShaftRegionItem> data, Calendar calendar);

        void showTimeShaftView(List<TimeShaftRegionItem> data, Calendar calendar, boolean isSeek);

        void updateTimeShaftCurrTime(Calendar calendar);

        /** A search found files: play them in that window without laying the grid out again. */
        void playWithNoWindowChange(int globalPos);

        ImageView createPlayWindowIvPlayView(boolean isSingleShow);

        void showPlayWindowPicture(int globalPos, int picIndex, String filePath);

        void showPlayWindowProgressBar(int globalPos);

        void showSpeedCtrlSwitchView(SpeedCtrl speedCtrl);

        void showPlaySwitchView(boolean isPlaying);

        void showSearchParamView(SearchParam searchParam);

        void showForwardSpeedSelectPopView(List<SpeedCtrl> speedCtrls, SpeedCtrl current);

        void showRewindSpeedSelectPopView(List<SpeedCtrl> speedCtrls, SpeedCtrl current);

        void hideForwardSpeedSelectPopView();

        void hideRewindSpeedSelectPopView();

        void showIsPlayBacking(boolean isPlayBacking);

        void showSetForwardSpeedSucceedView(SpeedCtrl speedCtrl);

        void showSetRewindSpeedSucceedView(SpeedCtrl speedCtrl);
    }

    /**
     * Per-window calls take the global window position, as in the shared contract; the picture
     * state object is PicturePlayer.
     */
    interface Presenter extends PlayWindowBaseContractQv.Presenter {
        PicturePlayer getPicturePlayer();

        boolean isPictureMode();

        void setIsPictureMode(boolean isPictureMode);

        void searchVideoFileList(int globalPos, Channel channel, SearchParam searchParam);

        void setPlayParams(int globalPos, QvPlayerCore pc, Channel channel);

        void play(QvPlayerCore pc, int globalPos);

        void seek(QvPlayerCore pc, Video video, Calendar time);

        void reConnectThread(int globalPos, Handler handler, QvPlayerCore pc, Channel channel);

        void playbackPicture(int globalPos, Channel channel, SearchParam searchParam, boolean isInit, int startPicIndex,
                             boolean isManualSingle);

        void updatePlaybackPicture(int globalPos, int picIndex, String filePath, Calendar time);

        /**
         * Drops the queued picture downloads of one window, or of every window.
         */
        void disposeDownloadPicRunnableList(int globalPos);

        void disposeAllDownloadPicRunnables();

        void refreshSearchParam(int globalPos, boolean isSetDefault);

        void forwardSpeedMenuSwitch();

        void rewindSpeedMenuSwitch();

        void playbackJumpPreviewSwitch();

        void forwardSpeedCtrl(SpeedCtrl speedCtrl);

        void rewindSpeedCtrl(SpeedCtrl speedCtrl);
    }
}
