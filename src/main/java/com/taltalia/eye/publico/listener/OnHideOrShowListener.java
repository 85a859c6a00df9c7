/*
 * Menu visibility control offered by a layout.
 */
package com.taltalia.eye.publico.listener;

/**
 * A layout whose menus can be shown and hidden.
 */
public interface OnHideOrShowListener {
    /** Toggles the menus. */
    void showOrHide();

    void showOrHide(boolean show);

    /**
     * The extra flags ask for a later automatic hide and for a refresh of view visibility.
     */
    void showOrHide(boolean show, boolean autoHide, boolean updateVisibility);
}
