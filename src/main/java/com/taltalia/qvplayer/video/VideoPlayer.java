package com.taltalia.qvplayer.video;

/**
 * Where the player saves what the user keeps: snapshots (album), recordings (video) and channel
 * thumbnails. A player call without a folder of its own uses these.
 */
public class VideoPlayer {
    private static String albumPath = "";
    private static String videoPath = "";
    private static String thumbnailPath = "";

    public static String getAlbumPath() {
        return albumPath;
    }

    public static void setAlbumPath(String path) {
        albumPath = path == null ? "" : path;
    }

    public static String getVideoPath() {
        return videoPath;
    }

    public static void setVideoPath(String path) {
        videoPath = path == null ? "" : path;
    }

    public static String getThumbnailPath() {
        return thumbnailPath;
    }

    public static void setThumbnailPath(String path) {
        thumbnailPath = path == null ? "" : path;
    }
}
