/*
 * An immutable pair of ints, set once in the constructor: the item's index and its ret code, read
 * back through the two getters.
 */
package com.taltalia.eye.device.entity;

/**
 * Outcome of importing one device: its position in the import and 0 for added, -1 for failed.
 */
public class ImportDeviceResult {
    private int index;
    private int ret;

    public ImportDeviceResult(int index, int ret) {
        this.index = index;
        this.ret = ret;
    }

    public int getIndex() {
        return index;
    }

    public int getRet() {
        return ret;
    }
}
