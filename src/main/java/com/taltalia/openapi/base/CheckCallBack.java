/*
 * Callback for a device check, given a handle that reports a retry count and can start a retry.
 */
package com.taltalia.openapi.base;

import com.taltalia.publico.entity.QvDevice;

public interface CheckCallBack {
    void onCheck(QvDevice device, OnRetryCallBack callBack);

    interface OnRetryCallBack {
        int getCount();

        void onRetry();
    }
}
