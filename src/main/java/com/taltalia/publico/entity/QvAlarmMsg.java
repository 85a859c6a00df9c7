/*
 * Plain holder for one page of alarm messages. Every field starts null or 0 until set, so getList
 * may return null.
 */
package com.taltalia.publico.entity;

import java.util.List;

/**
 * One page of alarm messages with the paging cursor (maxId) and the server's counts.
 */
public class QvAlarmMsg {
    private List<QvAlarmMsgItem> list;
    private String maxId;
    /**
     * These counts come from the server and need not equal the size of list.
     */
    private int unreadCnt;
    private int totalCnt;

    public List<QvAlarmMsgItem> getList() {
        return list;
    }

    public void setList(List<QvAlarmMsgItem> list) {
        this.list = list;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public int getUnreadCnt() {
        return unreadCnt;
    }

    public void setUnreadCnt(int unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
}
