/*
 * Account record. The account, password and local-login flag are fixed at construction, while the
 * id, names and share status are filled in later.
 */
package com.taltalia.eye.publico.entity;

import java.io.Serializable;

/**
 * An account: the logged-in user (AppVariate) or a user a device is shared with.
 */
public class User implements Serializable {
    private String account;
    private String pwd;
    /**
     * Chosen at construction and never changed, since there is no setter.
     */
    private boolean localLogin;
    /**
     * Null until setId is called.
     */
    private String id;
    private String nickName;
    private String memoName;
    /**
     * -1 until set; among other values, only 1 has a meaning given here.
     */
    private int shareStatus = -1;

    public User(String account, String pwd, boolean localLogin) {
        this.account = account;
        this.pwd = pwd;
        this.localLogin = localLogin;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isLocalLogin() {
        return localLogin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The remark the device owner gave this user. */
    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    /** State of a share to this user (1 accepted); -1 when unknown. */
    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
