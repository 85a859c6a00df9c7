/*
 * Base fragment that renders presenter-owned play state into the paged grid of PlayCellLayout
 * cells, finding each cell by its global window position through PlayWindowHelper. The presenter
 * holds the PlayWindow and VideoPlayer; this fragment only reads them through getP(). processLogic
 * hands the grid to PlayWindow and registers the phone receiver, onResume restarts the play-state
 * poll and catches up on an orientation change missed while hidden, and onPause and onDestroyView
 * stop the poll, the latter also unregistering the receiver. All menu state goes through one
 * dispatcher to both the bottom and side listeners. updatePlayAdapterParam must come before
 * refreshPagedGridView, which consumes the window-count flag it stores.
 */
package com.taltalia.eye.play.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.play.adapter.PlayAdapter;
import com.taltalia.eye.play.contract.PlayWindowBaseContractQv;
import com.taltalia.eye.play.helper.PlayWindowHelper;
import com.taltalia.eye.playback.entity.SpeedCtrl;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.entity.PlayWindow;
import com.taltalia.eye.publico.entity.VideoPlayer;
import com.taltalia.eye.publico.listener.OnOperationListener;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;
import com.taltalia.eye.publico.util.ScreenUtils;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.qvnet.device.entity.QvAlarmOut;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Base of the preview and playback screens: the paged window grid and what every window shows,
 * the title bar, the 500 ms play-state poll while the screen is shown, the phone-call hook
 * (sound off during a call) and full screen on landscape.
 */
public abstract class PlayWindowBaseFragmentQv<P extends PlayWindowBaseContractQv.Presenter>
        extends TitlebarBaseFragment<P> implements PlayWindowBaseContractQv.View,
        PlayCellLayout.OnCellButtonListener {

    protected PagedDragDropGrid mPagedDragDropGrid;
    protected PlayAdapter mPlayAdapter;
    /** The bottom (portrait) menu; its panel sets its own once shown. */
    protected SimpleOperationListener operationListener = new SimpleOperationListener();
    /** The side (landscape) menu. */
    protected OnOperationListener mVerticalOperationListener = new SimpleOperationListener();
    protected boolean isSelectingChannel = false;
    /**
     * Set by updatePlayAdapterParam and read once, then cleared, by refreshPagedGridView.
     */
    private boolean mWindowNumChanged;
    /**
     * Registered against the activity; kept so onDestroyView can unregister it, and null means
     * nothing is registered.
     */
    private BroadcastReceiver mPhoneStateReceiver;
    /** The layout last applied, null before the first turn. */
    private Boolean mFullScreen;

    public PlayWindow getPlayWindow() {
        return getP().getPlayWindow();
    }

    public VideoPlayer getVideoPlayer() {
        return getP().getVideoPlayer();
    }

    @Override
    public PagedDragDropGrid getPagedGrid() {
        return mPagedDragDropGrid;
    }

    public int getCurrentPcGlobalPos() {
        return getPlayWindow().getCurrentPosition();
    }

    public void setCurrentPc(QvPlayerCore pc) {
        getP().setCurrentPc(pc);
    }

    @Override
    public void processLogic() {
        // The PlayWindow must hold the grid before any cell can be looked up by global position.
        getPlayWindow().setPagedDragDropGrid(mPagedDragDropGrid);
        registerPhoneStateReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment or one without a view must neither start polling nor change the
        // layout.
        if (isHidden() || getView() == null) {
            return;
        }
        // one poll at a time
        getP().stopWatchPcPlayStateBackTask();
        getP().startWatchPcPlayStateBackTask();
        // the screen may have turned while another screen was shown
        boolean landscape = !ScreenUtils.isPortrait(mContext);
        // With no layout applied yet, portrait is the starting layout, so only landscape needs
        // applying; otherwise apply only on a mismatch, e.g. last applied true (full screen) while
        // now in portrait gives true != false, so the normal layout comes back.
        if (mFullScreen == null ? landscape : mFullScreen != landscape) {
            // Posted so it runs once the view is attached and laid out; by then the fragment may
            // be hidden or removed, hence the second check.
            getView().post(() -> {
                if (isAdded() && !isHidden()) {
                    applyFullScreen(landscape);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the screen leaves the front; onResume starts it again.
        getP().stopWatchPcPlayStateBackTask();
    }

    @Override
    public void onDestroyView() {
        getP().stopWatchPcPlayStateBackTask();
        // Unregistered on the same activity it was registered with; clearing the field lets
        // registerPhoneStateReceiver register afresh if the view is created again.
        if (mPhoneStateReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mPhoneStateReceiver);
            mPhoneStateReceiver = null;
        }
        super.onDestroyView();
    }

    /** Sound and talk go off while the phone rings or a call is on. */
    private void registerPhoneStateReceiver() {
        // Prevents a second registration, which would deliver every change twice, and does nothing
        // while detached.
        if (mPhoneStateReceiver != null || getActivity() == null) {
            return;
        }
        mPhoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Broadcasts without a state extra are ignored; ringing and off-hook both count as
                // a call, only idle ends it.
                if (state != null) {
                    getP().setTelephoneStatus(!TelephonyManager.EXTRA_STATE_IDLE.equals(state));
                }
            }
        };
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Context.RECEIVER_EXPORTED exists only from API 33; phone state comes from the system, so
        // the receiver has to accept broadcasts from outside the app.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mPhoneStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(mPhoneStateReceiver, filter);
        }
    }

    /** Landscape is full screen. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A hidden screen skips the turn; mFullScreen then no longer matches the orientation and
        // onResume applies it later.
        if (getView() == null || isHidden()) {
            return;
        }
        // The presenter learns that this is a rotation before the layout changes.
        getP().setIsChangeScreen(true);
        applyFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void applyFullScreen(boolean fullScreen) {
        // Recorded first so onResume can tell whether the shown layout matches the orientation.
        mFullScreen = fullScreen;
        setFullScreen(fullScreen);
    }

    /* ---------------------------------------------------------------- title bar */

    public View getTitlebar() {
        return mTitlebar;
    }

    public void setTitlebarLeftBtn(int drawable, View.OnClickListener listener) {
        // The title bar may be absent; every title bar setter then does nothing.
        if (mTitlebar == null) return;
        mTitlebar.getLeftImageButton().setImageResource(drawable);
        mTitlebar.getLeftImageButton().setVisibility(View.VISIBLE);
        mTitlebar.getLeftImageButton().setOnClickListener(listener);
    }

    public void setTitleName(String name) {
        if (mTitlebar == null) return;
        mTitlebar.getCenterTextView().setText(name);
    }

    public void setLeftImageButtonVisible(boolean visible) {
        if (mTitlebar == null) return;
        // INVISIBLE rather than GONE, so the other title bar parts keep their places.
        mTitlebar.getLeftImageButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightImageButtonVisible(boolean visible) {
        if (mTitlebar == null) return;
        mTitlebar.getRightImageButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /* ---------------------------------------------------------------- menus */

    /**
     * Both menus (bottom in portrait, side in landscape) follow every state change, so either is
     * right after a rotation.
     */
    public OnOperationListener getBottomMenuOperateListener() {
        return bothMenus;
    }

    /**
     * Fan-out listener: every state change given to it reaches both menus, so whichever one shows
     * after a rotation is already current.
     */
    private final OnOperationListener bothMenus = new OnOperationListener() {
        private void each(Consumer<OnOperationListener> call) {
            if (operationListener != null) call.accept(operationListener);
            // Skipped when both fields hold the same listener, so one object is never told twice.
            if (mVerticalOperationListener != null && mVerticalOperationListener != operationListener) {
                call.accept(mVerticalOperationListener);
            }
        }

        @Override
        public void operatePauseOrResume(boolean isPause) {
            each(l -> l.operatePauseOrResume(isPause));
        }

        @Override
        public void operateCloseOrPlay(boolean isPlay) {
            each(l -> l.operateCloseOrPlay(isPlay));
        }

        @Override
        public void operateSound(boolean isOpen) {
            each(l -> l.operateSound(isOpen));
        }

        @Override
        public void operateRecord(boolean isOpen) {
            each(l -> l.operateRecord(isOpen));
        }

        @Override
        public void operateMic(boolean isOpen) {
            each(l -> l.operateMic(isOpen));
        }

        @Override
        public void operateStreamType(int streamType) {
            each(l -> l.operateStreamType(streamType));
        }

        @Override
        public void operateForwardSpeed(SpeedCtrl speed) {
            each(l -> l.operateForwardSpeed(speed));
        }

        @Override
        public void operateRewindSpeed(SpeedCtrl speedCtrl) {
            each(l -> l.operateRewindSpeed(speedCtrl));
        }

        @Override
        public void operateWhichCheck(int checkId) {
            each(l -> l.operateWhichCheck(checkId));
        }

        @Override
        public void operateLight(int open) {
            each(l -> l.operateLight(open));
        }

        @Override
        public void operateCorridorMode(boolean b) {
            each(l -> l.operateCorridorMode(b));
        }

        @Override
        public void operateSetAlarmOutMode(QvAlarmOut alarmOut) {
            each(l -> l.operateSetAlarmOutMode(alarmOut));
        }

        @Override
        public void operateCloudMode(boolean b) {
            each(l -> l.operateCloudMode(b));
        }
    };

    /**
     * @param translucent  see-through background (full screen) or solid
     * @param withChildren the children fade a little too
     */
    public void setAlpha(View v, boolean translucent, boolean withChildren) {
        if (v == null) {
            return;
        }
        Drawable bg = v.getBackground();
        if (bg != null) {
            // mutate gives this view its own drawable state, so other views sharing the same
            // background resource keep full opacity; 128 of 255 is about half see-through.
            bg.mutate().setAlpha(translucent ? 128 : 255);
        }
        if (withChildren && v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only direct children fade, to 80 percent, and only when asked.
                group.getChildAt(i).setAlpha(translucent ? 0.8f : 1f);
            }
        }
    }

    /**
     * Puts a view above the menu container (portrait), or lets it float over the grid.
     */
    @Override
    public void setAbove(View v, boolean isAbove) {
        // Only RelativeLayout children can take an ABOVE rule; anything else is left unchanged.
        if (v == null || !(v.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (isAbove) {
            lp.addRule(RelativeLayout.ABOVE, R.id.menu_layout_container);
        } else {
            lp.removeRule(RelativeLayout.ABOVE);
        }
        // Setting the params back makes the parent lay the view out again with the changed rule.
        v.setLayoutParams(lp);
    }

    @Override
    public void showAllStopIconView(boolean isAllStop) {
        // Negated because the menu's play state is true only while something plays.
        getBottomMenuOperateListener().operateCloseOrPlay(!isAllStop);
    }

    @Override
    public void showAudioSwitchView(boolean open) {
        getBottomMenuOperateListener().operateSound(open);
    }

    /** The record button follows the selected window; each window shows its own mark. */
    @Override
    public void showRecordSwitchView(int globalPos, boolean open) {
        // Example: window 2 selected and recording starts on window 5, so the menu button stays as
        // it is and only window 5 shows the mark.
        if (globalPos == getPlayWindow().getCurrentPosition()) {
            getBottomMenuOperateListener().operateRecord(open);
        }
        showPlayWindowRecordIconView(globalPos, open);
    }

    /* ---------------------------------------------------------------- grid */

    @Override
    public void updatePlayAdapterParam(boolean isChangedWindowNum, int total) {
        // Kept for the next refreshPagedGridView, which passes it on to onCompleteLoadPagedGrid.
        mWindowNumChanged = isChangedWindowNum;
        if (mPlayAdapter != null) {
            mPlayAdapter.setParam(isChangedWindowNum, total);
        }
    }

    /** Lays the grid out anew, has the page's cores prepared, then lets play start. */
    @Override
    public void refreshPagedGridView(int playMode, int globalPos) {
        getPlayWindow().setPagedDragDropGrid(mPagedDragDropGrid);
        // The grid rebuilds its cells first, so the look-ups in the hooks and in the highlighting
        // find the new ones.
        mPagedDragDropGrid.notifyDataSetChanged(true);
        onStartLoadPagedGrid(getPlayWindow().getWindowNum());
        changeSelectedWndBGColor(getPlayWindow().getCurrentPosition());
        // Read and cleared before the completion hook, so a later refresh without a window count
        // change does not repeat that handling.
        boolean changed = mWindowNumChanged;
        mWindowNumChanged = false;
        onCompleteLoadPagedGrid(changed);
    }

    @Override
    public void showPagedGridCurrentPage(int page) {
        mPagedDragDropGrid.restoreCurrentPage(page);
    }

    @Override
    public void changeSelectWindowBgColor(int lastGlobalPos, int globalPos) {
        // The previous position is not needed, since every window's state is rewritten.
        changeSelectedWndBGColor(globalPos);
    }

    /** Highlights one window, every other one plain. */
    public void changeSelectedWndBGColor(int globalPos) {
        int count = mPlayAdapter == null ? 0 : mPlayAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // Example: 4 windows and globalPos 2 give states 0, 0, 1, 0; a position outside 0 to
            // count-1 leaves no window highlighted.
            getPlayWindow().putWindowBgState(i, i == globalPos ? 1 : 0);
        }
    }

    /** Shows (or hides, in the background) the player surfaces of all windows. */
    public void showOrHideAllSvPlayView(boolean show) {
        for (PlayCellLayout cell : cells()) {
            cell.showSurface(show);
        }
    }

    /** Digital zoom off on every window. */
    public void unbindAllDigitalZoomView() {
        for (PlayCellLayout cell : cells()) {
            MyGLSurfaceView surface = cell.getSurfaceView();
            if (surface != null) {
                // Zoom and touch both go off, so the surface neither scales nor takes gestures.
                surface.setZoomEnabled(false);
                surface.setTouchAble(false);
            }
        }
    }

    private List<PlayCellLayout> cells() {
        List<PlayCellLayout> list = new ArrayList<>();
        int count = mPlayAdapter == null ? 0 : mPlayAdapter.getItemCount();
        // Positions run up to the adapter's item count; children that are not play cells are
        // skipped, and with no adapter the list is empty.
        for (int i = 0; i < count; i++) {
            View cell = mPagedDragDropGrid.getChildAtPos(i);
            if (cell instanceof PlayCellLayout) {
                list.add((PlayCellLayout) cell);
            }
        }
        return list;
    }

    /** Normal and PTZ mode: no zoom; digital zoom mode: zoom on the zoomed window. */
    @Override
    public void showPlayModeSwitchView(int oldPlayMode, int playMode) {
        // Every window is reset first, so at most one ends up zoomable.
        unbindAllDigitalZoomView();
        // Only play mode 0 turns zoom back on, and only for the window at the PlayWindow's zoom
        // position.
        if (playMode == 0) {
            MyGLSurfaceView surface = PlayWindowHelper.getSvPlayView(getPlayWindow().getZoomPosition(), getPlayWindow());
            if (surface != null) {
                surface.setZoomEnabled(true);
                surface.setTouchAble(true);
            }
        }
    }

    /* ---------------------------------------------------------------- one window */

    private PlayCellLayout cell(int globalPos) {
        return PlayWindowHelper.getPlayCell(globalPos, getPlayWindow());
    }

    @Override
    public void showPlayWindowStateBar(int globalPos, int strResId, int state) {
        PlayCellLayout cell = cell(globalPos);
        // getString needs an attached fragment, hence isAdded.
        if (cell == null || !isAdded()) {
            return;
        }
        // redraw only what changed since the grid was laid out
        List<String> drawn = getPlayWindow().getLastStateDesList();
        String des = globalPos + ":" + strResId;
        // The same text is already shown, so there is nothing to redraw.
        if (drawn.contains(des)) {
            return;
        }
        String prefix = globalPos + ":";
        // Walks backwards so removals do not shift entries not yet checked. Example: with "3:A"
        // present, 3:B arrives, so "3:A" goes, "3:B" is added and B is shown; a second 3:B returns
        // early. The colon keeps window 3 from matching "31:...".
        for (int i = drawn.size() - 1; i >= 0; i--) {
            if (drawn.get(i).startsWith(prefix)) {
                drawn.remove(i);
            }
        }
        drawn.add(des);
        // -1 clears the state text.
        cell.showState(strResId == -1 ? null : getString(strResId));
    }

    /** The last picture goes from the window. */
    @Override
    public void clearPlayView(int globalPos) {
        // The picture lives in the player core at that position; with no core there is nothing to
        // clear.
        QvPlayerCore pc = getVideoPlayer().getQvPc(globalPos);
        if (pc != null) {
            pc.clearScreen();
        }
    }

    @Override
    public void showPlayWindowAddBtnView(int globalPos, boolean show) {
        PlayCellLayout cell = cell(globalPos);
        if (cell != null) {
            cell.showAddBtn(show);
        }
    }

    @Override
    public void showPlayWindowProgressBarView(int globalPos, boolean show) {
        PlayCellLayout cell = cell(globalPos);
        if (cell != null) {
            cell.showProgressBar(show);
        }
    }

    @Override
    public void showPlayWindowRefreshBtnView(int globalPos, boolean show) {
        PlayCellLayout cell = cell(globalPos);
        if (cell != null) {
            cell.showRefreshBtn(show);
        }
    }

    @Override
    public void showPlayWindowRecordIconView(int globalPos, boolean show) {
        PlayCellLayout cell = cell(globalPos);
        if (cell != null) {
            cell.showRecordIcon(show);
        }
    }

    @Override
    public void onAddClick(int globalPos) {
        selectSingleDevice(globalPos);
    }

    @Override
    public void onRefreshClick(int globalPos) {
        getP().refreshPlay(globalPos);
    }

}
