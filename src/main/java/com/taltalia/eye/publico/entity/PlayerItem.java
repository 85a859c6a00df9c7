/*
 * Small mutable holder of per-window settings.
 */
package com.taltalia.eye.publico.entity;

/**
 * Per-window play settings: whether its sound is wanted, and the ticks left before a thumbnail
 * is taken.
 */
public class PlayerItem {
    /** Play-state ticks (500 ms each) of a new window before its first thumbnail. */
    public static final int FIRST_THUMBNAIL_TICKS = 10;

    private boolean needAudio;
    /**
     * At 500 ms per tick, 10 ticks is about 5 seconds before the first thumbnail; this class only
     * stores the count and never lowers it.
     */
    private int thumbnailCountDown = FIRST_THUMBNAIL_TICKS;

    /**
     * This form leaves needAudio false.
     */
    public PlayerItem() {
    }

    public PlayerItem(boolean needAudio) {
        this.needAudio = needAudio;
    }

    public boolean isNeedAudio() {
        return needAudio;
    }

    public void setNeedAudio(boolean needAudio) {
        this.needAudio = needAudio;
    }

    public int getThumbnailCountDown() {
        return thumbnailCountDown;
    }

    public void setThumbnailCountDown(int thumbnailCountDown) {
        this.thumbnailCountDown = thumbnailCountDown;
    }
}
