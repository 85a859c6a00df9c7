/*
 * Storage contract PersistentCookieJar uses: loadAll at construction, saveAll for persistent
 * cookies from responses, removeAll for expired ones, and clear.
 */
package com.taltalia.qvweb.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Where a jar's persistent cookies are kept between runs.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
