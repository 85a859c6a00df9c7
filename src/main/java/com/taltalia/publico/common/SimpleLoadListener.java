/*
 * Callback for a call that yields only a result code, such as the share commands.
 */
package com.taltalia.publico.common;

public interface SimpleLoadListener {
    void onResult(int code);
}
