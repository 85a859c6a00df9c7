/*
 * Mutable account bean. The full constructor fills the identity, credential and contact fields,
 * while token, expire and ipRegionId are left at null or 0 and are set later through their
 * setters.
 */
package com.taltalia.qvweb.publico.entity;

/**
 * An account of the user-auth server. pwd is the SHA-256 form the server takes, except where the
 * SDK keeps the plain password for the app (QvVariates' user after login).
 */
public class QvUser {
    private String id;
    private String nick;
    private String account;
    /**
     * No hashing happens in this class; whatever form the caller sets is stored and returned
     * unchanged.
     */
    private String pwd;
    private String authCode;
    private int type;
    private String token;
    /**
     * Held as text; this class neither parses nor compares it.
     */
    private String expire;
    private int ipRegionId;
    private String email;
    private String mobile;

    /**
     * Leaves every field null or 0 so it can be filled field by field.
     */
    public QvUser() {
    }

    /**
     * The argument order differs from the field order: account and pwd come first, then type,
     * authCode, nick, id, email and mobile.
     */
    public QvUser(String account, String pwd, int type, String authCode, String nick, String id, String email, String mobile) {
        this.account = account;
        this.pwd = pwd;
        this.type = type;
        this.authCode = authCode;
        this.nick = nick;
        this.id = id;
        this.email = email;
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getIpRegionId() {
        return ipRegionId;
    }

    public void setIpRegionId(int ipRegionId) {
        this.ipRegionId = ipRegionId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // Prints only id, account, nick and ipRegionId, so pwd, authCode, token, email and mobile
        // stay out of any log built from it.
        return "QvUser{id='" + id + "', account='" + account + "', nick='" + nick + "', ipRegionId=" + ipRegionId + '}';
    }
}
