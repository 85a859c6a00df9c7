/*
 * Generic carrier of a status code, an optional payload and a message text.
 */
package com.taltalia.eye.publico.entity;

/**
 * Result of an app-level request: a local code (negative means failure), the data and the text to
 * show. The text stays empty unless set, so a plain success shows nothing.
 */
public class AppComResult<T> {
    private int localRet;
    private T respData;
    private String retMsg = "";

    public AppComResult(int localRet) {
        this.localRet = localRet;
    }

    public AppComResult(int localRet, T respData) {
        this.localRet = localRet;
        // With the one-argument constructor, respData stays null.
        this.respData = respData;
    }

    public int getLocalRet() {
        return localRet;
    }

    public boolean bRetSuccess() {
        // Zero counts as success, so only negative codes fail; for example 0 and 5 succeed and -1
        // fails.
        return localRet >= 0;
    }

    public T getRespData() {
        return respData;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
