/*
 * Lets the owner decide when a downward pull may start a refresh.
 */
package com.taltalia.eye.publico.widget.XRefreshView.listener;

/**
 * Tells XRefreshView whether its content is scrolled to the top, where a pull starts a refresh.
 */
public interface OnTopRefreshTime {
    boolean isTop();
}
