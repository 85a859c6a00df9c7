package com.taltalia.qvplayer.publico.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The files a media search found, in time order (the player library's search adds to the list).
 */
public class QvSearchMedia {
    private final List<QvMediaFile> fileList = new ArrayList<>();

    public List<QvMediaFile> getFileList() {
        return fileList;
    }

    public int getCount() {
        return fileList.size();
    }
}
