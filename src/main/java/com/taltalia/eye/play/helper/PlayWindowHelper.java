/*
 * Static lookups of a window's views in the play grid by global position. Each method tolerates a
 * null PlayWindow and a window without a cell, and returns null, false or nothing then instead of
 * throwing. It cannot be instantiated.
 */
package com.taltalia.eye.play.helper;

import android.widget.ImageView;

import com.taltalia.eye.publico.entity.PlayWindow;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

/**
 * Lookups of a window's views in the play grid.
 */
public class PlayWindowHelper {

    private PlayWindowHelper() {
    }

    /** The player surface of a window, null when none is attached. */
    public static MyGLSurfaceView getSvPlayView(int globalPos, PlayWindow playWindow) {
        PlayCellLayout cell = getPlayCell(globalPos, playWindow);
        return cell == null ? null : cell.getSurfaceView();
    }

    public static PlayCellLayout getPlayCell(int globalPos, PlayWindow playWindow) {
        // The cell PlayWindow holds for that position, null when it holds none.
        return playWindow == null ? null : playWindow.getPlayCellLayout(globalPos);
    }

    /**
     * Lays a window's play views out again for the current cell size and fill mode.
     *
     * @return the window's picture view, null when it has none
     */
    public static ImageView setIvPlayView(int globalPos, PlayWindow playWindow) {
        PlayCellLayout cell = getPlayCell(globalPos, playWindow);
        if (cell == null) {
            return null;
        }
        // The picture view is laid out again before the layout request, so the new size is used on
        // the next layout pass.
        playWindow.refreshAndAdapterIvPlayView(globalPos);
        cell.requestLayout();
        return cell.getIvPlayView();
    }

    public static boolean isDigitalZoomMode(PlayWindow playWindow) {
        // False for a null PlayWindow, so callers need no null check.
        return playWindow != null && playWindow.isDigitalZoomMode();
    }

    public static boolean isPtzMode(PlayWindow playWindow) {
        return playWindow != null && playWindow.isPtzMode();
    }

    /** Makes sure every window of the grid has its cell. */
    public static void refreshPlayContainerList(PlayWindow playWindow) {
        // Both a null PlayWindow and a grid that isn't created yet mean nothing is done.
        PagedDragDropGrid grid = playWindow == null ? null : playWindow.getPagedDragDropGrid();
        if (grid != null) {
            grid.refreshCells();
        }
    }
}
