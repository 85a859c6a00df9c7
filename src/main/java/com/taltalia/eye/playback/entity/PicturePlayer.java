/*
 * Holds picture playback state for every window, each map keyed by the global window position.
 * Reads of absent entries fall back to defaults instead of null: -1 for the start index, 0 for
 * count and shown index, false for flags, -1 for a download state. Download task lists and
 * per-picture state maps are created on first use, so callers never check for them. Entries are
 * never removed here except a picture set to null.
 */
package com.taltalia.eye.playback.entity;

import com.taltalia.eye.publico.entity.Picture;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-window state of picture playback, keyed by global window position. The show loop reads it
 * on pool threads while the main thread writes it, so every map is concurrent.
 */
public class PicturePlayer {
    private final Map<Integer, Integer> startPicIndexArray = new ConcurrentHashMap<>();
    private final Map<Integer, Picture> pictures = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> picCounts = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> picIsPlaybacking = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> picIsPause = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> isDraggingTimeShaft = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> isManualSinglePlay = new ConcurrentHashMap<>();
    private final Map<Integer, List<Runnable>> downloadRunnableLists = new ConcurrentHashMap<>();
    // window -> (picture index -> 0 downloading, 1 done, 2 failed or skipped)
    private final Map<Integer, Map<Integer, Integer>> downloadStates = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> currShowPicIndex = new ConcurrentHashMap<>();

    /**
     * The live map, not a copy; writing through it changes what getStartPicIndex reads.
     */
    public Map<Integer, Integer> getStartPicIndexArray() {
        return startPicIndexArray;
    }

    /**
     * -1 when no playback was started for the window.
     */
    public int getStartPicIndex(int globalPos) {
        Integer index = startPicIndexArray.get(globalPos);
        return index == null ? -1 : index;
    }

    public Picture getPictures(int globalPos) {
        return pictures.get(globalPos);
    }

    public void setPictures(int globalPos, Picture picture) {
        if (picture == null) {
            // ConcurrentHashMap refuses null values, so null clears the entry instead.
            pictures.remove(globalPos);
        } else {
            pictures.put(globalPos, picture);
        }
    }

    public int getPicCount(int globalPos) {
        Integer count = picCounts.get(globalPos);
        return count == null ? 0 : count;
    }

    public void setPicCount(int globalPos, int count) {
        picCounts.put(globalPos, count);
    }

    public boolean getPicIsPlaybacking(int globalPos) {
        return get(picIsPlaybacking, globalPos);
    }

    public void setPicIsPlaybacking(int globalPos, boolean isPlaybacking) {
        picIsPlaybacking.put(globalPos, isPlaybacking);
    }

    public boolean getPicIsPause(int globalPos) {
        return get(picIsPause, globalPos);
    }

    public void setPicIsPause(int globalPos, boolean isPause) {
        picIsPause.put(globalPos, isPause);
    }

    public boolean getIsDraggingTimeShaft(int globalPos) {
        return get(isDraggingTimeShaft, globalPos);
    }

    public void setIsDraggingTimeShaft(int globalPos, boolean isDragging) {
        isDraggingTimeShaft.put(globalPos, isDragging);
    }

    public boolean getIsManualSinglePlay(int globalPos) {
        return get(isManualSinglePlay, globalPos);
    }

    public void setIsManualSinglePlay(int globalPos, boolean isManual) {
        isManualSinglePlay.put(globalPos, isManual);
    }

    /**
     * Created on first use, so callers may add to it directly.
     */
    public List<Runnable> getDownloadRunnableList(int globalPos) {
        List<Runnable> list = downloadRunnableLists.get(globalPos);
        if (list == null) {
            // CopyOnWriteArrayList lets a loop over the tasks keep going while other threads add
            // or remove tasks.
            list = new CopyOnWriteArrayList<>();
            downloadRunnableLists.put(globalPos, list);
        }
        return list;
    }

    /**
     * -1 when the picture was never scheduled.
     */
    public int getDownloadState(int globalPos, int picIndex) {
        Map<Integer, Integer> states = downloadStates.get(globalPos);
        Integer state = states == null ? null : states.get(picIndex);
        // Example: window 1 with picture 4 set to 1 gives 1; picture 5 never set gives -1, as does
        // any picture of a window with no states yet.
        return state == null ? -1 : state;
    }

    public void setDownloadState(int globalPos, int picIndex, int state) {
        Map<Integer, Integer> states = downloadStates.get(globalPos);
        if (states == null) {
            states = new ConcurrentHashMap<>();
            downloadStates.put(globalPos, states);
        }
        states.put(picIndex, state);
    }

    public int getCurrShowPicIndex(int globalPos) {
        Integer index = currShowPicIndex.get(globalPos);
        // Defaults to 0, unlike getStartPicIndex, which gives -1 for a missing entry.
        return index == null ? 0 : index;
    }

    public void setCurrShowPicIndex(int globalPos, int picIndex) {
        currShowPicIndex.put(globalPos, picIndex);
    }

    private static boolean get(Map<Integer, Boolean> map, int globalPos) {
        Boolean value = map.get(globalPos);
        // Absent entries read as false, so an untouched window counts as not playing, not paused,
        // not dragging and not in manual single play.
        return value != null && value;
    }
}
