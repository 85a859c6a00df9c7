/*
 * Picker callbacks; the boolean result lets a listener veto a tick.
 */
package com.taltalia.eye.publico.listener;

import com.taltalia.eye.publico.entity.Channel;

/**
 * Told when a channel in a picker is ticked or unticked.
 */
public interface OnChannelSelectListener {
    /** Returns false to refuse the selection. */
    boolean onChannelSelected(Channel channel);

    void onChannelUnselected(Channel channel);
}
