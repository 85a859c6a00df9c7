/*
 * Base MVP contract shared by player screens: the view supplies its Activity, and the presenter
 * tracks one current QvPlayerCore and controls stop, pause, resume, snapshot and record.
 */
package com.taltalia.eye.sdk.qv.contract;

import android.app.Activity;

import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.core.QvPlayerCore;

/**
 * Base contract of every screen that drives a QvPlayerCore (preview, playback).
 */
public interface QvPlayerCoreBaseContract {

    interface Model extends IModel {
    }

    interface View extends IView {
        Activity getActivity();
    }

    interface Presenter extends IPresenter {
        /**
         * currentPcIsPlaying, currentPcIsStop and currentPcIsPause ask about this player, the one
         * set by setCurrentPc.
         */
        QvPlayerCore getCurrentPc();

        void setCurrentPc(QvPlayerCore pc);

        void stopPlayerCore(QvPlayerCore pc);

        void stopPlayerCore(QvPlayerCore pc, boolean clearScreen);

        void pausePlayerCore(QvPlayerCore pc);

        void resumePlayerCore(QvPlayerCore pc);

        boolean currentPcIsPlaying();

        boolean currentPcIsStop();

        boolean currentPcIsPause();

        void snapshotSwitch();

        void stopPcRecord(QvPlayerCore pc);
    }
}
