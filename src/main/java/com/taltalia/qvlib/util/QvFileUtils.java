/*
 * Static helpers over java.io.File that accept null paths. All deletion goes through
 * deleteRecursively, which empties a directory before deleting it, because File.delete fails on a
 * directory that is not empty.
 */
package com.taltalia.qvlib.util;

import java.io.File;

/**
 * File and directory helpers.
 */
public class QvFileUtils {

    /**
     * Creates the directory with its parents unless it exists. False when the path is a file or
     * can't be created.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        // For example, a path that exists as a regular file yields false instead of an attempt to
        // create it.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Deletes everything inside the directory; the directory itself stays.
     */
    public static void delAllFile(String dirPath) {
        if (dirPath == null) {
            return;
        }
        // listFiles returns null when the path is missing, is not a directory or cannot be read;
        // nothing is done then.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file);
        }
    }

    /**
     * Deletes one file or directory tree. True when nothing is left at the path.
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || deleteRecursively(file);
    }

    private static boolean deleteRecursively(File file) {
        // Null children means a plain file or an unreadable directory. Failed child deletions are
        // not reported; only the final delete's result comes back, and it is false when a child
        // remained.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
