/*
 * Gives callers of the older auth API one shared object that forwards each call to QvAuthManager
 * or DownChannelManager, so user and login state live in those managers, not here. The expected
 * order is initParams, then start with a group id to open the down channel. reLogin, cleanQvUser
 * and the dynamic-password calls then act on the user the manager holds. Password results return
 * through DevDynamicPwdGetCallBack, once per request or for every server push.
 */
package com.taltalia.core;

import android.content.Context;

import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.openapi.QvVariates;
import com.taltalia.openapi.impl.QvAuthManager;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;
import com.taltalia.qvweb.userauth.DownChannelManager;

/**
 * The user-auth core as the callers of the first SDK generation know it. It works through
 * QvAuthManager, the one auth manager of this SDK, so its user and login are the same.
 */
public class QvUserAuthCore {

    /**
     * Used both for single requests and for pushes; pushes only ever call onResult.
     */
    public interface DevDynamicPwdGetCallBack {
        void onResult(QvDevice device);

        void onFail(int code);
    }

    /**
     * The holder class is initialised on the first call, so the instance is built lazily, and JVM
     * class initialisation makes this thread-safe.
     */
    public static QvUserAuthCore getInstance() {
        return SingletonHolder.instance;
    }

    private QvUserAuthCore() {
    }

    public QvUser getQvUser() {
        return QvAuthManager.getInstance().getQvUser();
    }

    /**
     * Logout: the manager forgets the user, so a new down channel logs nobody in again.
     */
    public void cleanQvUser() {
        QvAuthManager.getInstance().cleanQvUser();
    }

    public void initParams(Context context, String authHost) {
        QvAuthManager.getInstance().init(authHost);
    }

    /**
     * The group id is set before start, so the channel starts with it.
     */
    public void start(int groupId) {
        DownChannelManager.getInstance().setGroupId(groupId);
        DownChannelManager.getInstance().start();
    }

    public void reLogin() {
        QvAuthManager.getInstance().reLogin(new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                LogUtil.i("reLogin: " + code);
            }
        });
    }

    /**
     * Fetches the device's dynamic password; the callback gets the SDK's device with the new
     * data, on the main thread.
     */
    public void getDevDynamicPwd(final QvDevice device, final DevDynamicPwdGetCallBack callBack) {
        QvAuthManager.getInstance().getDeviceDynamicPwd(device.getUmid(), new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                // The device is looked up again by umid instead of reusing the argument, so the
                // callback sees what the manager stored. A non-zero code is passed on as it is;
                // code 0 with no stored device gives onFail(-10006).
                QvDevice updated = QvVariates.getDirectDevice(device.getUmid());
                if (code != 0) {
                    callBack.onFail(code);
                } else if (updated == null) {
                    callBack.onFail(-10006);
                } else {
                    callBack.onResult(updated);
                }
            }
        });
    }

    /**
     * The callback hears each device whose password the server pushes (an empty password: the
     * share of that device ended), on the main thread.
     */
    public void receiveDevDynamicPwd(final DevDynamicPwdGetCallBack callBack) {
        QvAuthManager.getInstance().setOnDeviceInfoChangeListener(new QvOpenSDK.OnDeviceInfoChangeListener() {
            @Override
            public void onChange(final QvDevice device) {
                // Each change goes through RxJavaUtils.Wait with zero delay instead of calling
                // back directly.
                RxJavaUtils.Wait(0, new RxJavaUtils.WaitCallBack() {
                    @Override
                    public void onWait() {
                        callBack.onResult(device);
                    }
                });
            }
        });
    }

    private static class SingletonHolder {
        private static final QvUserAuthCore instance = new QvUserAuthCore();
    }
}
