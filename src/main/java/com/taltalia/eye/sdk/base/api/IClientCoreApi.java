package com.taltalia.eye.sdk.base.api;

import com.taltalia.eye.sdk.base.entity.param.SdkInitParam;
import com.taltalia.publico.common.SimpleLoadListener;

/**
 * SDK start-up and log switch.
 */
public interface IClientCoreApi {

    /**
     * SDK 日志开关
     */
    void setSdkLogSwitch(boolean bEnable);

    /**
     * 初始化 SDK, 结果 0 为成功
     */
    void initSdk(SdkInitParam sdkInitParam, SimpleLoadListener listener);
}
