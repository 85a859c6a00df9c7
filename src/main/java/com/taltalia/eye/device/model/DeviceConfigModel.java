/*
 * Backs the device settings screen. Delete and rename return SdkDeviceCoreHelper Observables moved
 * to the main thread. Username and password changes look up the cached Device through
 * DeviceManager and call QvOpenSDK.updateHsDevice with a callback. After a successful update, the
 * new value is written to three copies: the cached Device, each of its channels, and the direct
 * QvDevice from QvVariates. The caller's listener receives the SDK result code whether the update
 * succeeded or not.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.DeviceConfigContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeviceConfigModel extends BaseModel implements DeviceConfigContract.Model {
    @Override
    public Observable<AppComResult> deleteDevice(DeviceCard deviceCard) {
        // observeOn moves emissions to the Android main thread, so subscribers can update UI
        // directly.
        return SdkDeviceCoreHelper.getInstance().deleteDevice(deviceCard).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void modifyHsDevUsername(String devId, String username, final SimpleLoadListener listener) {
        final String newUsername = username;
        final Device device = DeviceManager.getDevice(devId);
        // An id with no cached device reports the fixed code 100152004 without contacting the SDK.
        if (device == null) {
            listener.onResult(100152004);
            return;
        }
        // An unchanged username reports 0 right away and skips the SDK call. A null username would
        // throw here, because equals is called on it.
        if (newUsername.equals(device.getDevUserName())) {
            listener.onResult(0);
            return;
        }
        // The request is built from the cached device with only the username replaced, so every
        // other field is sent as currently cached.
        final QvDevice qvDevice = device.parseQvDevice();
        qvDevice.setUsername(newUsername);
        QvOpenSDK.getInstance().updateHsDevice(qvDevice, new SimpleLoadListener() {
            @Override
            public void onResult(int i) {
                // Local copies change only on code 0; on any other code the cache keeps the old
                // username, and the code is still forwarded.
                if (i == 0) {
                    device.setDevUserName(newUsername);
                    for (Channel channel : device.getChannelList()) {
                        channel.setDevUserName(newUsername);
                    }
                    QvDevice directDevice = QvVariates.getDirectDevice(qvDevice.getUmid());
                    directDevice.setUsername(newUsername);
                }
                listener.onResult(i);
            }
        });
    }

    @Override
    public void modifyHsDevPassword(String devId, String password, final SimpleLoadListener listener) {
        final String newPassword = password;
        // Follows the same steps as modifyHsDevUsername, but compares and writes the password
        // instead.
        final Device device = DeviceManager.getDevice(devId);
        if (device == null) {
            listener.onResult(100152004);
            return;
        }
        if (newPassword.equals(device.getDevPassword())) {
            listener.onResult(0);
            return;
        }
        final QvDevice qvDevice = device.parseQvDevice();
        qvDevice.setPassword(newPassword);
        QvOpenSDK.getInstance().updateHsDevice(qvDevice, new SimpleLoadListener() {
            @Override
            public void onResult(int i) {
                // As with the username, only code 0 updates the device, its channels and the
                // direct QvDevice.
                if (i == 0) {
                    device.setDevPassword(newPassword);
                    for (Channel channel : device.getChannelList()) {
                        channel.setDevPassword(newPassword);
                    }
                    QvDevice directDevice = QvVariates.getDirectDevice(qvDevice.getUmid());
                    directDevice.setPassword(newPassword);
                }
                listener.onResult(i);
            }
        });
    }

    @Override
    public Observable<AppComResult> modifyDeviceName(DeviceCard deviceCard) {
     return SdkDeviceCoreHelper.getInstance().modifyDeviceName(deviceCard).observeOn(AndroidSchedulers.mainThread());
    }
}
