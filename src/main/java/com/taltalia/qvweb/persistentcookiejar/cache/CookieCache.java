/*
 * In-memory store behind PersistentCookieJar, which iterates it in loadForRequest and removes
 * expired cookies through that iterator.
 */
package com.taltalia.qvweb.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * The cookies a jar holds in memory; its iterator supports remove.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * A cookie replaces the one of the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
