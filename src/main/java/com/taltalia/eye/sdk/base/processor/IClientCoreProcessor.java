/*
 * One protocol's source of SDK start-up settings, picked by SdkClientCoreHelper.initSdk.
 */
package com.taltalia.eye.sdk.base.processor;

import com.taltalia.eye.sdk.base.entity.param.SdkInitParam;

/**
 * Protocol-specific pieces of SDK start-up: builds the init parameters.
 */
public interface IClientCoreProcessor {

    SdkInitParam getSdkInitParam();
}
