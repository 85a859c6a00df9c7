/*
 * Debounces repeated actions: filter() lets a call through and records its time only when more
 * than interval milliseconds have passed since the last accepted call, and otherwise rejects it
 * and logs the optional info tag.
 */
package com.taltalia.compaths;

import com.taltalia.publico.utils.LogUtil;

/**
 * 点击事件过滤器
 */
class QvFilter {

    private long interval = 500;
    private long lastClickTime = 0;
    private String info;

    public QvFilter() {
    }

    /**
     * @param interval 点击间隔时间(单位:毫秒)
     */
    public QvFilter(long interval) {
        this.interval = interval;
    }

    /**
     * 过滤辅助信息,控制台过滤次数用
     *
     * @param info 辅助信息
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return true:过滤不执行 false:放行
     */
    public synchronized boolean filter() {
        long currentTime = System.currentTimeMillis();
        // A rejected call does not move lastClickTime, so with interval 500, calls at 0, 300 and
        // 600 ms pass, fail and pass.
        if (currentTime - lastClickTime > interval) {
            lastClickTime = currentTime;
            return false;
        } else {
            LogUtil.i("Filter" + (info != null ? info : ""));
            return true;
        }
    }

}
