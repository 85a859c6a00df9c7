/*
 * Contract shared by the preview and playback screens, which show a paged grid of play windows
 * addressed by a global position, as PlayAdapter numbers them. The presenter owns PlayWindow and
 * VideoPlayer, polls the cores' play states and turns each state into calls on the view's
 * per-window methods. Grid layout runs in two steps on the view: onStartLoadPagedGrid, when cores
 * are prepared for the new window number, then onCompleteLoadPagedGrid, when play may start. Play
 * modes use the same numbers in the view and the presenter.
 */
package com.taltalia.eye.play.contract;

import android.view.View;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.play.entity.PlayStateResponse;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.PlayWindow;
import com.taltalia.eye.publico.entity.VideoPlayer;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.sdk.qv.contract.QvPlayerCoreBaseContract;

import io.reactivex.Observable;

/**
 * Shared contract of the preview and playback play windows: a paged grid of windows, one player
 * core per window.
 */
public interface PlayWindowBaseContractQv {

    interface Model extends QvPlayerCoreBaseContract.Model {
        /**
         * Opens or closes the sound of a core; emits 0 on the main thread.
         */
        Observable<Integer> switchAudio(QvPlayerCore pc, boolean open);
    }

    interface View extends QvPlayerCoreBaseContract.View {
        PagedDragDropGrid getPagedGrid();

        void showAllStopIconView(boolean isAllStop);

        /**
         * @param strResId the state text, -1 for none
         */
        void showPlayWindowStateBar(int globalPos, int strResId, int state);

        /**
         * Each per-window method takes the same global position as PlayAdapter.getCell.
         */
        void clearPlayView(int globalPos);

        void showPlayWindowAddBtnView(int globalPos, boolean show);

        void showPlayWindowProgressBarView(int globalPos, boolean show);

        void showPlayWindowRefreshBtnView(int globalPos, boolean show);

        void showPlayWindowRecordIconView(int globalPos, boolean show);

        void showAudioSwitchView(boolean open);

        void showRecordSwitchView(int globalPos, boolean open);

        /**
         * Play modes: 0 digital zoom, 1 PTZ, 2 normal.
         */
        void showPlayModeSwitchView(int oldPlayMode, int playMode);

        /**
         * Takes a play mode and a global position, in the numbering of showPlayModeSwitchView.
         */
        void refreshPagedGridView(int playMode, int globalPos);

        void showPagedGridCurrentPage(int page);

        void changeSelectWindowBgColor(int lastGlobalPos, int globalPos);

        /**
         * Same arguments as PlayAdapter.setParam: whether the window number changed and the page
         * count asked for.
         */
        void updatePlayAdapterParam(boolean isChangedWindowNum, int total);

        /**
         * The number of windows per page.
         */
        void changeWindowNum(int windowNum);

        void setFullScreen(boolean isFullScreen);

        /**
         * Declared with the full android.view.View because View here is the contract's own nested
         * interface.
         */
        void setAbove(android.view.View v, boolean isAbove);

        /** An empty or stopped window was tapped to choose what it shows. */
        void selectSingleDevice(int globalPos);

        /** The grid is laid out again; the cores of the page are to be prepared. */
        void onStartLoadPagedGrid(int windowNum);

        /** The grid is laid out; play may start. */
        void onCompleteLoadPagedGrid(boolean isChangedWindowNum);
    }

    interface Presenter extends QvPlayerCoreBaseContract.Presenter {
        PlayWindow getPlayWindow();

        VideoPlayer getVideoPlayer();

        boolean getIsChangeScreen();

        void setIsChangeScreen(boolean changeScreen);

        void setDevChoiceMode(ChoiceMode choiceMode);

        /** Starts the 500 ms poll of the cores' play states. */
        void startWatchPcPlayStateBackTask();

        void stopWatchPcPlayStateBackTask();

        void updatePlayWindowByState(int globalPos, int state);

        /**
         * Takes a result of the play-state poll, whose codes PlayStateResponse carries.
         */
        void correctSingleWindowDigitalZoom(PlayStateResponse response);

        void correctDeviceParam(Device device);

        /**
         * Mode numbers as in showPlayModeSwitchView; the boolean tells whether the switch took
         * place.
         */
        boolean switchPlayMode(int playMode);

        /**
         * The second form also passes a zoom position.
         */
        boolean switchPlayMode(int playMode, int zoomPosition);

        boolean isDigitalZoomMode();

        boolean isPtzMode();

        void recordSwitch();

        void audioSwitch();

        void stopAllRecord();

        void setTelephoneStatus(boolean onPhone);

        void startPlay();

        void refreshPlay(int globalPos);

        /**
         * Takes the same window number as onStartLoadPagedGrid.
         */
        void preparePcList(int windowNum);

        void startReConnectThread(int globalPos, QvPlayerCore pc, Channel channel);

        /**
         * Both arguments are global positions.
         */
        void swapWindow(int fromPos, int toPos);

        void deleteWindow(int globalPos);

        /**
         * Shares its two flags with allStopSwitch.
         */
        void stopAll(boolean canReplay, boolean isStop);

        void allStopSwitch(boolean canReplay, boolean isStop);

        /**
         * Both take the device uid.
         */
        void updateDeviceInfo(String uId);

        void shareCancel(String uId);
    }
}
