package com.taltalia.eye.publico.widget.playwindow;

import android.view.ViewGroup;

/**
 * A tap on a window of the grid.
 */
public interface OnItemClickListener {
    /**
     * @param cell      the window's cell
     * @param page      the page it is on
     * @param index     its place on the page
     * @param globalPos its global position (page * windows per page + index)
     */
    void onItemClick(ViewGroup cell, int page, int index, int globalPos);
}
