/*
 * Holds one playback speed as a direction code and a multiple of normal speed, names it for the
 * speed label, and compares by value so a menu entry can be matched against a window's current
 * speed.
 */
package com.taltalia.eye.playback.entity;

import java.io.Serializable;

/**
 * A playback speed: the direction (1 forward, 2 backward) and how many times the normal speed.
 */
public class SpeedCtrl implements Serializable {
    public static final int CTRL_FORWARD = 1;
    public static final int CTRL_REWIND = 2;

    private int ctrlType;
    private float speedTimes;

    /** Normal forward play. */
    public SpeedCtrl() {
        this(CTRL_FORWARD, 1);
    }

    public SpeedCtrl(int ctrlType, float speedTimes) {
        this.ctrlType = ctrlType;
        this.speedTimes = speedTimes;
    }

    public int getCtrlType() {
        return ctrlType;
    }

    public float getSpeedTimes() {
        return speedTimes;
    }

    /** "2X", "1/2X", with a minus sign when playing backwards. */
    public String getName() {
        // Speeds of at least 1 are rounded to whole numbers, and slower ones show the rounded
        // reciprocal: 2 gives "2X", 0.25 gives "1/4X", and a rewind at 4 gives "-4X".
        String times = speedTimes >= 1 ? String.valueOf(Math.round(speedTimes))
                : "1/" + Math.round(1 / speedTimes);
        return (ctrlType == CTRL_FORWARD ? "" : "-") + times + "X";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpeedCtrl)) return false;
        SpeedCtrl other = (SpeedCtrl) o;
        // Float.compare agrees with the float bits that hashCode hashes, so equal speeds always
        // share a hash.
        return ctrlType == other.ctrlType && Float.compare(speedTimes, other.speedTimes) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * ctrlType + Float.floatToIntBits(speedTimes);
    }
}
