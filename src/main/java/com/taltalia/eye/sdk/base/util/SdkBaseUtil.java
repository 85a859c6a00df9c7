/*
 * Static helpers for the SDK layer: the application context and the protocol for an SDK mode.
 */
package com.taltalia.eye.sdk.base.util;

import android.content.Context;

import com.taltalia.eye.publico.App;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;

/**
 * 功能描述: SDK 适配层公共方法
 */
public class SdkBaseUtil {

    public static Context getAppContext() {
        return App.getInstance();
    }

    /**
     * SDK 模式对应的协议 (SdkErrorResp.getSdkProtocol 的取值); 目前只有 QV SDK
     */
    public static int getProtocolBySdkMode(int sdkMode) {
        // Every mode, 0 included, falls to default and yields SDK_PROTOCOL_QV.
        switch (sdkMode) {
            default:
                return SdkErrorResp.SDK_PROTOCOL_QV;
        }
    }
}
