/*
 * Routes device-core requests to the IDeviceCoreProcessor for a protocol through a lazily created
 * singleton. getDeviceAddParam always asks for the QV protocol, while
 * getRespQueryDeviceListFailMsg uses the protocol stored in the error response.
 */
package com.taltalia.eye.sdk.core.dispatcher;

import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.processor.IDeviceCoreProcessor;
import com.taltalia.eye.sdk.qv.processor.QvDeviceCoreProcessor;

public class SdkDeviceCoreDispatcher {

    private SdkDeviceCoreDispatcher() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, which gives lazy,
     * thread-safe creation without locks.
     */
    private static class SingletonInstance {
        private static final SdkDeviceCoreDispatcher INSTANCE = new SdkDeviceCoreDispatcher();
    }

    public static SdkDeviceCoreDispatcher getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public DeviceAddParam getDeviceAddParam(DeviceCard device) {
        return getProcessor().getDeviceAddParam(device);
    }

    public String getRespQueryDeviceListFailMsg(SdkErrorResp resp) {
        // resp must be non-null; its retCode is the code passed to the processor's message lookup.
        return getProcessorByProtocol(resp.getSdkProtocol()).getRespQueryDeviceListErrorMsg(resp.getRetCode());
    }

    private IDeviceCoreProcessor getProcessor() {
        return getProcessorByProtocol(SdkErrorResp.SDK_PROTOCOL_QV);
    }

    /**
     * The protocol argument is not read, so every protocol value returns QvDeviceCoreProcessor.
     */
    private IDeviceCoreProcessor getProcessorByProtocol(int protocol) {
        return QvDeviceCoreProcessor.getInstance();
    }

}
