/*
 * Each call gets the old and the new page number.
 */
package com.taltalia.eye.publico.widget.playwindow;

/**
 * Page changes of the grid: the "before" call comes first, while the old page is still shown.
 */
public interface OnPageChangedListener {
    void onPageHandChanged(int fromPage, int toPage);

    void onPageHandChangeBefore(int fromPage, int toPage);
}
