/*
 * Reads permission flags by position from a digit text, treating any missing position as denied.
 */
package com.taltalia.eye.publico.entity;

import java.io.Serializable;

/**
 * What the user may do with a device. The permission text has one digit per function ("0" = not
 * allowed): [0] preview, [1] playback, [2] alarm. Own devices get "9999"; null or a short text
 * allows nothing that is missing.
 */
public class DevicePermissionInfo implements Serializable {
    private static final int PREVIEW = 0;
    private static final int PLAYBACK = 1;
    private static final int ALARM = 2;

    private final String permission;

    public DevicePermissionInfo(String permission) {
        // Null becomes an empty text, so allow never works on null and every check returns false.
        this.permission = permission == null ? "" : permission;
    }

    private boolean allow(int index) {
        // Example: "10" allows preview, denies playback by its digit, and denies alarm because
        // index 2 is past the end. Any character other than '0' counts as allowed, not only '9'.
        return permission.length() > index && permission.charAt(index) != '0';
    }

    public boolean allowPreview() {
        return allow(PREVIEW);
    }

    public boolean allowPlayback() {
        return allow(PLAYBACK);
    }

    public boolean allowAlarm() {
        return allow(ALARM);
    }
}
