/*
 * Searches the local network for devices by running two SDK searches: one through QvOpenSDK and
 * one through the SDKVariates compat manager. Each search wraps its callback in an Observable that
 * emits exactly one list and then completes. Found QvDevice entries are converted to Device
 * objects tagged cloud type 1 or 2 and filtered by OEM id. zip pairs the two lists into one, which
 * reaches the listener on the main thread.
 */
package com.taltalia.eye.device.model;

import android.text.TextUtils;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.SearchOnlineDevContract;
import com.taltalia.eye.publico.common.AppConfig;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchOnlineDevModel extends BaseModel implements SearchOnlineDevContract.Model {
    private List<Device> mList = new ArrayList<>();

    @Override
    public void searchLanOnlineDevice(final LoadListener<List<Device>, Integer> listener) {

        // zip waits for one list from each search. A source that gets a non-zero code emits
        // an empty list, so zip still emits and the listener is called.
        Observable.zip(getQvLanOnlineDevList(), getHsLanOnlineDevList(),
                new BiFunction<List<Device>, List<Device>, List<Device>>() {
                    @Override
                    public List<Device> apply(List<Device> qvList, List<Device> hsList) throws Exception {
                        // Devices from the first search come before those from the second. Nothing
                        // removes duplicates, so a device found by both searches appears twice.
                        List<Device> list = new ArrayList<>();
                        list.addAll(qvList);
                        list.addAll(hsList);
                        return list;
                    }
                })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<Device>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Device> s) {
                // Called once per search, with the merged list, which may be empty.
                listener.onSuccess(s);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     *
     *@desc 获取QV云局域网设备
     */
    private Observable<List<Device>> getQvLanOnlineDevList() {
        return Observable.create(new ObservableOnSubscribe<List<Device>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Device>> e) throws Exception {
                // The callback can arrive on any SDK thread; the main-thread switch happens later,
                // in searchLanOnlineDevice.
                QvOpenSDK.getInstance().getLanOnlineDevice(new com.taltalia.publico.common.LoadListener<List<QvDevice>>() {
                    @Override
                    public void onResult(QvResult<List<QvDevice>> qvResult) {
                        // Only code 0 emits found devices; other codes emit an empty list. Every
                        // device from this search is marked cloud type 1.
                        List<Device> list = new ArrayList<>();
                        if (0 == qvResult.getCode()) {
                            List<QvDevice> qvDeviceList = qvResult.getResult();
                            for (int i = 0; i < qvDeviceList.size(); i++) {
                                QvDevice qvDevice = qvDeviceList.get(i);
                                Device device = new Device();
                                device.setCloudType(1);
                                device.setuId(qvDevice.getUmid());
                                device.setDevName(qvDevice.getDevName());
                                device.setIp(qvDevice.getIp());
                                LogUtil.e("局域网内搜索(uid)=====>", qvDevice.getUmid());
                                LogUtil.e("局域网内搜索(oemid)=====>", qvDevice.getOemid());
                                LogUtil.e("局域网内搜索(devName)=====>", qvDevice.getDevName());
                                // A device is kept if its OEM id equals "C0000", or if a non-null
                                // id is a substring of "C0102". For example, "C0102" and "C01"
                                // pass, a null id fails, and so does "C0200".
                                if ("C0000".equals(qvDevice.getOemid()) || (qvDevice.getOemid() != null && "C0102".contains(qvDevice.getOemid()))) {
                                    list.add(device);
                                }

                            }
                        }
                        // The list is emitted even when empty. Without an emission, zip would
                        // never produce a result for this search pair.
                        e.onNext(list);
                        e.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     *
     *@desc 获取HS云局域网设备
     */
    private Observable<List<Device>> getHsLanOnlineDevList() {
        return Observable.create(new ObservableOnSubscribe<List<Device>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Device>> e) throws Exception {
                // Same structure as the search above, but run through the compat manager, with OEM
                // filtering done by checkHsDevOemId.
                SDKVariates.getCompatManager().getLanOnlineDeviceList(new com.taltalia.publico.common.LoadListener<List<QvDevice>>() {
                    @Override
                    public void onResult(QvResult<List<QvDevice>> qvResult) {
                        // Only code 0 emits found devices; other codes emit an empty list. Devices
                        // are marked cloud type 2 and keep their username and channel count.
                        List<Device> list = new ArrayList<>();
                        if (0 == qvResult.getCode()) {
                            List<QvDevice> listQvDevices = qvResult.getResult();
                            for (int i = 0; i < listQvDevices.size(); i++) {
                                QvDevice qvDevice = listQvDevices.get(i);
                                Device upExhibitDevice = new Device();
                                upExhibitDevice.setCloudType(2);
                                upExhibitDevice.setuId(qvDevice.getUmid());
                                upExhibitDevice.setIp(qvDevice.getIp());
                                upExhibitDevice.setDevUserName(qvDevice.getUsername());
                                upExhibitDevice.setChannelNum(qvDevice.getChannelNum());
                                upExhibitDevice.setDevName(qvDevice.getDevName());
                                upExhibitDevice.setIp(qvDevice.getIp());
                                // OemId过滤
                                if (checkHsDevOemId(qvDevice.getOemid())) {
                                    list.add(upExhibitDevice);
                                }
                            }
                        }
                        // As in the first search, an emission always happens so that zip can
                        // complete the pair.
                        e.onNext(list);
                        e.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The checks run in order. First, a config list that is exactly one "C0000" entry accepts
     * every device. Next, a null or empty device id is accepted, then an id of "C0000". Anything
     * else must appear in HS_OEM_ID_LIST. For example, with a list of "C0102" and "C0200", an id
     * of "C0200" passes and "C0300" fails.
     */
    private boolean checkHsDevOemId(String deviceOemId) {
        if ((AppConfig.HS_OEM_ID_LIST.length == 1 && "C0000".equals(AppConfig.HS_OEM_ID_LIST[0]))) {
            return true;
        } else if (TextUtils.isEmpty(deviceOemId)) {
            return true;
        } else if (deviceOemId.equals("C0000")) {
            return true;
        } else {
            return isHave(AppConfig.HS_OEM_ID_LIST, deviceOemId);
        }
    }

    private boolean isHave(String[] strs, String str) {
        // Uses exact equality through List.contains, unlike the substring test in the first
        // search.
        return Arrays.asList(strs).contains(str);
    }
}
