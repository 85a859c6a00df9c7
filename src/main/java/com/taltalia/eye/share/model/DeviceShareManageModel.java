/*
 * Sends the two sharer-side calls for one own device straight to the QvShareSDK singleton, which
 * answers through the given listener. One call shares the device to an account and the other
 * fetches an invite code.
 */
package com.taltalia.eye.share.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.share.contract.DeviceShareManageContract;
import com.taltalia.openapi.QvShareSDK;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;

public class DeviceShareManageModel extends BaseModel implements DeviceShareManageContract.Model {
    @Override
    public void shareDevice(String uId, String account, SimpleLoadListener listener) {
        QvShareSDK.getInstance().shareDevice(uId, account, listener);
    }

    @Override
    public void getShareCode(String uId, LoadListener<String> listener) {
        QvShareSDK.getInstance().getShareCode(uId, listener);
    }
}
