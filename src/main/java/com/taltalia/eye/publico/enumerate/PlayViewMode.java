/*
 * Scaling choice for a play window: tile versus kept aspect ratio.
 */
package com.taltalia.eye.publico.enumerate;

/**
 * How a picture fills its window: stretched to the whole window (tile) or kept in ratio (corridor
 * mode off/on).
 */
public enum PlayViewMode {
    TILE_MODE,
    EQUAL_PROPORTION_MODE
}
