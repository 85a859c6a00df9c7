/*
 * Builds four OkHttp clients lazily and hands them out: one for device CGI calls, one for token
 * calls, one for the auth server and one for the alarm server. Each getter is synchronized on the
 * class and builds its client only on the first call, so every later caller shares that instance
 * and its connection pool. The auth and alarm getters create their cookie jar before building the
 * client. Every client gets the same logging interceptor from getInterceptor. getTrustManager
 * caches the platform's default X509 trust manager, and getSSLCertifcation wraps it in a TLS
 * socket factory.
 */
package com.taltalia.qvweb.publico.utils;

import android.content.Context;

import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.persistentcookiejar.CookieHelper;

import java.io.IOException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP clients, one of each kind per process. The auth and alarm clients keep their
 * server sessions in the cookie jars of CookieHelper.
 */
public class OkHttpUtil {
    /**
     * Each field stays null until its getter first runs and is never replaced afterwards, so a
     * timeout changed in a builder only reaches a process that has not yet built that client.
     */
    private static OkHttpClient deviceCgiClient;
    private static OkHttpClient tokenClient;
    private static OkHttpClient authClient;
    private static OkHttpClient alarmClient;
    /**
     * Filled by getTrustManager. If the factory offers no X509 trust manager it stays null, and
     * the next call searches again.
     */
    private static X509TrustManager trustManager;

    public static synchronized OkHttpClient getDeviceCgiInstance(Context context) {
        if (deviceCgiClient == null) {
            deviceCgiClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(getInterceptor())
                    .build();
        }
        return deviceCgiClient;
    }

    /**
     * No write timeout is set, so OkHttp's default write timeout applies to this client.
     */
    public static synchronized OkHttpClient getTokenInstance() {
        if (tokenClient == null) {
            tokenClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(getInterceptor())
                    .build();
        }
        return tokenClient;
    }

    /**
     * Also carries the down channel's long poll, so its read timeout outlasts the server's hold.
     */
    public static synchronized OkHttpClient getAuthInstanceWithCookie(Context context) {
        if (authClient == null) {
            // The jar must exist before the builder runs, because the client holds on to the jar
            // object passed to it at build time.
            if (CookieHelper.getInstance().getAuthCookieJar() == null) {
                CookieHelper.getInstance().initAuthCookieJar(context);
            }
            authClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .cookieJar(CookieHelper.getInstance().getAuthCookieJar())
                    .addInterceptor(getInterceptor())
                    .build();
        }
        return authClient;
    }

    public static synchronized OkHttpClient getAlarmInstanceWithCookie(Context context) {
        if (alarmClient == null) {
            // Same order as for the auth client: the alarm jar is made first, so the client is
            // built around it.
            if (CookieHelper.getInstance().getAlarmCookieJar() == null) {
                CookieHelper.getInstance().initAlarmCookieJar(context);
            }
            alarmClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .cookieJar(CookieHelper.getInstance().getAlarmCookieJar())
                    .addInterceptor(getInterceptor())
                    .build();
        }
        return alarmClient;
    }

    /**
     * TLS with the platform's trusted certificates (no client certificate).
     */
    public static SSLSocketFactory getSSLCertifcation(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The key managers are left null. A null SecureRandom lets the platform pick its
            // default source, and the trust manager is the one cached by getTrustManager.
            sslContext.init(null, new TrustManager[]{getTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any checked failure from the provider comes out as an unchecked
            // IllegalStateException, with the cause kept.
            throw new IllegalStateException("no TLS", e);
        }
    }

    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the certificates installed on the
                // platform.
                factory.init((KeyStore) null);
                // The loop does not break, so if several X509 trust managers are returned, the
                // last one is kept.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("no trust manager", e);
            }
        }
        return trustManager;
    }

    /**
     * Logs each request and its answer when SDKConfig.DEBUG_HTTP is on.
     */
    public static Interceptor getInterceptor() {
        // A new interceptor object is made per call, but no state is shared between them.
        // DEBUG_HTTP is read on every request, so switching it also affects clients that are
        // already built.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!SDKConfig.DEBUG_HTTP) {
                    return chain.proceed(request);
                }
                // Only the method, URL and status code are logged, never headers or bodies. As an
                // application interceptor it runs once per call, even when OkHttp follows
                // redirects.
                LogUtil.d("http --> " + request.method() + " " + request.url());
                Response response = chain.proceed(request);
                LogUtil.d("http <-- " + response.code() + " " + request.url());
                return response;
            }
        };
    }
}
