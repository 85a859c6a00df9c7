/*
 * Process-wide singleton handing out two executors that share one daemon thread factory. The
 * preview executor runs one task at a time in submission order. The default executor grows for
 * parallel work and reuses idle threads.
 */
package com.taltalia.eye.publico.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background executors. The preview one runs its tasks one after another, so players of a page
 * are released in order.
 */
public class ThreadPool {
    // Daemon threads, so idle workers never keep the process alive.
    private static final ThreadFactory FACTORY = r -> {
        // Every worker gets the same name, so threads cannot be told apart by name in logs.
        Thread t = new Thread(r, "eye-pool");
        t.setDaemon(true);
        return t;
    };
    /**
     * Built once with the singleton and never shut down here; callers share it for the life of the
     * process.
     */
    private final ExecutorService previewExecutor = Executors.newSingleThreadExecutor(FACTORY);
    private final ExecutorService defaultExecutor = Executors.newCachedThreadPool(FACTORY);

    private static class SingletonHolder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ThreadPool() {
    }

    public ExecutorService getPreviewExecutor() {
        return previewExecutor;
    }

    public ExecutorService getDefaultExecutor() {
        return defaultExecutor;
    }
}
