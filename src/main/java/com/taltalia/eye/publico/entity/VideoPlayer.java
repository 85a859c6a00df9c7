/*
 * Holds the per-window state of a player grid, keyed by window position: channel, player core and
 * settings live in concurrent maps, everything else in Android sparse arrays. Each swap method
 * moves one store only, so reordering windows means calling the swap for every store that must
 * follow the move. Settings items are created lazily by getPlayerItem. Their sound flags can be
 * saved with convertNeedAudioMap and restored with initPlayerItemMap. Getters return the live
 * containers, so callers change this state in place.
 */
package com.taltalia.eye.publico.entity;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.playback.entity.SpeedCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What plays in each window of the grid, keyed by global window position: channel, player core,
 * per-window settings, smart light, record type, and for playback the search, result and speed.
 */
public class VideoPlayer {
    /**
     * Not final because setChannelMap replaces the whole map; a reference taken earlier from
     * getChannelMap no longer sees later changes.
     */
    private ConcurrentHashMap<Integer, Channel> channelMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, QvPlayerCore> qvPcMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, PlayerItem> playerItemMap = new ConcurrentHashMap<>();
    /**
     * Smart light mode per window; cleared together with smartLightAbility by removeDevAbility.
     */
    private final SparseIntArray smartList = new SparseIntArray();
    private final SparseIntArray smartLightAbility = new SparseIntArray();
    /**
     * Per-window reconnect values; no method here swaps or clears them.
     */
    private final SparseIntArray reconnectList = new SparseIntArray();
    /**
     * Read through getChannelRecordType, which turns a missing entry into -1.
     */
    private final SparseIntArray channelRecordType = new SparseIntArray();
    private boolean needCheckSmartLight;
    private final SparseBooleanArray isSearchingArray = new SparseBooleanArray();
    /** Whether the last search of a window found files. */
    public SparseBooleanArray searchResultFlagArray = new SparseBooleanArray();
    private final SparseArray<Video> videoArray = new SparseArray<>();
    private final SparseArray<SpeedCtrl> speedCtrlArray = new SparseArray<>();
    private final SparseArray<SearchParam> searchParamList = new SparseArray<>();

    public ConcurrentHashMap<Integer, Channel> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(ConcurrentHashMap<Integer, Channel> channelMap) {
        // A null argument becomes an empty map, so getChannel and getChannelList never dereference
        // null.
        this.channelMap = channelMap == null ? new ConcurrentHashMap<>() : channelMap;
    }

    public ConcurrentHashMap<Integer, QvPlayerCore> getQvPcMap() {
        return qvPcMap;
    }

    public Channel getChannel(int pos) {
        return channelMap.get(pos);
    }

    public QvPlayerCore getQvPc(int pos) {
        return qvPcMap.get(pos);
    }

    /** The channels in window order. */
    public ArrayList<Channel> getChannelList() {
        // The TreeMap sorts by position, e.g. keys {3, 0, 1} give the channels of 0, 1, 3. Gaps
        // are dropped, so a list index is not a window position. The list is a copy and does not
        // follow later changes.
        return new ArrayList<>(new TreeMap<>(channelMap).values());
    }

    /** The window's settings, made on first use. */
    public PlayerItem getPlayerItem(int pos) {
        PlayerItem item = playerItemMap.get(pos);
        if (item == null) {
            item = new PlayerItem();
            // Storing the new item makes later calls return the same object, so changes made to it
            // persist.
            playerItemMap.put(pos, item);
        }
        return item;
    }

    public ConcurrentHashMap<Integer, PlayerItem> getPlayerItemMap() {
        return playerItemMap;
    }

    public void removePlayerItem(int pos) {
        playerItemMap.remove(pos);
    }

    /** Restores the saved per-window sound choice. */
    public void initPlayerItemMap(HashMap<Integer, Boolean> needAudioMap) {
        // Clearing first drops windows absent from the saved map; they get a default item on their
        // next getPlayerItem.
        playerItemMap.clear();
        for (Map.Entry<Integer, Boolean> entry : needAudioMap.entrySet()) {
            // Boolean.TRUE.equals treats a null value like false and avoids unboxing null.
            playerItemMap.put(entry.getKey(), new PlayerItem(Boolean.TRUE.equals(entry.getValue())));
        }
    }

    /**
     * Inverse of initPlayerItemMap; only windows whose item already exists appear in the result.
     */
    public HashMap<Integer, Boolean> convertNeedAudioMap() {
        HashMap<Integer, Boolean> map = new HashMap<>();
        for (Map.Entry<Integer, PlayerItem> entry : playerItemMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue().isNeedAudio());
        }
        return map;
    }

    public void swapChannel(int from, int to) {
        swap(channelMap, from, to);
    }

    public void swapQvPlayer(int from, int to) {
        swap(qvPcMap, from, to);
    }

    public void swapPlayerItem(int from, int to) {
        swap(playerItemMap, from, to);
    }

    public void swapChannelRecordType(int from, int to) {
        // A missing side reads as -1 and is written back, so both positions end with an explicit
        // entry: if 2 holds 1 and 5 holds nothing, swapping 2 and 5 leaves 2 at -1 and 5 at 1.
        int a = getChannelRecordType(from);
        int b = getChannelRecordType(to);
        setChannelRecordType(from, b);
        setChannelRecordType(to, a);
    }

    /** A concurrent map holds no nulls, so an empty side is a removed key. */
    private static <T> void swap(ConcurrentHashMap<Integer, T> map, int from, int to) {
        T a = map.get(from);
        T b = map.get(to);
        // Example: with a at 0 and nothing at 3, swap(0, 3) removes 0 and puts a at 3. When from
        // equals to, the value is put back unchanged.
        if (b == null) map.remove(from); else map.put(from, b);
        if (a == null) map.remove(to); else map.put(to, a);
    }

    public SparseIntArray getSmartList() {
        return smartList;
    }

    public SparseIntArray getSmartLightAbility() {
        return smartLightAbility;
    }

    public SparseIntArray getReconnectList() {
        return reconnectList;
    }

    /** -1 when the device is not recording on this window. */
    public int getChannelRecordType(int pos) {
        return channelRecordType.get(pos, -1);
    }

    public void setChannelRecordType(int pos, int type) {
        channelRecordType.put(pos, type);
    }

    /** The window whose core has this handle, or -1. */
    public int getPcPosByPCamera(int pCamera) {
        for (Map.Entry<Integer, QvPlayerCore> entry : qvPcMap.entrySet()) {
            // Linear scan that returns the first match; the iteration order of a ConcurrentHashMap
            // is unspecified.
            if (entry.getValue().getAddr() == pCamera) {
                return entry.getKey();
            }
        }
        return -1;
    }

    public boolean isNeedCheckSmartLight() {
        return needCheckSmartLight;
    }

    public void setNeedCheckSmartLight(boolean needCheckSmartLight) {
        this.needCheckSmartLight = needCheckSmartLight;
    }

    public SparseBooleanArray getIsSearchingArray() {
        return isSearchingArray;
    }

    public SparseArray<Video> getVideoArray() {
        return videoArray;
    }

    public Video getVideo(int pos) {
        return videoArray.get(pos);
    }

    /** The window's speed, normal forward play when none was set. */
    public SpeedCtrl getSpeedCtrl(int pos) {
        SpeedCtrl speedCtrl = speedCtrlArray.get(pos);
        // The default object is not stored, so changes to it are lost unless they are passed to
        // putSpeedCtrl.
        return speedCtrl == null ? new SpeedCtrl() : speedCtrl;
    }

    public void putSpeedCtrl(int pos, SpeedCtrl speedCtrl) {
        speedCtrlArray.put(pos, speedCtrl);
    }

    public void removeSpeedCtrl(int pos) {
        speedCtrlArray.remove(pos);
    }

    /** Forgets what was learnt about the window's device (smart light support and mode). */
    public void removeDevAbility(int pos) {
        // Reconnect and record-type entries for the window are kept.
        smartLightAbility.delete(pos);
        smartList.delete(pos);
    }

    public SparseArray<SearchParam> getSearchParamList() {
        return searchParamList;
    }
}
