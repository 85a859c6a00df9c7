/*
 * Runs account registration, login and password reset by email through a user API singleton, and
 * reports each outcome to an optional caller listener. Each method calls listener.onStart first
 * and builds parameters through the dispatcher where needed. It then wraps the API callback in a
 * LoadListenerImpl that turns success into a dispatcher-supplied text and an SdkErrorResp failure
 * into a dispatcher error message. A successful login also clears every notification and marks the
 * app as logged in through AppVariate before the listener is told.
 */
package com.taltalia.eye.sdk.core.helper;

import android.app.NotificationManager;
import android.content.Context;

import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.sdk.base.api.IUserCoreApi;
import com.taltalia.eye.sdk.base.entity.param.AccountLoginParam;
import com.taltalia.eye.sdk.base.entity.param.AccountRegisterParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;
import com.taltalia.eye.sdk.core.common.SdkStatus;
import com.taltalia.eye.sdk.core.dispatcher.SdkUserCoreDispatcher;
import com.taltalia.eye.sdk.qv.api.QvUserCoreApi;
import com.taltalia.qvlib.util.LogUtil;

public class SdkUserCoreHelper {
    private static final String TAG = "SDK_";

    /**
     * Filled lazily by getDispatcher, and the API callbacks reuse it when they build messages.
     */
    private SdkUserCoreDispatcher mDispatcher;

    private SdkUserCoreHelper() {
    }

    public static SdkUserCoreHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * The listener may be null, and every call on it is guarded. On success it receives the
     * dispatcher's register-succeeded text rather than the API's data object. On failure the error
     * message is computed and logged even when no listener exists.
     */
    public void userRegisterByEmail(UserCard userCard, LoadListener<String, String> listener) {
        if (listener != null) {
            listener.onStart();
        }
        AccountRegisterParam registerParam = getDispatcher().getAccountRegisterParam(userCard);
        getApi().userRegisterByEmail(registerParam, new LoadListenerImpl<Object, SdkErrorResp>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                String registerSucceedMsg = getDispatcher().getRespRegisterSucceedMsg();
                LogUtil.i("userRegisterByEmail onSuccess msg = " + registerSucceedMsg);
                if (listener != null) {
                    listener.onSuccess(registerSucceedMsg);
                }
            }

            @Override
            public void onFail(SdkErrorResp result) {
                super.onFail(result);
                String retMsg = getDispatcher().getRespErrorMsg(result);
                LogUtil.e(TAG, "userRegisterByEmail onFail result = " + result + ", msg = " + retMsg);
                if (listener != null) {
                    listener.onFail(retMsg);
                }
            }
        });
    }

    /**
     * Takes a raw LoadListener, and success delivers null, so the callback itself is the only
     * payload.
     */
    public void userLogin(UserCard userCard, LoadListener listener) {
        LogUtil.i(TAG, "userLogin onStart");
        if (listener != null) {
            listener.onStart();
        }

        AccountLoginParam loginParam = getDispatcher().getAccountLoginParam(userCard);
        getApi().userLogin(loginParam, new LoadListenerImpl<Object, SdkErrorResp>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                LogUtil.i(TAG, "userLogin onSuccess ");
                // 取消所有通知
                NotificationManager notificationMgr = (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // getSystemService may return null, hence the guard. The auth mode and login flag
                // are set before listener.onSuccess, so the listener already sees the logged-in
                // state.
                if (notificationMgr != null) notificationMgr.cancelAll();
                AppVariate.setAuthMode(SdkStatus.AUTH_MODE_USER_LOGIN);
                AppVariate.isLoginSuccess = true;
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(SdkErrorResp result) {
                super.onFail(result);
                // Unlike register and reset, the error message here is built and logged only when
                // a listener exists.
                if (listener != null) {
                    String retMsg = getDispatcher().getRespErrorMsg(result);
                    LogUtil.e(TAG, "userLogin onFail msg = " + retMsg);
                    listener.onFail(retMsg);
                }
            }
        });
    }

    /**
     * Same flow as registration, except the raw email goes to the API with no dispatcher-built
     * parameters, and success reports the dispatcher's reset-succeeded text.
     */
    public void resetUserPwdByEmail(String email, LoadListener<String, String> listener) {
        if (listener != null) {
            listener.onStart();
        }

        getApi().resetUserPwdByEmail(email, new LoadListenerImpl<Object, SdkErrorResp>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                String succeedMsg = getDispatcher().getRespResetUserPwdByEmailSucceedMsg();
                LogUtil.i("resetUserPwdByEmail onSuccess msg = " + succeedMsg);
                if (listener != null) {
                    listener.onSuccess(succeedMsg);
                }
            }

            @Override
            public void onFail(SdkErrorResp result) {
                super.onFail(result);
                String retMsg = getDispatcher().getRespErrorMsg(result);
                LogUtil.e("resetUserPwdByEmail onFail ret = " + result.getRetCode() + ", msg = " + retMsg);
                if (listener != null) {
                    listener.onFail(retMsg);
                }
            }
        });
    }

    /**
     * Whatever getProtocolBySdkMode(0) returns, getApiByProtocol has only a default branch, so the
     * QV user API is used.
     */
    private IUserCoreApi getApi() {
        return getApiByProtocol(SdkBaseUtil.getProtocolBySdkMode(0));
    }

    private IUserCoreApi getApiByProtocol(int protocolType) {
        switch (protocolType) {
            default:
                return QvUserCoreApi.getInstance();
        }
    }

    /**
     * Fetches the dispatcher singleton once and caches it, so the success and failure callbacks
     * reuse the same instance.
     */
    private SdkUserCoreDispatcher getDispatcher() {
        SdkUserCoreDispatcher dispatcher = mDispatcher;
        if (dispatcher == null) {
            dispatcher = SdkUserCoreDispatcher.getInstance();
            mDispatcher = dispatcher;
        }
        return dispatcher;
    }

    private static Context getAppContext() {
        return SdkBaseUtil.getAppContext();
    }

    /**
     * Holder idiom: INSTANCE is created exactly once, when the first getInstance call initializes
     * this class.
     */
    private static class SingletonInstance {
        private static final SdkUserCoreHelper INSTANCE = new SdkUserCoreHelper();
    }
}
