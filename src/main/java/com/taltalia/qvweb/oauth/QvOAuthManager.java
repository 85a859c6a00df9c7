/*
 * Supplies an OAuth access token for the signed-in user. It reuses a cached token while the expiry
 * embedded in it is still in the future; otherwise it refreshes the token or requests a new one
 * with the account password. init stores the user and, when the region id changes, loads that
 * region's stored OAuth base URL, which the no-argument getAccessToken then depends on.
 * startGetAccessToken checks the stored tokens and emits either the cached token or an internal
 * order string. Its flatMap turns an order into a getToken or refreshToken call through the lazily
 * built Retrofit API, and dealWithTokenResp persists the response. currentUrl, oAuthApi and
 * currentId are shared by these paths, and clearing oAuthApi whenever the URL changes makes getApi
 * build a client for the new URL.
 */
package com.taltalia.qvweb.oauth;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvweb.oauth.api.OAuthApi;
import com.taltalia.qvweb.oauth.bean.QvTokenTimeInfo;
import com.taltalia.qvweb.oauth.bean.response.GetTokenResp;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class QvOAuthManager {
    /**
     * Marker values that startGetAccessToken emits to tell its flatMap which request to make; any
     * other emitted value is passed through as the cached token.
     */
    private static final String ORDER_GET_TOKEN = "order_get_token";
    private static final String ORDER_REFRESH_TOKEN = "order_refresh_token";
    private String currentUrl;
    private OAuthApi oAuthApi;
    /**
     * Starts at -1 before any init, so the first init with any other region id loads that region's
     * stored URL.
     */
    private int currentId = -1;
    private Gson gson = new Gson();
    private QvUser user;

    private QvOAuthManager() {
    }

    public static QvOAuthManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null user is stored as well, which makes the no-argument getAccessToken fail until init
     * runs again with a user. The URL and API client are reloaded only when the region id differs
     * from the last one, e.g. init with region 3 after region 3 keeps both.
     */
    public void init(QvUser user) {
        this.user = user;
        if (user == null) {
            LogUtil.e("use is null");
            return;
        }
        LogUtil.i("region id: " + user.getIpRegionId());
        if (currentId != user.getIpRegionId()) {
            currentId = user.getIpRegionId();
            currentUrl = QvOAuthSpUtil.getInstance().getOAuthUrl(currentId);
            this.oAuthApi = null;
        }
    }

    /**
     * Only drops the user; currentUrl, currentId and the built API client are kept, so a later
     * init with the same region reuses them.
     */
    public void unInit() {
        this.user = null;
        LogUtil.i("unInit");
    }

    /**
     * Requires a prior init with a user whose id is non-empty; otherwise the stream fails with a
     * Throwable whose message is "-10004".
     */
    public Observable<String> getAccessToken() {
        if (user == null || TextUtils.isEmpty(user.getId())) {
            LogUtil.e("user info is null");
            return Observable.error(new Throwable(String.valueOf(-10004)));
        }

        return getAccessToken(currentUrl, user.getId(), user.getAccount(), user.getPwd());
    }

    public Observable<String> getAccessToken(String baseUrl, String id, String account, String password) {
        return startGetAccessToken(baseUrl, id, account, password)
                .subscribeOn(Schedulers.io())
                .retry(1L, new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        if (TextUtils.isEmpty(QvOAuthSpUtil.getInstance().getAuthAccessToken(id))) {
                            return false;
                        }
                        clearToken(id);
                        LogUtil.i("retry");
                        return true;
                    }
                });
    }

    public void clearToken(String id) {
        LogUtil.i("clearToken: " + id);
        QvOAuthSpUtil.getInstance().clearAccountInfo(id);
    }

    public void clearCurrentToken() {
        if (user != null) {
            clearToken(user.getId());
        }
    }

    /**
     * All decisions happen at subscribe time, so the stored tokens and URL are read again on each
     * subscription, including the retry.
     */
    private Observable<String> startGetAccessToken(final String baseUrl,
                                                   final String id,
                                                   final String account,
                                                   final String password) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Only URL, id and account are required here; the password is not checked.
                if (TextUtils.isEmpty(baseUrl)
                        || TextUtils.isEmpty(id)
                        || TextUtils.isEmpty(account)) {
                    EmitterUtils.onError(emitter, -10004);
                    return;
                }

                //再次确定url是正确的
                if (!Objects.equals(baseUrl, currentUrl)) {
                    // Dropping the client makes getApi build a new one for this base URL.
                    currentUrl = baseUrl;
                    oAuthApi = null;
                }

                String authAccessToken = QvOAuthSpUtil.getInstance().getAuthAccessToken(id);
                if (TextUtils.isEmpty(authAccessToken)) {
                    emitter.onNext(ORDER_GET_TOKEN);
                    emitter.onComplete();
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // getTimeout returns 0 for a token it cannot parse, so such a token counts as
                // expired.
                long timeout = getTimeout(authAccessToken);
                if (timeout - currentTime <= 0) {
                    String authRefreshToken = QvOAuthSpUtil.getInstance().getAuthRefreshToken(id);
                    // If the refresh token is absent or also expired, only a full password grant
                    // can succeed.
                    if (getTimeout(authRefreshToken) - System.currentTimeMillis() <= 0) {
                        emitter.onNext(ORDER_GET_TOKEN);
                        emitter.onComplete();
                    } else {
                        emitter.onNext(ORDER_REFRESH_TOKEN);
                        emitter.onComplete();
                    }
                    return;
                }
                LogUtil.i("use cache token");
                emitter.onNext(authAccessToken);
                emitter.onComplete();
            }
        }).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                // The markers lead to network requests whose responses are stored; a cached token
                // is passed through as is.
                switch (s) {
                    case ORDER_GET_TOKEN:
                        return getToken(account, password)
                                .map(dealWithTokenResp(id, account, password));
                    case ORDER_REFRESH_TOKEN:
                        return refreshToken(QvOAuthSpUtil.getInstance().getAuthRefreshToken(id))
                                .map(dealWithTokenResp(id, account, password));
                    default:
                        return Observable.just(s);
                }
            }
        });
    }

    /**
     * Logs how many milliseconds each token has left, e.g. exp 1500 seconds gives 1500000 minus
     * the current time. It then stores both tokens under id before handing on the access token, so
     * the next call can use the cache.
     */
    private Function<GetTokenResp, String> dealWithTokenResp(final String id, final String account, final String password) {
        return new Function<GetTokenResp, String>() {
            @Override
            public String apply(GetTokenResp response) throws Exception {
                String accessToken = response.getAccess_token();
                String refreshToken = response.getRefresh_token();

                long current = System.currentTimeMillis();
                long accessTimeout = getTimeout(accessToken);
                long refreshTimeout = getTimeout(refreshToken);
                LogUtil.i("current: " + current
                        + " ,access: " + accessTimeout
                        + " ,time: " + (accessTimeout - current)
                        + " ,refresh: " + refreshTimeout
                        + " ,time: " + (refreshTimeout - current));

                QvOAuthSpUtil.getInstance().setAccountInfo(id, account, password, accessToken, refreshToken);
                return accessToken;
            }
        };
    }

    /**
     * The URL is always saved for its region. The live URL and client change only when id is the
     * current region and the URL is different.
     */
    public void setOAuthUrl(int id, String url) {
        LogUtil.i("setOAuthUrl id: " + id + " ,url: " + url);
        QvOAuthSpUtil.getInstance().setOAuthUrl(id, url);
        if (currentId == id && !Objects.equals(url, currentUrl)) {
            currentUrl = url;
            oAuthApi = null;
        }
    }

    /**
     * Password grant: the password is sent as its SHA-256 hash, and region_id comes from the
     * manager's current region rather than from the arguments.
     */
    private Observable<GetTokenResp> getToken(final String account, final String password) {
        final Map<String, String> request = new LinkedHashMap<>();
        request.put("grant_type", "password");
        request.put("client_id", SDKVariates.ALARM_CLIENT_ID);
        request.put("client_type", String.valueOf(SDKVariates.CLIENT_TYPE));
        request.put("oemid", SDKVariates.OEM_ID);
        request.put("appid", String.valueOf(SDKVariates.APP_ID));
        request.put("usr", account);
        request.put("pwd", QvEncrypt.sha256(password));
        request.put("region_id", String.valueOf(currentId));

        return getApi().flatMap(new Function<OAuthApi, ObservableSource<GetTokenResp>>() {
            @Override
            public ObservableSource<GetTokenResp> apply(OAuthApi oAuthApi) throws Exception {
                return oAuthApi.getToken(request);
            }
        });
    }

    /**
     * Refresh grant: only the stored refresh token is sent.
     */
    private Observable<GetTokenResp> refreshToken(final String refreshTokenValue) {
        final Map<String, String> request = new LinkedHashMap<>();
        request.put("grant_type", "refresh_token");
        request.put("refresh_token", refreshTokenValue);

        return getApi().flatMap(new Function<OAuthApi, ObservableSource<GetTokenResp>>() {
            @Override
            public ObservableSource<GetTokenResp> apply(OAuthApi oAuthApi) throws Exception {
                return oAuthApi.refreshToken(request);
            }
        });
    }

    private Observable<OAuthApi> getApi() {
        // Checked when getApi is called, not on subscribe, so a missing URL fails with a Throwable
        // whose message is "-10016" before any request is made.
        if (TextUtils.isEmpty(currentUrl)) {
            return Observable.error(new Throwable(String.valueOf(-10016)));
        }

        return Observable.create(new ObservableOnSubscribe<OAuthApi>() {
            @Override
            public void subscribe(ObservableEmitter<OAuthApi> emitter) throws Exception {
                // The client is built once and kept in oAuthApi until a URL change clears it; a
                // build failure is logged and reported through the emitter as error -1.
                if (oAuthApi == null) {
                    try {
                        oAuthApi = RetrofitUtil.getJsonRetrofit(currentUrl)
                                .create(OAuthApi.class);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                        EmitterUtils.onError(emitter, -1);
                        return;
                    }
                }
                emitter.onNext(oAuthApi);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the token's second dot-separated part as URL-safe Base64 JSON and converts its exp
     * from seconds to milliseconds, e.g. exp 1500 gives 1500000. A null token, a missing part or
     * bad JSON all yield 0, which callers treat as expired.
     */
    private long getTimeout(String accessToken) {
        long timeout = 0;
        try {
            if (accessToken != null) {
                String[] split = accessToken.split("\\.");
                String json = new String(Base64.decode(split[1], Base64.URL_SAFE));
                QvTokenTimeInfo tokenTimeInfo = gson.fromJson(json, QvTokenTimeInfo.class);
                timeout = tokenTimeInfo.getExp() * 1000L;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return timeout;
    }

    /**
     * Holder class, so the instance is created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final QvOAuthManager instance = new QvOAuthManager();
    }
}
