/*
 * Keeps all subscribe bits in one long, and getStatus and setStatus read and edit them in place.
 */
package com.taltalia.publico.entity;

/**
 * Alarm push setting of a device or channel: the switch and one subscribe bit per server event
 * type (bit n of detail is event type n).
 */
public class QvAlarmStatus {
    private long detail;
    private boolean ifShare;
    private boolean enable;

    public QvAlarmStatus(long detail, boolean ifShare, boolean enable) {
        this.detail = detail;
        this.ifShare = ifShare;
        this.enable = enable;
    }

    public long getDetail() {
        return detail;
    }

    public boolean getIfShare() {
        return ifShare;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getStatus(int eventType) {
        // Only bits 0 to 62 are used, and bit 63 is the sign bit; an out-of-range type reads as
        // false, e.g. getStatus(63) is false even when detail is negative.
        if (eventType < 0 || eventType > 62) {
            return false;
        }
        return (detail & (1L << eventType)) != 0;
    }

    public void setStatus(int eventType, boolean status) {
        // Out-of-range types are ignored. Example: detail 5 (binary 101); setStatus(1, true) gives
        // 7, then setStatus(0, false) gives 6.
        if (eventType < 0 || eventType > 62) {
            return;
        }
        if (status) {
            // 1L rather than 1, because an int shift of 32 or more would wrap around instead of
            // reaching the high bits.
            detail |= 1L << eventType;
        } else {
            detail &= ~(1L << eventType);
        }
    }
}
