/*
 * Base for deferred tasks that carry the page number, and optionally the window count, current
 * when they were queued, so a run can compare them with the current values.
 */
package com.taltalia.eye.play.thread;

/**
 * A task that remembers the page (and window count) it was queued for, so that when it runs it
 * can tell whether the user has moved on.
 */
public abstract class RemovePlayerCoreRunnable implements Runnable {
    protected int pageNo;
    /**
     * Stays 0 when the page-only constructor is used.
     */
    protected int windowNum;

    public RemovePlayerCoreRunnable(int pageNo) {
        this.pageNo = pageNo;
    }

    public RemovePlayerCoreRunnable(int pageNo, int windowNum) {
        this.pageNo = pageNo;
        this.windowNum = windowNum;
    }
}
