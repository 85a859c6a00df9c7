/*
 * Turns app device cards into SDK add-device parameters and maps SDK error codes to user-facing
 * messages. Hs cloud devices pass name, uid, username, password, channel count and transparent
 * data; other devices pass name, uid and the out auth code. Messages come from app string
 * resources via SdkBaseUtil's context.
 */
package com.taltalia.eye.sdk.qv.processor;

import android.content.Context;
import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;
import com.taltalia.eye.sdk.base.processor.IDeviceCoreProcessor;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;

public class QvDeviceCoreProcessor implements IDeviceCoreProcessor {

    private QvDeviceCoreProcessor(){}

    public static QvDeviceCoreProcessor getInstance() {
        return QvDeviceCoreProcessor.SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final QvDeviceCoreProcessor INSTANCE = new QvDeviceCoreProcessor();
    }

    @Override
    public DeviceAddParam getDeviceAddParam(DeviceCard card) {
            // The card must be non-null; its isHsCloudDevice flag alone picks the constructor.
            if(card.isHsCloudDevice()){
                return new DeviceAddParam(card.getDevName(),card.getuId(),
                        card.getUsername(),card.getPassword(),card.getChannelNum(),card.getTransparentData());
            }
            else {
                return new DeviceAddParam(card.getDevName(),card.getuId(),card.getOutAuthCode());
            }
    }

    @Override
    public String getRespAddDeviceErrorMsg(int errorCode) {
        String msg = QvSdkProcessor.getInstance().getRespErrorMsg(errorCode);
        // An empty mapped message, meaning QvSdkErrorUtil has none for the code, falls back to
        // generic text. For code 12 that gives the add-failure string followed by "(12)".
        if (TextUtils.isEmpty(msg)) {
            msg = getAppContext().getString(R.string.device_add_device_failure) + "(" + errorCode + ")";
        }
        return msg;
    }

    @Override
    public String getRespQueryDeviceListErrorMsg(int errorCode) {
        // No code lookup is done here; the code is appended in spaced parentheses, as in " ( 12
        // )".
        return getAppContext().getString(R.string.device_query_device_list_fail) + " ( " + errorCode + " )";
    }

    private Context getAppContext(){
        return SdkBaseUtil.getAppContext();
    }

}
