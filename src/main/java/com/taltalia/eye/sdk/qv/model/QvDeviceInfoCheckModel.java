/*
 * Checks whether a device's dynamic password has expired and fetches a fresh one if so, emitting
 * exactly one QvResult and then completing. Expired devices go through QvUserAuthCore's callback.
 * A fetched password is saved via DeviceManager and emitted with code 0. A failed fetch emits only
 * the error code, and an unexpired password emits code 0 with an empty string. Work is subscribed
 * on the io scheduler, so the date parse and the request start off the caller's thread.
 */
package com.taltalia.eye.sdk.qv.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.sdk.qv.contract.QvDeviceInfoCheckContract;
import com.taltalia.publico.entity.QvDateUtil;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class QvDeviceInfoCheckModel extends BaseModel implements QvDeviceInfoCheckContract.Model {

    @Override
    public Observable<QvResult<String>> checkDeviceDynamicPassword(final QvDevice qvDevice) {
        return Observable.create(new ObservableOnSubscribe<QvResult<String>>() {
            @Override
            public void subscribe(ObservableEmitter<QvResult<String>> emitter) throws Exception {
                // An expiry at or before the current time counts as expired. For example, an
                // expiry equal to the current millis gives a difference of 0, which triggers a
                // refresh.
                boolean isOutPasswordExpired = QvDateUtil.getStringToUtcDate(qvDevice.getPwdExpiredTime()) - System.currentTimeMillis() <= 0;
                if (isOutPasswordExpired) {
                    QvUserAuthCore.getInstance().getDevDynamicPwd(qvDevice, new QvUserAuthCore.DevDynamicPwdGetCallBack() {
                        @Override
                        public void onResult(QvDevice qvDevice) {
                            // The new password is stored before onNext, so subscribers reacting to
                            // the emission see the updated device record.
                            DeviceManager.updateDeviceDynamicPwd(qvDevice);
                            emitter.onNext(new QvResult<>(0, qvDevice.getPassword()));
                            emitter.onComplete();
                        }
                        @Override
                        public void onFail(int result) {
                            emitter.onNext(new QvResult<>(result));
                            emitter.onComplete();
                        }
                    });
                } else {
                    // Code 0 with an empty value means the stored password is still current and
                    // nothing was fetched, which callers must tell apart from a newly fetched
                    // password.
                    emitter.onNext(new QvResult<>(0, ""));
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
