/*
 * CookiePersistor backed by Android SharedPreferences. saveAll stores each cookie's toString text
 * under a key built from the cookie, loadAll parses every entry back against the URL held in its
 * key, and removeAll and clear delete entries. Each write is applied with a synchronous commit.
 */
package com.taltalia.qvweb.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Persists cookies in the "CookiePersistence" preferences, each as its Set-Cookie text under a
 * key of scheme, domain, path and name.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            // Every key written by key() contains '|', so the text before it is the scheme, domain
            // and path the cookie came from.
            String url = key.substring(0, key.indexOf('|'));
            HttpUrl httpUrl = HttpUrl.parse(url);
            // An entry whose URL or cookie text does not parse yields null and is skipped, rather
            // than failing the whole load.
            Cookie cookie = httpUrl == null ? null : Cookie.parse(httpUrl, String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), cookie.toString());
        }
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }

    /**
     * The part before '|' is the URL the cookie is parsed back against.
     */
    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
