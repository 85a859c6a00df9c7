/*
 * Extends OkHttp's CookieJar with clear, which PersistentCookieJar implements by emptying both the
 * cache and the persistor.
 */
package com.taltalia.qvweb.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * A cookie jar that can forget all its cookies, kept and persisted alike.
 */
public interface ClearableCookieJar extends CookieJar {

    void clear();
}
