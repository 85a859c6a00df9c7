/*
 * Result of the play-state poll. Each constructor fills only the fields of its code, and the rest
 * keep Java's defaults of false or 0.
 */
package com.taltalia.eye.play.entity;

/**
 * One result of the play-state poll. Code 0 carries a window's player state, code 1 the all-stop
 * flag, code 3 asks to leave PTZ mode.
 */
public class PlayStateResponse {
    private int code;
    private boolean allStop;
    /**
     * Filled only by the four-argument constructor, so playState, globalPos and frameBitRate mean
     * something only for code 0.
     */
    private int playState;
    private int globalPos;
    /**
     * Read only when the code is 0; it is 0 for every other code.
     */
    private int frameBitRate;

    public PlayStateResponse(int code) {
        this.code = code;
    }

    /**
     * Used for code 1, where only the all-stop flag is read.
     */
    public PlayStateResponse(int code, boolean allStop) {
        this.code = code;
        this.allStop = allStop;
    }

    public PlayStateResponse(int code, int playState, int globalPos, int frameBitRate) {
        this.code = code;
        this.playState = playState;
        this.globalPos = globalPos;
        this.frameBitRate = frameBitRate;
    }

    public int getCode() {
        return code;
    }

    public boolean isAllStop() {
        return allStop;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * For other codes this is 0, which is also a real window position, so check the code before
     * using it.
     */
    public int getGlobalPos() {
        return globalPos;
    }

    public int getFrameBitRate() {
        return frameBitRate;
    }
}
