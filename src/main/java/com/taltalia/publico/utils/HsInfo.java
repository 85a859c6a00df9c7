/*
 * Immutable pair of strings set in the constructor; this class does no JSON parsing or encoding
 * itself and only holds the two values.
 */
package com.taltalia.publico.utils;

/**
 * An HS device's login, the JSON form ({"user":..,"pwd":..}) of its cloud dynamic password.
 */
public class HsInfo {
    private String user;
    private String pwd;

    public HsInfo(String user, String pwd) {
        this.user = user;
        this.pwd = pwd;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
