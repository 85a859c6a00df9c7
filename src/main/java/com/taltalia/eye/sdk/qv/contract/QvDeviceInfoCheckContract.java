/*
 * MVP model contract for the dynamic-password check that runs before a device call.
 */
package com.taltalia.eye.sdk.qv.contract;

import com.qing.mvpart.mvp.IModel;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;

import io.reactivex.Observable;

/**
 * Checks a device's dynamic password before a device call, fetching a new one when it expired.
 */
public interface QvDeviceInfoCheckContract {

    /**
     * Returned as an Observable so the device call can be chained after the check.
     */
    interface Model extends IModel {
        /**
         * Code 0 with the new password (or "" when it had not expired), else the fetch's error code.
         */
        Observable<QvResult<String>> checkDeviceDynamicPassword(QvDevice qvDevice);
    }
}
