/*
 * Holds the one payload field needed for expiry; exp stays 0 when it is absent.
 */
package com.taltalia.qvweb.oauth.bean;

/**
 * The payload of a token as far as expiry goes: exp in epoch seconds.
 */
public class QvTokenTimeInfo {
    private long exp;

    public long getExp() {
        return exp;
    }
}
