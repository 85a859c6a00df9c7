/*
 * Builds and caches Retrofit service proxies for device CGI, user authentication and alarm
 * endpoints, and wraps each lookup in an RxJava Observable. Each Observable getter calls a
 * matching getDirect method when subscribed, on the io scheduler. It emits the proxy, or passes an
 * error code to EmitterUtils when that method returns null. The getDirect methods check their
 * input, build a cache key, and either reuse a proxy from a static map or create one through a
 * Retrofit builder. The builder picks the converter (Simple XML or Gson) and the OkHttp client
 * from OkHttpUtil. Device maps keep one entry per address, while the user and alarm maps are
 * cleared before a new address is added, so each keeps at most one entry.
 */
package com.taltalia.qvweb.publico.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.Alarm.api.AlarmApi;
import com.taltalia.qvweb.device.api.DeviceApi;
import com.taltalia.qvweb.device.api.DeviceJsonApi;
import com.taltalia.qvweb.device.api.HsDeviceApi;
import com.taltalia.qvweb.userauth.api.UserApi;
import com.taltalia.qvweb.userauth.api.UserJsonApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class RetrofitUtil {

    /**
     * Device proxy caches are keyed by address strings built in the getDirect methods and filled
     * lazily on first lookup.
     */
    private static Map<String, DeviceApi> deviceApiMap = new ConcurrentHashMap<>();
    private static Map<String, DeviceJsonApi> deviceJsonApiMap = new ConcurrentHashMap<>();
    private static Map<String, HsDeviceApi> hsDeviceApiMap = new ConcurrentHashMap<>();
    /**
     * User proxy maps are keyed by the auth base URL they were built for and the alarm map by the
     * alarm URL; each is cleared before a different URL is stored.
     */
    private static Map<String, UserApi> userApiMap = new HashMap<>();
    private static Map<String, UserJsonApi> userJsonApiMap = new HashMap<>();
    private static Map<String, AlarmApi> alarmApiMap = new HashMap<>();
    /**
     * Built on the first subscription to getAlarmTestApi and reused afterwards, even if
     * SDKVariates.URL_ALARM later changes.
     */
    private static AlarmApi alarmTestApi;

    /**
     * The lookup is deferred to subscription time; both subscribing and observing run on the io
     * scheduler, so downstream operators also run off the caller's thread.
     */
    public static Observable<DeviceJsonApi> getDeviceJsonApi(final QvDevice device) {
        return Observable.create(new ObservableOnSubscribe<DeviceJsonApi>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceJsonApi> e) throws Exception {
                DeviceJsonApi api = getDirectDeviceJsonApi(device);
                if (api == null) {
                    // A null proxy, which getDirectDeviceJsonApi returns for a non-positive CGI
                    // port, becomes an error with code -10000 instead of an emission.
                    EmitterUtils.onError(e, -10000);
                    return;
                }
                e.onNext(api);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Same pattern as getDeviceJsonApi, for the XML-based DeviceApi; a non-positive port gives
     * error code -10000.
     */
    public static Observable<DeviceApi> getDeviceApi(final QvDevice device) {
        return Observable.create(new ObservableOnSubscribe<DeviceApi>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceApi> e) throws Exception {
                DeviceApi api = getDirectDeviceApi(device);
                if (api == null) {
                    EmitterUtils.onError(e, -10000);
                    return;
                }
                e.onNext(api);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Returns null when the CGI port is zero or negative; otherwise reuses or creates the XML
     * proxy for the device's protocol, ip and port.
     */
    public static DeviceApi getDirectDeviceApi(QvDevice device) {
        if (device.getCgiPort() <= 0) {
            LogUtil.e("port error : " + device.getCgiPort());
            return null;
        }

        String cgiProtocol;
        // Hs devices always use plain http here; other devices use the configured
        // SDKConfig.CGI_PROTOCOL.
        if (device.isHsDevice()) {
            cgiProtocol = "http";
        } else {
            cgiProtocol = SDKConfig.CGI_PROTOCOL;
        }

        // cached per protocol, ip and port
        String key = cgiProtocol + device.getIp() + ":" + device.getCgiPort();
        // The protocol is joined to the ip with no separator, e.g. "https", ip "cam" and port 443
        // give "httpscam:443", so one host reached over http and https gets two proxies.
        DeviceApi deviceApi = deviceApiMap.get(key);

        if (deviceApi == null) {
            // Retrofit rejects a base URL whose path does not end in '/', hence the trailing
            // slash.
            Retrofit retrofit = getRetrofit(cgiProtocol + "://" + device.getIp() + ":" + device.getCgiPort() + "/");
            deviceApi = retrofit.create(DeviceApi.class);
            deviceApiMap.put(key, deviceApi);
        }

        return deviceApi;
    }

    /**
     * Same lookup as getDirectDeviceApi but with the Gson converter, and it always uses
     * SDKConfig.CGI_PROTOCOL, including for Hs devices.
     */
    public static DeviceJsonApi getDirectDeviceJsonApi(QvDevice device) {
        if (device.getCgiPort() <= 0) {
            LogUtil.e("port error : " + device.getCgiPort());
            return null;
        }

        String cgiProtocol = SDKConfig.CGI_PROTOCOL;
        // The key leaves out the protocol, e.g. ip "cam" and port 80 give "cam:80", so there is
        // one JSON proxy per ip and port.
        String key = device.getIp() + ":" + device.getCgiPort();
        DeviceJsonApi deviceApi = deviceJsonApiMap.get(key);

        if (deviceApi == null) {
            Retrofit retrofit = getJsonRetrofit(cgiProtocol + "://"
                    + device.getIp() + ":" + device.getCgiPort() + "/");
            deviceApi = retrofit.create(DeviceJsonApi.class);
            deviceJsonApiMap.put(key, deviceApi);
        }

        return deviceApi;
    }

    public static Observable<HsDeviceApi> getHsDeviceApi(final QvDevice device) {
        return Observable.create(new ObservableOnSubscribe<HsDeviceApi>() {
            @Override
            public void subscribe(ObservableEmitter<HsDeviceApi> e) throws Exception {
                HsDeviceApi hsDeviceApi = getHsDirectDeviceApi(device);
                if (hsDeviceApi == null) {
                    EmitterUtils.onError(e, -10000);
                    return;
                }
                e.onNext(hsDeviceApi);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Hs variant that always uses http with the XML converter, cached in its own map keyed by ip
     * and port without the protocol.
     */
    public static HsDeviceApi getHsDirectDeviceApi(QvDevice device) {
        if (device.getCgiPort() <= 0) {
            LogUtil.e("port error : " + device.getCgiPort());
            return null;
        }

        String cgiProtocol = "http";
        String key = device.getIp() + ":" + device.getCgiPort();
        HsDeviceApi deviceApi = hsDeviceApiMap.get(key);

        if (deviceApi == null) {
            Retrofit retrofit = getRetrofit(cgiProtocol + "://" + device.getIp() + ":" + device.getCgiPort() + "/");
            deviceApi = retrofit.create(HsDeviceApi.class);
            hsDeviceApiMap.put(key, deviceApi);
        }

        return deviceApi;
    }

    /**
     * Emits the auth proxy, or error code -10000 when SDKVariates.URL_AUTH_USER is empty.
     */
    public static Observable<UserApi> getUserApi() {
        return Observable.create(new ObservableOnSubscribe<UserApi>() {
            @Override
            public void subscribe(ObservableEmitter<UserApi> e) throws Exception {
                UserApi userApi = getDirectUserApi();
                if (userApi == null) {
                    EmitterUtils.onError(e, -10000);
                    return;
                }
                e.onNext(userApi);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * JSON counterpart of getUserApi, with the same -10000 error for an empty auth address.
     */
    public static Observable<UserJsonApi> getUserJsonApi() {
        return Observable.create(new ObservableOnSubscribe<UserJsonApi>() {
            @Override
            public void subscribe(ObservableEmitter<UserJsonApi> e) throws Exception {
                UserJsonApi userJsonApi = getDirectUserJsonApi();
                if (userJsonApi == null) {
                    EmitterUtils.onError(e, -10000);
                    return;
                }
                e.onNext(userJsonApi);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Depends on SDKVariates.URL_AUTH_USER being set beforehand; the value is read on each call,
     * so a changed address takes effect on the next lookup.
     */
    public static UserApi getDirectUserApi() {
        if (TextUtils.isEmpty(SDKVariates.URL_AUTH_USER)) {
            LogUtil.e("auth address is null");
            return null;
        }

        // only the api for the current auth address is kept
        UserApi userApi = userApiMap.get(SDKVariates.URL_AUTH_USER);
        if (userApi == null) {
            // Clearing before insert means switching back to an earlier auth address rebuilds its
            // proxy instead of finding it cached.
            userApiMap.clear();
            Retrofit retrofit = getAuthRetrofit(SDKVariates.URL_AUTH_USER, SDKVariates.applicationContext);
            userApi = retrofit.create(UserApi.class);
            userApiMap.put(SDKVariates.URL_AUTH_USER, userApi);
        }

        return userApi;
    }

    /**
     * Gson counterpart of getDirectUserApi with the same single-entry cache, kept in a separate
     * map.
     */
    public static UserJsonApi getDirectUserJsonApi() {
        if (TextUtils.isEmpty(SDKVariates.URL_AUTH_USER)) {
            LogUtil.e("auth address is null");
            return null;
        }

        UserJsonApi userJsonApi = userJsonApiMap.get(SDKVariates.URL_AUTH_USER);
        if (userJsonApi == null) {
            userJsonApiMap.clear();
            Retrofit retrofit = getAuthJsonRetrofit(SDKVariates.URL_AUTH_USER, SDKVariates.applicationContext);
            userJsonApi = retrofit.create(UserJsonApi.class);
            userJsonApiMap.put(SDKVariates.URL_AUTH_USER, userJsonApi);
        }

        return userJsonApi;
    }

    /**
     * SDKVariates.URL_ALARM is read at each subscription; an empty URL gives error code -10019
     * rather than the -10000 used elsewhere.
     */
    public static Observable<AlarmApi> getAlarmApi() {
        return Observable.create(new ObservableOnSubscribe<AlarmApi>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmApi> e) throws Exception {
                AlarmApi alarmApi = getDirectAlarmApi(SDKVariates.URL_ALARM);
                if(alarmApi == null){
                    EmitterUtils.onError(e, -10019);
                    return;
                }
                e.onNext(alarmApi);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Caches a proxy only for the most recent URL: a different URL clears the map and builds a new
     * proxy.
     */
    public static AlarmApi getDirectAlarmApi(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("alarm url is null");
            return null;
        }

        AlarmApi alarmApi = alarmApiMap.get(url);
        if (alarmApi == null) {
            alarmApiMap.clear();
            Retrofit retrofit = getAlarmRetrofit(url, SDKVariates.applicationContext);
            alarmApi = retrofit.create(AlarmApi.class);
            alarmApiMap.put(url, alarmApi);
        }

        return alarmApi;
    }

    /**
     * A new Retrofit is built on every call, which is why callers cache the created proxies rather
     * than the Retrofit objects.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtil.getDeviceCgiInstance(SDKVariates.applicationContext))
                .build();
    }

    /**
     * Gson converter and RxJava2 adapter on OkHttpUtil's token client.
     */
    public static Retrofit getTokenRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtil.getTokenInstance())
                .build();
    }

    public static Retrofit getJsonRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtil.getDeviceCgiInstance(SDKVariates.applicationContext))
                .build();
    }

    /**
     * XML converter on the cookie-carrying auth client from OkHttpUtil; getDirectUserApi uses it
     * for the auth base URL.
     */
    public static Retrofit getAuthRetrofit(String baseUrl, Context context) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtil.getAuthInstanceWithCookie(context))
                .build();
    }

    /**
     * No converter or call adapter is added, so services built from it are limited to Retrofit's
     * built-in types such as Call<ResponseBody>.
     */
    public static Retrofit getAuthUpRetrofit(String baseUrl, Context context) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpUtil.getAuthInstanceWithCookie(context))
                .build();
    }

    /**
     * Gson variant of getAuthRetrofit on the same cookie-carrying auth client.
     */
    public static Retrofit getAuthJsonRetrofit(String baseUrl, Context context) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtil.getAuthInstanceWithCookie(context))
                .build();
    }

    /**
     * XML converter on OkHttpUtil's alarm client with cookies; getDirectAlarmApi builds its proxy
     * from this.
     */
    public static Retrofit getAlarmRetrofit(String baseUrl, Context context) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtil.getAlarmInstanceWithCookie(context))
                .build();
    }

    /**
     * Unlike getAlarmApi, there is no empty-URL check and no map: the first subscription fixes the
     * base URL for all later ones. Only subscribeOn is applied, so values arrive on the io thread
     * that ran subscribe.
     */
    public static Observable<AlarmApi> getAlarmTestApi() {
        return Observable.create(new ObservableOnSubscribe<AlarmApi>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmApi> e) throws Exception {
                if (alarmTestApi == null) {
                    synchronized (this) {
                        if (alarmTestApi == null) {
                            // Uses its own client: 30 s connect and 60 s read and write timeouts,
                            // the SSL factory and trust manager from OkHttpUtil, retry on
                            // connection failure, and OkHttpUtil's interceptor.
                            alarmTestApi = new Retrofit.Builder()
                                    .baseUrl(SDKVariates.URL_ALARM)
                                    .addConverterFactory(SimpleXmlConverterFactory.create())
                                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                    .client(new OkHttpClient.Builder()
                                            .connectTimeout(30, TimeUnit.SECONDS)
                                            .readTimeout(60, TimeUnit.SECONDS)
                                            .writeTimeout(60, TimeUnit.SECONDS)
                                            .sslSocketFactory(OkHttpUtil.getSSLCertifcation(SDKVariates.applicationContext), OkHttpUtil.getTrustManager())
                                            .retryOnConnectionFailure(true)
                                            .addInterceptor(OkHttpUtil.getInterceptor())
                                            .build())
                                    .build().create(AlarmApi.class);
                        }
                    }
                }
                e.onNext(alarmTestApi);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

}
