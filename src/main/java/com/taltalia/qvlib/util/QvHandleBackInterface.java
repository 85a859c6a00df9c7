package com.taltalia.qvlib.util;

/**
 * For a fragment that handles Back itself (see QvHandleBackUtil).
 */
public interface QvHandleBackInterface {
    /**
     * @return true when the press was consumed.
     */
    boolean onBackPressed();
}
