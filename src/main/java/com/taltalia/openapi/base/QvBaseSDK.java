/*
 * Gives every SDK entry the same gate: first the auth mode, then login. The entry's own work runs
 * only through the callback once the gate passes. A failed check is reported straight to the
 * listener and the callback is skipped. Each checkUser overload exists in two families:
 * LoadListener results wrap the code in a QvResult, while SimpleLoadListener gets the bare int.
 * checkDevice adds a lookup in the QvVariates cache and lets local-mode devices skip login.
 */
package com.taltalia.openapi.base;

import android.text.TextUtils;

import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.publico.entity.QvUser;

/**
 * The checks every SDK entry runs before its work: a logged-in user (needLogin) and the auth mode
 * the call belongs to (authMode -1 is any mode: 0 account, 1 no-login, 2 third party).
 */
public abstract class QvBaseSDK {
    /**
     * no user is logged in
     */
    public static final int ERR_NOT_LOGIN = -10005;
    /**
     * the call does not belong to the current auth mode
     */
    public static final int ERR_AUTH_MODE = -10007;
    /**
     * a parameter is empty
     */
    public static final int ERR_PARAM = -10004;

    /**
     * Defaults for the overloads: needLogin true and authMode -1, which means any mode.
     */
    protected <T> void checkUser(LoadListener<T> listener, CheckUserCallBack callBack) {
        checkUser(listener, callBack, true, -1);
    }

    protected <T> void checkUser(LoadListener<T> listener, CheckUserCallBack callBack, boolean needLogin) {
        checkUser(listener, callBack, needLogin, -1);
    }

    protected <T> void checkUser(LoadListener<T> listener, CheckUserCallBack callBack, int authMode) {
        checkUser(listener, callBack, true, authMode);
    }

    /**
     * The callback runs synchronously on the caller's thread. It is handed the user read after the
     * check, which is null only when needLogin is false.
     */
    protected <T> void checkUser(LoadListener<T> listener, CheckUserCallBack callBack, boolean needLogin, int authMode) {
        int ret = check(needLogin, authMode);
        if (ret != 0) {
            listener.onResult(new QvResult<T>(ret));
            return;
        }
        callBack.onCheck(QvVariates.getUser());
    }

    protected void checkUser(SimpleLoadListener listener, CheckUserCallBack callBack) {
        checkUser(listener, callBack, true, -1);
    }

    protected void checkUser(SimpleLoadListener listener, CheckUserCallBack callBack, boolean needLogin) {
        checkUser(listener, callBack, needLogin, -1);
    }

    protected void checkUser(SimpleLoadListener listener, CheckUserCallBack callBack, int authMode) {
        checkUser(listener, callBack, true, authMode);
    }

    /**
     * Same gate as above, for listeners that take a bare code.
     */
    protected void checkUser(SimpleLoadListener listener, CheckUserCallBack callBack, boolean needLogin, int authMode) {
        int ret = check(needLogin, authMode);
        if (ret != 0) {
            listener.onResult(ret);
            return;
        }
        callBack.onCheck(QvVariates.getUser());
    }

    /**
     * Looks the device up among the SDK's devices: code 0 with the device (null when unknown),
     * or the code of a failed check.
     */
    protected void checkDevice(String deviceId, LoadListener<QvDevice> listener) {
        // Empty ids fail before any lookup or login check.
        if (TextUtils.isEmpty(deviceId)) {
            listener.onResult(new QvResult<QvDevice>(ERR_PARAM));
            return;
        }
        QvDevice device = QvVariates.getDirectDevice(deviceId);
        // Local-mode devices need no login.
        if (device == null || !device.isLocalMode()) {
            // An unknown device still needs login, and if that passes the listener gets code 0
            // with a null device.
            int ret = check(true, -1);
            if (ret != 0) {
                listener.onResult(new QvResult<QvDevice>(ret));
                return;
            }
        }
        // Success is reported synchronously, so the listener runs before checkDevice returns.
        listener.onResult(new QvResult<QvDevice>(0, device));
    }

    private int check(boolean needLogin, int authMode) {
        // The mode is checked before login, so with authMode 2 and login mode 0 the result is
        // -10007 even when no one is logged in.
        if (authMode >= 0 && SDKConfig.getLoginMode() != authMode) {
            LogUtil.e("auth mode error: " + SDKConfig.getLoginMode() + " , need " + authMode);
            return ERR_AUTH_MODE;
        }
        QvUser user = QvVariates.getUser();
        // needLogin false skips the user test, so such calls pass with no user.
        if (needLogin && user == null) {
            LogUtil.e("user not login");
            return ERR_NOT_LOGIN;
        }
        return 0;
    }
}
