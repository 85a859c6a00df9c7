/*
 * Model of the paged play grid. Windows are addressed by a global position equal to page times
 * windowNum plus index, and each position maps to a PlayCellLayout that is created on first use
 * and kept in a SparseArray. setWindowNum changes the count and leaves the actual relayout to the
 * registered listener. setPlayViewMode, swapLayout, clearAllLayout and putWindowBgState update
 * both this state and the cells. Page, index and the two flags are volatile so that other threads
 * see writes; the cell map and lists are not synchronized.
 */
package com.taltalia.eye.publico.entity;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.taltalia.eye.publico.enumerate.PlayViewMode;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the play grid: window count, page, selected window, play mode (0 digital zoom, 1 PTZ,
 * 2 normal), picture fill mode, and the cell of each global window position.
 */
public class PlayWindow {
    /**
     * Used when setWindowNum gets zero or less, and as the starting value of both windowNum and
     * lastWindowNum.
     */
    public static final int DEFAULT_WINDOW_NUM = 4;

    /**
     * PlayWindow calls this from setWindowNum after updating its fields, so getWindowNum already
     * returns the new count inside the callback.
     */
    public interface OnWindowNumChangeListener {
        /**
         * @param oldWindow    the window count before
         * @param window       the new window count
         * @param globalPos    the window to keep selected
         * @param reseting     lay out again even if the count is unchanged
         * @param flag         the count changed (passed on to the adapter)
         * @param totalChannel page/window total to show, negative to work it out
         */
        void onWindowNumChange(int oldWindow, int window, int globalPos, boolean reseting, boolean flag, int totalChannel);
    }

    private PagedDragDropGrid mPagedDragDropGrid;
    private OnWindowNumChangeListener onWindowNumChangeListener;
    private int windowNum = DEFAULT_WINDOW_NUM;
    /**
     * Updated only when the count actually changes, so repeating the same count keeps the earlier
     * previous value.
     */
    private int lastWindowNum = DEFAULT_WINDOW_NUM;
    /**
     * volatile so that a write on one thread is seen by reads on another.
     */
    private volatile int currentPage;
    private volatile int currentIndex;
    /**
     * -1 means nothing has been recorded yet, so the first isChangeSelectWindow call with a real
     * position returns true.
     */
    private int lastGlobalPos = -1;
    private int lastItemPage = -1;
    private int lastItemIndex = -1;
    private int lastSlidePage;
    /**
     * Starts at 2, normal mode; a value other than 0, 1 or 2 makes all three mode checks false.
     */
    private int playMode = 2;
    private int zoomPosition = -1;
    private boolean attachPtzView;
    private PlayViewMode playViewMode = PlayViewMode.TILE_MODE;
    /**
     * volatile for the same cross-thread visibility as the page and index fields.
     */
    private volatile boolean allStop;
    private volatile boolean changeWindow;
    /**
     * Keyed by global position. setWindowNum never clears it, so cells for positions beyond a new,
     * smaller count stay in the map.
     */
    private final SparseArray<PlayCellLayout> cellLayouts = new SparseArray<>();
    /**
     * Kept apart from the cells, so a state stored before its cell exists is still returned by
     * getWindowBgState.
     */
    private final SparseIntArray windowBgState = new SparseIntArray();
    private final List<String> lastStateDesList = new ArrayList<>();

    public PlayWindow(PagedDragDropGrid pagedDragDropGrid) {
        mPagedDragDropGrid = pagedDragDropGrid;
    }

    public void setOnWindowNumChangeListener(OnWindowNumChangeListener listener) {
        onWindowNumChangeListener = listener;
    }

    /**
     * Sets the window count (0, as stored before any choice, means the default 4) and tells the
     * listener, which lays the grid out.
     */
    public void setWindowNum(int num, int globalPos, boolean reseting, boolean flag, int totalChannel) {
        // Example: a stored 0 becomes 4 before anything else happens, so the listener never sees a
        // zero count.
        if (num <= 0) {
            num = DEFAULT_WINDOW_NUM;
        }
        int old = windowNum;
        // Example: going from 4 to 9 sets lastWindowNum to 4; setting 9 again leaves it at 4.
        if (old != num) {
            lastWindowNum = old;
        }
        windowNum = num;
        if (onWindowNumChangeListener != null) {
            // The listener is called even when the count is unchanged, so reseting can force a
            // relayout; with no listener, only the fields change.
            onWindowNumChangeListener.onWindowNumChange(old, num, globalPos, reseting, flag, totalChannel);
        }
    }

    public int getWindowNum() {
        return windowNum;
    }

    public int getLastWindowNum() {
        return lastWindowNum;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /** The selected window's global position. */
    public int getCurrentPosition() {
        // Example: with 4 windows, page 2 index 1 is position 9. Changing windowNum without also
        // updating page and index changes the result.
        return currentPage * windowNum + currentIndex;
    }

    /** The place of a global position on its page. */
    public int getIndex(int globalPos) {
        // Example: position 9 with 4 windows is index 1. windowNum is never 0 here because it
        // starts at 4 and setWindowNum replaces values of 0 or less.
        return globalPos % windowNum;
    }

    public int getLastGlobalPos() {
        return lastGlobalPos;
    }

    public void setLastGlobalPos(int lastGlobalPos) {
        this.lastGlobalPos = lastGlobalPos;
    }

    public int getLastSlidePage() {
        return lastSlidePage;
    }

    public void setLastSlidePage(int lastSlidePage) {
        this.lastSlidePage = lastSlidePage;
    }

    /** Records the selected window (its global position becomes the last global position). */
    public void setLastItemPosition(int page, int index, int globalPos) {
        lastItemPage = page;
        lastItemIndex = index;
        lastGlobalPos = globalPos;
    }

    public boolean isChangeSelectWindow(int page, int index, int globalPos) {
        // True if any of the three values differs, so the same index on another page counts as a
        // change.
        return globalPos != lastGlobalPos || page != lastItemPage || index != lastItemIndex;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isNormalMode() {
        return playMode == 2;
    }

    public boolean isPtzMode() {
        return playMode == 1;
    }

    public boolean isDigitalZoomMode() {
        return playMode == 0;
    }

    public int getZoomPosition() {
        return zoomPosition;
    }

    public void setZoomPosition(int zoomPosition) {
        this.zoomPosition = zoomPosition;
    }

    /** Whether the PTZ overlay is on the selected window (PTZ mode). */
    public void setAttachPtzView(boolean attachPtzView) {
        this.attachPtzView = attachPtzView;
    }

    public PlayViewMode getPlayViewMode() {
        return playViewMode;
    }

    /** Also refits the picture views to the new mode. */
    public void setPlayViewMode(PlayViewMode playViewMode) {
        this.playViewMode = playViewMode;
        // Refits every cell created so far, including cells that are not on the current page.
        for (int i = 0; i < cellLayouts.size(); i++) {
            fitIvPlayView(cellLayouts.valueAt(i).getIvPlayView());
        }
    }

    public boolean isAllStop() {
        return allStop;
    }

    public void setAllStop(boolean allStop) {
        this.allStop = allStop;
    }

    /** Set while the grid is being laid out or a window dragged; the state poll waits meanwhile. */
    public boolean isChangeWindow() {
        return changeWindow;
    }

    public void setChangeWindow(boolean changeWindow) {
        this.changeWindow = changeWindow;
    }

    public PagedDragDropGrid getPagedDragDropGrid() {
        return mPagedDragDropGrid;
    }

    public void setPagedDragDropGrid(PagedDragDropGrid pagedDragDropGrid) {
        mPagedDragDropGrid = pagedDragDropGrid;
    }

    /** The cell of a window, made on first use. */
    public PlayCellLayout obtainPlayCellLayout(Context context, int globalPos) {
        PlayCellLayout cell = cellLayouts.get(globalPos);
        // Because cells are created on demand and reused, each position has at most one cell
        // across relayouts.
        if (cell == null) {
            cell = new PlayCellLayout(context, globalPos);
            cellLayouts.put(globalPos, cell);
        }
        return cell;
    }

    /** The cell of a window, null when none was made yet. */
    public PlayCellLayout getPlayCellLayout(int globalPos) {
        return cellLayouts.get(globalPos);
    }

    public ImageView getIvPlayView(int globalPos) {
        PlayCellLayout cell = cellLayouts.get(globalPos);
        // Returns null when the position has no cell; refreshAndAdapterIvPlayView and
        // fitIvPlayView both accept null.
        return cell == null ? null : cell.getIvPlayView();
    }

    /** Shows a window's picture view, fitted to the fill mode. */
    public void refreshAndAdapterIvPlayView(int globalPos) {
        ImageView iv = getIvPlayView(globalPos);
        if (iv != null) {
            fitIvPlayView(iv);
            iv.setVisibility(android.view.View.VISIBLE);
        }
    }

    private void fitIvPlayView(ImageView iv) {
        if (iv != null) {
            // Tile mode stretches the picture to fill the cell with FIT_XY, which can distort the
            // aspect ratio; every other mode keeps the ratio and centres the picture.
            iv.setScaleType(playViewMode == PlayViewMode.TILE_MODE ? ImageView.ScaleType.FIT_XY
                    : ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void removeProgressBar(int globalPos) {
        PlayCellLayout cell = cellLayouts.get(globalPos);
        if (cell != null) {
            cell.showProgressBar(false);
        }
    }

    /** Every window back to its empty look after all players stopped. */
    public void clearAllLayout() {
        for (int i = 0; i < cellLayouts.size(); i++) {
            // Only the overlays are cleared; the cells stay in the map at their positions.
            cellLayouts.valueAt(i).clearOverlays();
        }
        // Emptying the cache means every state text is treated as new when next compared.
        lastStateDesList.clear();
    }

    /** Two windows change places, with everything shown in them. */
    public void swapLayout(int from, int to) {
        PlayCellLayout fromCell = cellLayouts.get(from);
        PlayCellLayout toCell = cellLayouts.get(to);
        // Both cells are read before either put, so the swap does not overwrite itself; putCell
        // also gives each cell its new position.
        putCell(from, toCell);
        putCell(to, fromCell);
        lastStateDesList.clear();
    }

    private void putCell(int pos, PlayCellLayout cell) {
        if (cell == null) {
            // If one side has no cell, the other position's entry is removed, so swapping with an
            // empty position moves the cell rather than copying it.
            cellLayouts.remove(pos);
        } else {
            cell.setGlobalPos(pos);
            cellLayouts.put(pos, cell);
        }
    }

    /** 1 selected, 0 not. */
    public int getWindowBgState(int globalPos) {
        // Returns 0 for positions that were never set.
        return windowBgState.get(globalPos, 0);
    }

    public void putWindowBgState(int globalPos, int state) {
        windowBgState.put(globalPos, state);
        PlayCellLayout cell = cellLayouts.get(globalPos);
        if (cell != null) {
            // An existing cell is updated now; a cell that obtainPlayCellLayout creates later is
            // not given this state.
            cell.setSelectedWindow(state == 1);
        }
    }

    /** The state texts last drawn ("pos:text"), cleared when the grid is laid out anew. */
    public List<String> getLastStateDesList() {
        // Returns the live list, so callers add entries to it directly.
        return lastStateDesList;
    }

    /** The device's own recording mark of a window: -1 none, else the record type. */
    public void updateDevRecordIcon(Context context, int globalPos, int recordType) {
        PlayCellLayout cell = cellLayouts.get(globalPos);
        // Does nothing when the position has no cell yet.
        if (cell != null) {
            cell.showDevRecordIcon(recordType);
        }
    }
}
