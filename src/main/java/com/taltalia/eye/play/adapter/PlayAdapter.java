/*
 * Feeds the paged play grid: how many pages, how many windows per page and the cell for each
 * global window position. A global position counts windows across pages, so with 4 windows per
 * page position 5 is the second window of page 1. The counts come from PlayWindow's window number
 * and VideoPlayer's channel map, and the cells from PlayWindow.
 */
package com.taltalia.eye.play.adapter;

import android.app.Activity;

import com.taltalia.eye.play.contract.PlayWindowBaseContractQv;
import com.taltalia.eye.publico.entity.PlayWindow;
import com.taltalia.eye.publico.entity.VideoPlayer;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;

/**
 * Feeds the play grid: how many pages of how many windows, and the cell of each window. The cells
 * belong to the PlayWindow, so a window keeps its cell (and player surface) across layouts.
 */
public class PlayAdapter {
    /**
     * Upper bound on windows across all pages; the number of pages is capped at this divided by
     * windows per page.
     */
    private static final int MAX_WINDOWS = 64;

    private final Activity activity;
    private final PlayWindow playWindow;
    private final VideoPlayer videoPlayer;
    private final PlayCellLayout.OnCellButtonListener buttonListener;
    private final boolean isPreview;
    private int pageCount;

    /**
     * @param view           the screen the grid belongs to
     * @param buttonListener gets the taps on the windows' add and refresh buttons
     * @param isPreview      live preview (empty windows offer "add"), false for playback
     * @param pageCount      pages before the first data change
     */
    public PlayAdapter(Activity activity, PlayWindowBaseContractQv.View view, PlayWindow playWindow,
                       VideoPlayer videoPlayer, PlayCellLayout.OnCellButtonListener buttonListener,
                       boolean isPreview, int pageCount) {
        this.activity = activity;
        this.playWindow = playWindow;
        this.videoPlayer = videoPlayer;
        this.buttonListener = buttonListener;
        this.isPreview = isPreview;
        // At least one page, even when asked for zero or fewer.
        this.pageCount = Math.max(1, pageCount);
    }

    public boolean isPreview() {
        return isPreview;
    }

    /**
     * Takes the page count worked out for a new layout. Fewer pages than the windows in use need
     * (or a negative count) are raised to that need.
     */
    public void setParam(boolean isChangedWindowNum, int total) {
        // Example: 4 per page, current page 2 and a channel at position 13 give needed = max(3,
        // 13/4+1 = 4) = 4; with total 2 the result is 4, under the cap of 64/4 = 16.
        int perPage = itemCountPerPage();
        int needed = playWindow.getCurrentPage() + 1;
        for (Integer pos : videoPlayer.getChannelMap().keySet()) {
            needed = Math.max(needed, pos / perPage + 1);
        }
        pageCount = Math.max(Math.max(total, needed), 1);
        // The cap is applied last. With 9 per page it is 64/9 = 7 pages; with more than 64 windows
        // per page it is 1.
        pageCount = Math.min(pageCount, Math.max(1, MAX_WINDOWS / perPage));
        if (isChangedWindowNum) {
            // A new window number clears the saved window states held in PlayWindow.
            playWindow.getLastStateDesList().clear();
        }
    }

    public int pageCount() {
        return pageCount;
    }

    public int itemCountPerPage() {
        // A window number of zero or less counts as 1, which also keeps the divisions in setParam
        // away from zero.
        return Math.max(1, playWindow.getWindowNum());
    }

    /** Square layouts: 1, 2x2, 3x3, 4x4 (other counts fill rows of the next square's width). */
    public int columnCount() {
        // Example: 4 windows give 2 columns, 5 give ceil(2.24) = 3 columns, the 3x3 width.
        return (int) Math.ceil(Math.sqrt(itemCountPerPage()));
    }

    public int getItemCount() {
        // Every page is full: with 3 pages of 4 windows there are 12 positions, empty ones
        // included.
        return pageCount * itemCountPerPage();
    }

    public PlayCellLayout getCell(int globalPos) {
        PlayCellLayout cell = playWindow.obtainPlayCellLayout(activity, globalPos);
        cell.setOnCellButtonListener(buttonListener);
        boolean empty = videoPlayer.getChannel(globalPos) == null;
        if (empty) {
            // Only windows without a channel are told about the add button; isPreview says whether
            // it shows.
            cell.showAddBtn(isPreview);
        }
        // A background state of 1 marks the selected window.
        cell.setSelectedWindow(playWindow.getWindowBgState(globalPos) == 1);
        return cell;
    }

    /** Only a window with a channel can be dragged. */
    public boolean canDrag(int globalPos) {
        return videoPlayer.getChannel(globalPos) != null;
    }
}
