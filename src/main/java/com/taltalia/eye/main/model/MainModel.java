/*
 * Sends a device-share decision to QvShareSDK, coding accept as 1 and reject as 2, and passes the
 * SDK's result to the caller's listener.
 */
package com.taltalia.eye.main.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.main.contract.MainContract;
import com.taltalia.openapi.QvShareSDK;
import com.taltalia.publico.common.SimpleLoadListener;

public class MainModel extends BaseModel implements MainContract.Model {
    public void setDeviceShareStatus(String devId,boolean isAccept, SimpleLoadListener callback) {
            QvShareSDK.getInstance().deviceAuditShare(devId, "",isAccept?1:2, callback);
    }

}
