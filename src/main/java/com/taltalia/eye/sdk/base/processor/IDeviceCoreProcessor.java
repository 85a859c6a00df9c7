/*
 * Per-protocol hooks that turn a result code into an error message for device list or add
 * failures, and build a DeviceAddParam from a DeviceCard.
 */
package com.taltalia.eye.sdk.base.processor;

import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.sdk.base.entity.param.DeviceAddParam;

public interface IDeviceCoreProcessor {

    String getRespQueryDeviceListErrorMsg(int i);

    String getRespAddDeviceErrorMsg(int i);

    DeviceAddParam getDeviceAddParam(DeviceCard deviceCard);
}
