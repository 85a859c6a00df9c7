package com.qing.mvpart.mvp;

/**
 * Marker for the data side of a screen.
 */
public interface IModel {
}
