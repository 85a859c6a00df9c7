/*
 * Matches answers to requests. createTask wraps a request body, a reply type and two listeners in
 * a Task with a fresh seq. addTask parks the task in a concurrent map under that seq, and the
 * down-channel side finds it again with getTask and drops it with removeTask. The seq counter and
 * the map are shared by all threads that use one manager.
 */
package com.taltalia.qvweb.publico.common;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;
import com.taltalia.qvweb.userauth.bean.response.UserAuthComResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The requests sent on the up channel wait here, keyed by their seq, until the down channel
 * brings their answer.
 */
public abstract class UpChannelManager {
    private final AtomicInteger requestId = new AtomicInteger();
    private final Map<Integer, Task> taskMap = new ConcurrentHashMap<>();

    /**
     * A new seq for each request, from 1 on.
     */
    public int getRequestID() {
        // The counter wraps to Integer.MIN_VALUE after Integer.MAX_VALUE, as AtomicInteger does.
        return requestId.incrementAndGet();
    }

    /**
     * @param orderListener hears the failures (a code)
     * @param loadListener  hears the answer, parsed into type
     */
    public <T extends UserAuthComResp, V> Task<T, V> createTask(QvRequestBody body, Class<T> type, LoadListener<V> orderListener, LoadListener<T> loadListener) {
        return new Task<>(getRequestID(), body, type, orderListener, loadListener);
    }

    public void addTask(Task task) {
        // A task whose id is already present replaces the earlier one.
        taskMap.put(task.getId(), task);
    }

    public void removeTask(Task task) {
        // Looks up by the task's current id, so an id changed with setId after addTask no longer
        // finds the stored entry.
        taskMap.remove(task.getId());
    }

    public Task getTask(int seq) {
        // Returns null when no task waits under seq, for instance a seq of 0 from a pushed message
        // or an answer that was already removed.
        return taskMap.get(seq);
    }

    public static class Task<T extends UserAuthComResp, V> {
        private int id;
        private final QvRequestBody requestBody;
        private final Class<T> type;
        private final LoadListener<V> orderListener;
        private final LoadListener<T> loadListener;
        /**
         * The defaults are: login required, no use of the current group, delivery on the main
         * thread and a retry count of 1. runInMainThread has no setter, so it always stays true.
         */
        private boolean needLogin = true;
        private boolean needUseCurrentGroup = false;
        private boolean runInMainThread = true;
        private int retryCount = 1;

        Task(int id, QvRequestBody requestBody, Class<T> type, LoadListener<V> orderListener, LoadListener<T> loadListener) {
            this.id = id;
            this.requestBody = requestBody;
            this.type = type;
            this.orderListener = orderListener;
            this.loadListener = loadListener;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public boolean isNeedUseCurrentGroup() {
            return needUseCurrentGroup;
        }

        public void setNeedUseCurrentGroup(boolean needUseCurrentGroup) {
            this.needUseCurrentGroup = needUseCurrentGroup;
        }

        public QvRequestBody getRequestBody() {
            return requestBody;
        }

        public LoadListener<V> getOrderListener() {
            return orderListener;
        }

        public LoadListener<T> getLoadListener() {
            return loadListener;
        }

        public Class<T> getType() {
            return type;
        }

        /**
         * Answers are parsed and handed on on the main thread.
         */
        public boolean isRunInMainThread() {
            return runInMainThread;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }
    }
}
