/*
 * Starts the SDK and toggles its log. Both calls map SDK mode 0 to a protocol and use that
 * protocol's pair: the processor builds the SdkInitParam, then the API starts the SDK with it and
 * reports to the listener. Both switches have only a default branch, so the QV classes are always
 * used.
 */
package com.taltalia.eye.sdk.core.helper;

import com.taltalia.eye.sdk.base.api.IClientCoreApi;
import com.taltalia.eye.sdk.base.entity.param.SdkInitParam;
import com.taltalia.eye.sdk.base.processor.IClientCoreProcessor;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;
import com.taltalia.eye.sdk.qv.api.QvClientCoreApi;
import com.taltalia.eye.sdk.qv.processor.QvClientCoreProcessor;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvlib.util.LogUtil;

/**
 * Singleton front for SDK start-up. The SDK picked by protocol builds its own init params.
 */
public class SdkClientCoreHelper {
    private static final String TAG = "SDK_";

    private SdkClientCoreHelper() {
    }

    public static SdkClientCoreHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * 初始化 SDK, 结果 0 为成功, -10015 为超时
     */
    public void initSdk(SimpleLoadListener listener) {
        // The mode is fixed at 0, which SdkBaseUtil maps to SDK_PROTOCOL_QV.
        int protocol = SdkBaseUtil.getProtocolBySdkMode(0);
        // The params are built before the log line because it prints their server address and
        // port.
        SdkInitParam param = getProcessorByProtocol(protocol).getSdkInitParam();
        LogUtil.i(TAG, "initSdk server = " + param.getServerAddress() + ":" + param.getiServerPort());
        getApiByProtocol(protocol).initSdk(param, listener);
    }

    public void setSdkLogSwitch(boolean bEnable) {
        getApiByProtocol(SdkBaseUtil.getProtocolBySdkMode(0)).setSdkLogSwitch(bEnable);
    }

    private IClientCoreApi getApiByProtocol(int protocolType) {
        switch (protocolType) {
            default:
                return QvClientCoreApi.getInstance();
        }
    }

    private IClientCoreProcessor getProcessorByProtocol(int protocolType) {
        switch (protocolType) {
            default:
                return QvClientCoreProcessor.getInstance();
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call.
     */
    private static class SingletonInstance {
        private static final SdkClientCoreHelper INSTANCE = new SdkClientCoreHelper();
    }
}
