/*
 * Immutable event passing the pushed share message unchanged to subscribers.
 */
package com.taltalia.eye.publico.event;

import com.taltalia.eye.push.entity.ShareMessage;

/**
 * Posted when a device-share request is pushed to this account.
 */
public class SharePushEvent {
    private final ShareMessage msg;

    public SharePushEvent(ShareMessage msg) {
        this.msg = msg;
    }

    public ShareMessage getMsg() {
        return msg;
    }
}
