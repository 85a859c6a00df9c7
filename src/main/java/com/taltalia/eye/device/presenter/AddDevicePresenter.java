/*
 * Validates a device card and then runs a chain of model calls: check the bind state, query the
 * device's abilities and channel count, add the device, and refresh the server device list. The
 * final value is delivered on the Android main thread. On success it stores the card's preview and
 * playback stream settings through DeviceManager, copies the stored channel count back into the
 * card, and hands the card to the view. An UnsupportDeviceException gets its own view, and other
 * errors get only the base observer handling.
 */
package com.taltalia.eye.device.presenter;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.AddDeviceContract;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.exception.UnsupportDeviceException;
import com.taltalia.eye.publico.manager.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class AddDevicePresenter extends BasePresenter<AddDeviceContract.Model, AddDeviceContract.View> implements AddDeviceContract.Presenter{

    public AddDevicePresenter(AddDeviceContract.Model model, AddDeviceContract.View view) {
        super(model, view);
    }

    @Override
    public void addDevice(DeviceCard deviceCard) {
        // A failed check has already shown its message, so no request is started.
        if (!checkDeviceAddInput(deviceCard)) return ;
        getM().queryDevBindState(deviceCard.getuId(),deviceCard.isHsCloudDevice())
                .flatMap(new Function<Integer, ObservableSource<DeviceCard>>() {
                    @Override
                    public ObservableSource<DeviceCard> apply(Integer bindState) throws Exception {
                        //0:未被绑定
                        if (0 == bindState) {
                            // Only bind state 0 continues the chain. Any other value becomes an
                            // error carrying the "bound by others" text, which skips the add and
                            // refresh steps and ends in onCustomError.
                            return getM().queryDevAbilityAndChannelNum(deviceCard);
                        } else {
                            String tipStr = App.getInstance().getString(R.string.sdk_device_bind_by_others);
                            return Observable.error(new Exception(tipStr));
                        }

                    }
                }).flatMap(new Function<DeviceCard, ObservableSource<Boolean>>() {
                    // This card is the one emitted by the ability and channel query, and it
                    // shadows the outer parameter.
                    @Override
                    public ObservableSource<Boolean> apply(DeviceCard deviceCard) throws Exception {
                        return getM().addDevice(deviceCard);
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    // The add result is dropped, so the subscriber receives whatever
                    // queryServerDeviceList emits rather than the add outcome.
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return getM().queryServerDeviceList();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomObserver<Boolean>(this, App.getInstance().getString(R.string.device_add_device_success)) {
            @Override
            public void onCustomNext(Boolean aBoolean) {
                super.onCustomNext(aBoolean);
                // The streams are written only when the refresh emits true. The channel-count copy
                // and the view callback below run in either case.
                if (aBoolean) {
                    //设置预览码流和回放码流
                    DeviceManager.modifyDevPreviewStream(deviceCard.getuId(), deviceCard.getPreviewStream());
                    DeviceManager.modifyDevPlaybackStream(deviceCard.getuId(), deviceCard.getPlaybackStream());
                }
                // The device is looked up again after the refresh. If no device is found, the card
                // keeps the channel count that the ability query set.
                Device device = DeviceManager.getDevice(deviceCard.getuId());
                if (device != null) {
                    deviceCard.setChannelNum(device.getChannelNum());
                }
                if (isViewAttached()) {
                    getV().showAddDeviceSucceedView(deviceCard);
                }
            }

            @Override
            public void onCustomError(Throwable e) {
                super.onCustomError(e);
                // Errors of any other type get only the handling in super.onCustomError.
                if (isViewAttached() && e instanceof UnsupportDeviceException) {
                    getV().showAddUnsupportDeviceView();
                }
            }

        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one message: name,
     * uid, then the auth code for QvCloud cards or the username and password for other cards, and
     * finally a duplicate-uid check. For example, a QvCloud card with a name and uid but an empty
     * auth code stops at device_input_auth_code and never reaches the username check.
     */
    private boolean checkDeviceAddInput(DeviceCard deviceCard) {
        if (TextUtils.isEmpty(deviceCard.getDevName())) {
            getV().showMessage(R.string.input_device_name);
            return false;
        }

        if (TextUtils.isEmpty(deviceCard.getuId())) {
            getV().showMessage(R.string.device_input_cloud_id);
            return false;
        }
        //设备校验
        if (deviceCard.isQvCloudDevice()) {
            if (TextUtils.isEmpty(deviceCard.getOutAuthCode())) {
                getV().showMessage(R.string.device_input_auth_code);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(deviceCard.getUsername())) {
                getV().showMessage(R.string.input_username);
                return false;
            }
            if (TextUtils.isEmpty(deviceCard.getPassword())) {
                getV().showMessage(R.string.input_pwd);
                return false;
            }
        }

        // 设备已存在
        for (Device device : DeviceManager.getDeviceList()) {
            // The uid is known to be non-empty at this point, and it must equal a stored device's
            // uid exactly to count as a duplicate.
            if (deviceCard.getuId().equals(device.getuId())) {
                getV().showMessage(R.string.device_uid_exist_hint);
                return false;
            }
        }
        return true;
    }
}
