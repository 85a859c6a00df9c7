/*
 * Holds two cookie jars, one for alarm requests and one for auth requests, each a
 * PersistentCookieJar that pairs an in-memory SetCookieCache with a SharedPrefsCookiePersistor. A
 * getter returns null until its matching init method has run, and calling init again replaces that
 * jar. The clear methods do nothing before init.
 */
package com.taltalia.qvweb.persistentcookiejar;

import android.content.Context;

import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.persistentcookiejar.cache.SetCookieCache;
import com.taltalia.qvweb.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

public class CookieHelper {
    /**
     * Created eagerly when the class loads.
     */
    private static CookieHelper ourInstance = new CookieHelper();
    private ClearableCookieJar alarmCookieJar;
    private ClearableCookieJar authCookieJar;

    public static CookieHelper getInstance() {
        return ourInstance;
    }

    public void initAlarmCookieJar(Context context) {
        LogUtil.i("init alarm cookie");
        alarmCookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context));
    }

    public void initAuthCookieJar(Context context) {
        LogUtil.i("init auth cookie");
        authCookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context));
    }

    public ClearableCookieJar getAlarmCookieJar() {
        return alarmCookieJar;
    }

    public ClearableCookieJar getAuthCookieJar() {
        return authCookieJar;
    }

    private CookieHelper() {
    }

    public void clearAlarmCookie() {
        LogUtil.e("clear alarm cookie");
        // The null check lets this run safely before initAlarmCookieJar.
        if (alarmCookieJar != null) {
            alarmCookieJar.clear();
        }
    }

    public void clearAuthCookie() {
        LogUtil.e("clear auth cookie");
        if (authCookieJar != null) {
            authCookieJar.clear();
        }
    }
}
