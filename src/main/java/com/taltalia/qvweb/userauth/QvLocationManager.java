/*
 * Moves the down channel between server groups by setting DownChannelManager's group and
 * restarting the channel.
 */
package com.taltalia.qvweb.userauth;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.utils.LogUtil;

/**
 * Which server group (region) the down channel is connected to. Accounts live in one group;
 * the server names another one with result 100101000.
 */
public class QvLocationManager {

    public static QvLocationManager getInstance() {
        return SingletonHolder.instance;
    }

    private QvLocationManager() {
    }

    /**
     * Reopens the down channel in the group, unless it is already connected (or connecting)
     * there. Once open, the channel records the group (SDKVariates.ADDRESS_CURRENT_CONNECTING_GROUP_ID).
     */
    public void switchToTargetGroup(int groupId) {
        // Compares with the requested group, not the one confirmed open. Example: current 1 and
        // target 3 logs "switch group 1 -> 3", sets 3 and restarts, so the next open sends group
        // 3.
        if (groupId == DownChannelManager.getInstance().getGroupId()) {
            return;
        }
        LogUtil.i("switch group " + DownChannelManager.getInstance().getGroupId() + " -> " + groupId);
        DownChannelManager.getInstance().setGroupId(groupId);
        // restart clears isInit, so checkConnect waits until the channel reopens in the new group.
        // If no URL is set, restart only stops the channel.
        DownChannelManager.getInstance().restart();
    }

    /**
     * Back to the group of this client's own address.
     */
    public void switchToCurrent() {
        switchToTargetGroup(SDKVariates.ADDRESS_CURRENT_IP_GROUP_ID);
    }

    private static class SingletonHolder {
        private static final QvLocationManager instance = new QvLocationManager();
    }
}
