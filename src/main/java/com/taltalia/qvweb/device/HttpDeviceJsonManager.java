/*
 * Turns a device's JSON endpoints into RxJava streams that emit app-side entities or status codes.
 * Each public method takes the Observable of DeviceJsonApi that RetrofitUtil returns for the given
 * device. It then flatMaps into one endpoint call whose request body DeviceJsonRequestHelp builds,
 * and flatMaps the response through a check of its body error code. A nonzero code is handed to
 * EmitterUtils.onError with nothing emitted, while zero yields one item followed by completion.
 * Read calls copy the response beans into Qv entity classes, and write calls share
 * getComRespFunction and emit an Integer.
 */
package com.taltalia.qvweb.device;

import com.taltalia.publico.entity.QvDateUtil;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.qvweb.device.api.DeviceJsonApi;
import com.taltalia.qvweb.device.bean.json.respond.CreateUnlockQrCodeInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDeviceHardwareResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDeviceLightInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDevicePIRConfigResp;
import com.taltalia.qvweb.device.bean.json.respond.GetDeviceUnlockQrCodeInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.GetSmartSwitchInfoResp;
import com.taltalia.qvweb.device.bean.json.respond.QvCommonJsonResp;
import com.taltalia.qvweb.device.entity.QvDeviceCreateUnlockQrCodeInfo;
import com.taltalia.qvweb.device.entity.QvDeviceCreateUnlockQrCodeInfoResp;
import com.taltalia.qvweb.device.entity.QvDeviceHardwareInfo;
import com.taltalia.qvweb.device.entity.QvDeviceLightInfo;
import com.taltalia.qvweb.device.entity.QvDeviceModifyRoomLightName;
import com.taltalia.qvweb.device.entity.QvDeviceModifyRoomName;
import com.taltalia.qvweb.device.entity.QvDeviceModifySmartSwitchName;
import com.taltalia.qvweb.device.entity.QvDeviceModifyUnlockQrCodeName;
import com.taltalia.qvweb.device.entity.QvDevicePIRConfigInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchControl;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields, so the one shared instance keeps no state between calls.
 */
public class HttpDeviceJsonManager {

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private HttpDeviceJsonManager() {

    }

    /**
     * Lazy-holder idiom: the JVM initializes this nested class, and with it the instance, only
     * when getInstance first reads it. Class initialization runs once, so every caller gets the
     * same object without explicit locking.
     */
    private static class SingletonHolder {
        private static final HttpDeviceJsonManager instance = new HttpDeviceJsonManager();
    }

    /**
     * Returns the single instance created by SingletonHolder; repeated calls return the same
     * reference.
     */
    public static HttpDeviceJsonManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取硬件信息
     *
     * @param device
     * @return
     */
    public Observable<QvDeviceHardwareInfo> getHardwareInfo(QvDevice device) {
        // Chain shape shared by every public method. The Observable from RetrofitUtil yields the
        // API for this device, the first flatMap issues the hardware request, and the second
        // converts the response into one QvDeviceHardwareInfo or an error.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<GetDeviceHardwareResp>>() {
                    @Override
                    public Observable<GetDeviceHardwareResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        // The request body is built here, when the API source emits, not when
                        // getHardwareInfo is called, so it reflects the device object's state at
                        // that moment.
                        return deviceJsonApi.getHardwareInfo(DeviceJsonRequestHelp.getHardware(device));
                    }
                }).flatMap(new Function<GetDeviceHardwareResp, ObservableSource<QvDeviceHardwareInfo>>() {
                    @Override
                    public Observable<QvDeviceHardwareInfo> apply(GetDeviceHardwareResp getDeviceHardwareResp) throws Exception {
                        // Observable.create defers the mapping to subscription time. Any exception
                        // thrown inside subscribe, such as a NullPointerException from a missing
                        // body or content, reaches the subscriber as onError rather than the
                        // caller.
                        return Observable.create(new ObservableOnSubscribe<QvDeviceHardwareInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<QvDeviceHardwareInfo> emitter) throws Exception {
                                // Zero is the only success code; for any other value the code goes
                                // to EmitterUtils.onError and no entity is built or emitted.
                                if (getDeviceHardwareResp.getBody().getError() != 0) {
                                    EmitterUtils.onError(emitter, getDeviceHardwareResp.getBody().getError());
                                } else {
                                    QvDeviceHardwareInfo deviceHardwareInfo = new QvDeviceHardwareInfo();
                                    GetDeviceHardwareResp.BodyBean.ContentBean contentBean = getDeviceHardwareResp.getBody().getContent();
                                    // The battery value is copied unchanged from the response
                                    // field batQuantity into batQuality.
                                    deviceHardwareInfo.setBatQuality(contentBean.getBatQuantity());
                                    // The raw value is scaled down by ten, and dividing by the
                                    // double 10d keeps the fraction: a raw 253 becomes 25.3, and a
                                    // raw -15 becomes -1.5.
                                    deviceHardwareInfo.setVoltmeterTemp(contentBean.getVoltameterTemp() / 10d);
                                    deviceHardwareInfo.setChargeStatus(contentBean.getChargeStatus());
                                    // Sources 0 to 3 pass through unchanged, and any other value,
                                    // for example 7 or a negative number, collapses to -1.
                                    // Consumers therefore only see -1, 0, 1, 2 or 3.
                                    switch (contentBean.getChargeSource()) {
                                        case 0:
                                            deviceHardwareInfo.setChargeSource(0);
                                            break;
                                        case 1:
                                            deviceHardwareInfo.setChargeSource(1);
                                            break;
                                        case 2:
                                            deviceHardwareInfo.setChargeSource(2);
                                            break;
                                        case 3:
                                            deviceHardwareInfo.setChargeSource(3);
                                            break;
                                        default:
                                            deviceHardwareInfo.setChargeSource(-1);
                                            break;
                                    }
                                    // This switch replaces the value set a few lines above: only a
                                    // raw 1 stays 1, and every other status, such as 2 or -1, is
                                    // stored as 0.
                                    switch (contentBean.getChargeStatus()) {
                                        case 1:
                                            deviceHardwareInfo.setChargeStatus(1);
                                            break;
                                        default:
                                            deviceHardwareInfo.setChargeStatus(0);
                                            break;
                                    }
                                    // Emits one entity and then completes, so a subscriber's
                                    // onNext runs at most once per subscription.
                                    emitter.onNext(deviceHardwareInfo);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 获取 PIR 信息
     *
     * @param device
     * @return
     */
    public Observable<QvDevicePIRConfigInfo> getPIRConfig(QvDevice device) {
        // Same three-stage chain as getHardwareInfo, ending in one QvDevicePIRConfigInfo. The PIR
        // request is built by DeviceJsonRequestHelp.getPIRConfig when the API source emits.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<GetDevicePIRConfigResp>>() {
                    @Override
                    public Observable<GetDevicePIRConfigResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.getPIRConfig(DeviceJsonRequestHelp.getPIRConfig(device));
                    }
                }).flatMap(new Function<GetDevicePIRConfigResp, ObservableSource<QvDevicePIRConfigInfo>>() {
                    @Override
                    public Observable<QvDevicePIRConfigInfo> apply(GetDevicePIRConfigResp resp) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<QvDevicePIRConfigInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<QvDevicePIRConfigInfo> emitter) throws Exception {
                                // A nonzero error skips all parsing below and goes straight to
                                // EmitterUtils.onError.
                                if (resp.getBody().getError() != 0) {
                                    EmitterUtils.onError(emitter, resp.getBody().getError());
                                } else {
                                    GetDevicePIRConfigResp.BodyBean.ContentBean contentBean = resp.getBody().getContent();
                                    // The flags use strict equality with 1, so enabled or
                                    // linkRecord values of 0, 2 or -1 all become false.
                                    // Sensitivity is passed through without a range check.
                                    QvDevicePIRConfigInfo pirConfigInfo = new QvDevicePIRConfigInfo(
                                            contentBean.getEnabled() == 1,
                                            contentBean.getSensitivity(),
                                            contentBean.getLinkRecord() == 1
                                    );
                                    // With no schedule array the schedule list is never set,
                                    // leaving whatever the entity holds by default. An empty array
                                    // sets an empty list.
                                    if (contentBean.getSchedule() != null) {
                                        List<QvDevicePIRConfigInfo.Schedule> scheduleList = new ArrayList<>();
                                        for (GetDevicePIRConfigResp.BodyBean.ContentBean.ScheduleBean scheduleBean : contentBean.getSchedule()) {
                                            // Only the first time entry of each day is read and
                                            // any further entries are ignored. A day with an empty
                                            // time list makes get(0) throw, which
                                            // Observable.create routes to onError.
                                            GetDevicePIRConfigResp.BodyBean.ContentBean.ScheduleBean.TimeBean timeBean = scheduleBean.getTime().get(0);
                                            QvDevicePIRConfigInfo.Schedule schedule = new QvDevicePIRConfigInfo.Schedule();
                                            // Unlike the top-level flags, any positive enabled
                                            // value counts as on here: 1 and 2 both give true,
                                            // while 0 and negatives give false.
                                            schedule.setEnable(timeBean.getEnabled() > 0);
                                            schedule.setStart(timeBean.getStart());
                                            schedule.setEnd(timeBean.getEnd());
                                            // Day names map to 0 for monday through 6 for sunday.
                                            // The match is exact and case-sensitive, so "Monday"
                                            // or an unknown name yields -1, and a null week makes
                                            // the string switch throw.
                                            switch (scheduleBean.getWeek()) {
                                                case "monday":
                                                    schedule.setWeek(0);
                                                    break;
                                                case "tuesday":
                                                    schedule.setWeek(1);
                                                    break;
                                                case "wednesday":
                                                    schedule.setWeek(2);
                                                    break;
                                                case "thursday":
                                                    schedule.setWeek(3);
                                                    break;
                                                case "friday":
                                                    schedule.setWeek(4);
                                                    break;
                                                case "saturday":
                                                    schedule.setWeek(5);
                                                    break;
                                                case "sunday":
                                                    schedule.setWeek(6);
                                                    break;
                                                default:
                                                    schedule.setWeek(-1);
                                                    break;
                                            }
                                            // Entries keep the response order, and days are not
                                            // sorted or de-duplicated. Two "monday" entries give
                                            // two schedules with week 0.
                                            scheduleList.add(schedule);
                                        }
                                        pirConfigInfo.setScheduleList(scheduleList);
                                    }
                                    // Emitted only after the full list is built and attached, so
                                    // subscribers never see a half-filled schedule list.
                                    emitter.onNext(pirConfigInfo);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 设置 PIR 信息
     *
     * @param device
     * @param config
     * @return
     */
    public Observable<Integer> setPIRConfig(QvDevice device, QvDevicePIRConfigInfo config) {
        // The caller's config is turned into a request body by DeviceJsonRequestHelp when the API
        // source emits. The response only signals success, so the returned stream emits 0 or fails
        // with the device's error code via getComRespFunction.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.setPIRConfig(DeviceJsonRequestHelp.setPIRConfigRequest(device, config));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 获取开锁二维码信息
     *
     * @param device
     * @return
     */
    public Observable<QvDeviceUnlockQrCodeInfo> getUnlockQrCodeInfo(QvDevice device) {
        // Reads every unlock QR code on the device into one QvDeviceUnlockQrCodeInfo, nesting
        // code, channel and lock in the same order as the response.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<GetDeviceUnlockQrCodeInfoResp>>() {
                    @Override
                    public Observable<GetDeviceUnlockQrCodeInfoResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.getUnlockQrCodeInfo(DeviceJsonRequestHelp.getUnlockQrCode(device));
                    }
                }).flatMap(new Function<GetDeviceUnlockQrCodeInfoResp, ObservableSource<QvDeviceUnlockQrCodeInfo>>() {
                    @Override
                    public Observable<QvDeviceUnlockQrCodeInfo> apply(GetDeviceUnlockQrCodeInfoResp resp) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<QvDeviceUnlockQrCodeInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<QvDeviceUnlockQrCodeInfo> emitter) throws Exception {
                                // Error codes are checked before the content is touched, so a
                                // failed response never reaches the nested loops below.
                                if (resp.getBody().getError() != 0) {
                                    EmitterUtils.onError(emitter, resp.getBody().getError());
                                } else {
                                    QvDeviceUnlockQrCodeInfo qvDeviceUnlockQrCodeInfo = new QvDeviceUnlockQrCodeInfo();
                                    // The URL is stored once for the whole result, not per code.
                                    qvDeviceUnlockQrCodeInfo.setUrl(resp.getBody().getContent().getUrl());
                                    // Builds one QrCode per response entry. The qrcodes, channels
                                    // and locks arrays must be present, since iterating a null
                                    // list throws and ends the stream in onError.
                                    for (GetDeviceUnlockQrCodeInfoResp.BodyBean.ContentBean.QrcodesBean qrcodesBean : resp.getBody().getContent().getQrcodes()) {
                                        QvDeviceUnlockQrCodeInfo.QrCode qrCode = new QvDeviceUnlockQrCodeInfo.QrCode();
                                        qrCode.setQrCodeName(qrcodesBean.getName());
                                        for (GetDeviceUnlockQrCodeInfoResp.BodyBean.ContentBean.QrcodesBean.ChannelsBean channelsBean : qrcodesBean.getChannels()) {
                                            QvDeviceUnlockQrCodeInfo.Channel channel = new QvDeviceUnlockQrCodeInfo.Channel();
                                            channel.setChannelNum(channelsBean.getNumber());
                                            channel.setChannelName(channelsBean.getName());
                                            // Each lock is appended to the list returned by the
                                            // channel's getLockList, and each channel to its
                                            // code's channel list, so those getters must return
                                            // lists that accept additions.
                                            for (GetDeviceUnlockQrCodeInfoResp.BodyBean.ContentBean.QrcodesBean.ChannelsBean.LocksBean locksBean : channelsBean.getLocks()) {
                                                QvDeviceUnlockQrCodeInfo.Lock lock = new QvDeviceUnlockQrCodeInfo.Lock();
                                                lock.setLockNum(locksBean.getNumber());
                                                lock.setLockDescribe(locksBean.getName());
                                                // usenum from the response is stored as the lock's
                                                // numbers value without conversion.
                                                lock.setNumbers(locksBean.getUsenum());
                                                channel.getLockList().add(lock);
                                            }
                                            qrCode.getChannelList().add(channel);
                                        }
                                        // Start time and times are stored before validity is
                                        // worked out, because the fallback branch below reads them
                                        // back through the QrCode getters.
                                        qrCode.setStartTime(qrcodesBean.getStarttime());
                                        qrCode.setTimes(qrcodesBean.getTimes());
                                        // When the response gives remainperiod it wins and is
                                        // truncated to an int by intValue. Only when it is absent
                                        // is the remaining time computed locally.
                                        if (qrcodesBean.getRemainperiod() != null) {
                                            qrCode.setValidTime(qrcodesBean.getRemainperiod().intValue());
                                        } else {
                                            // Fallback: start time from QvDateUtil, plus times
                                            // minutes in milliseconds, minus the current clock,
                                            // divided into minutes, plus one. With times 30 and
                                            // now 10 minutes 20 seconds after the start, 1,800,000
                                            // minus 620,000 leaves 1,180,000 ms. In whole-number
                                            // arithmetic that is 19 minutes, giving 20. Nothing
                                            // clamps the result, so it falls to zero or below
                                            // after expiry.
                                            qrCode.setValidTime((QvDateUtil.getStringToUtcDate(qrCode.getStartTime()) +
                                                    qrCode.getTimes() * 60 * 1000 - System.currentTimeMillis()) / (60 * 1000) + 1);
                                        }
                                        // The QR payload string is copied through unchanged.
                                        qrCode.setQrCodeInfo(qrcodesBean.getQrcodeinfo());
                                        // Codes are appended in response order, and each is added
                                        // only after its channels and validity are filled in.
                                        qvDeviceUnlockQrCodeInfo.getQrCodeList().add(qrCode);
                                    }
                                    emitter.onNext(qvDeviceUnlockQrCodeInfo);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 创建开锁二维码信息
     *
     * @param device
     * @param info
     * @return
     */
    public Observable<QvDeviceCreateUnlockQrCodeInfoResp> createUnlockQrCodeInfo(QvDevice device,
                                                                                 QvDeviceCreateUnlockQrCodeInfo info) {
        // Sends the caller's create request and returns the new code and its URL as one
        // QvDeviceCreateUnlockQrCodeInfoResp.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<CreateUnlockQrCodeInfoResp>>() {
                    @Override
                    public Observable<CreateUnlockQrCodeInfoResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        // The endpoint method on DeviceJsonApi is SetUnlockQrCodeInfo. The request
                        // body is built from device and info at emission time.
                        return deviceJsonApi.SetUnlockQrCodeInfo(DeviceJsonRequestHelp.setUnlockQrCodeInfoRequest(device, info));
                    }
                }).flatMap(new Function<CreateUnlockQrCodeInfoResp, ObservableSource<QvDeviceCreateUnlockQrCodeInfoResp>>() {
                    @Override
                    public Observable<QvDeviceCreateUnlockQrCodeInfoResp> apply(CreateUnlockQrCodeInfoResp resp) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<QvDeviceCreateUnlockQrCodeInfoResp>() {
                            @Override
                            public void subscribe(ObservableEmitter<QvDeviceCreateUnlockQrCodeInfoResp> emitter) throws Exception {
                                if (resp.getBody().getError() != 0) {
                                    EmitterUtils.onError(emitter, resp.getBody().getError());
                                } else {
                                    QvDeviceCreateUnlockQrCodeInfoResp qvDeviceCreateUnlockQrCodeInfoResp = new QvDeviceCreateUnlockQrCodeInfoResp();
                                    // newqrcode from the response becomes the entity's qrCodeInfo,
                                    // and url is copied alongside it; no other content fields are
                                    // read.
                                    qvDeviceCreateUnlockQrCodeInfoResp.setQrCodeInfo(resp.getBody().getContent().getNewqrcode());
                                    qvDeviceCreateUnlockQrCodeInfoResp.setUrl(resp.getBody().getContent().getUrl());
                                    emitter.onNext(qvDeviceCreateUnlockQrCodeInfoResp);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 修改开锁二维码名称
     *
     * @param device
     * @param modify
     * @return
     */
    public Observable<Integer> modifyUnlockQrCodeName(QvDevice device, QvDeviceModifyUnlockQrCodeName modify) {
        // Renames a code through the shared write pattern. The request is built from modify and
        // sent to the endpoint; the stream emits 0 on success or routes the nonzero error code to
        // onError.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.modifyUnlockQrCodeName(DeviceJsonRequestHelp.setModifyUnlockQrCodeNameRequest(device, modify));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 删除开锁二维码
     *
     * @param device
     * @param qrCodes
     * @return
     */
    public Observable<Integer> deleteUnlockQrCodes(QvDevice device, List<String> qrCodes) {
        // The list of code strings is handed to DeviceJsonRequestHelp as given; empty or duplicate
        // entries are not filtered here.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.deleteUnlockQrCodes(DeviceJsonRequestHelp.setDeleteUnlockQrCodesRequest(device, qrCodes));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 呼叫电梯
     *
     * @param device
     * @param elevator
     * @return
     */
    public Observable<Integer> callElevator(QvDevice device, int elevator) {
        // The elevator number goes to the request builder unchanged with no range check. The
        // stream emits 0 once the device reports success.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.callElevator(DeviceJsonRequestHelp.setCallElevatorRequest(device, elevator));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 设置灯光状态
     *
     * @param device
     * @param mode
     * @return
     */
    public Observable<Integer> setLightStatus(QvDevice device, int mode) {
        // mode is passed through unchecked. Success emits 0, and a nonzero device error goes to
        // onError.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.setLightStatus(DeviceJsonRequestHelp.setSetLightStatusRequest(device, mode));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 设置警报状态
     *
     * @param device
     * @param mode
     * @param password
     * @return
     */
    public Observable<Integer> setAlarmStatus(QvDevice device, int mode, String password) {
        // Mode and password both go unchanged into the request; the password is neither checked
        // nor altered in this class.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.setAlarmStatus(DeviceJsonRequestHelp.setSetAlarmStatusRequest(device, mode, password));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 获取照明灯信息
     *
     * @param device
     * @return
     */
    public Observable<QvDeviceLightInfo> getDeviceLightInfo(QvDevice device) {
        // Reads the rooms and their lights into one QvDeviceLightInfo, keeping the response order
        // at both levels.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<GetDeviceLightInfoResp>>() {
                    @Override
                    public Observable<GetDeviceLightInfoResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.getDeviceLightInfo(DeviceJsonRequestHelp.getDeviceLightInfo(device));
                    }
                }).flatMap(new Function<GetDeviceLightInfoResp, ObservableSource<QvDeviceLightInfo>>() {
                    @Override
                    public Observable<QvDeviceLightInfo> apply(GetDeviceLightInfoResp resp) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<QvDeviceLightInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<QvDeviceLightInfo> emitter) throws Exception {
                                if (resp.getBody().getError() != 0) {
                                    EmitterUtils.onError(emitter, resp.getBody().getError());
                                } else {
                                    QvDeviceLightInfo qvDeviceLightInfo = new QvDeviceLightInfo();
                                    // The room array must be present. Each room entity is filled
                                    // with its lights before being appended, so the result never
                                    // holds a partly built room.
                                    for (GetDeviceLightInfoResp.BodyBean.ContentBean.RoomBean room : resp.getBody().getContent().getRoom()) {
                                        QvDeviceLightInfo.Room qvDeviceRoom = new QvDeviceLightInfo.Room();
                                        qvDeviceRoom.setNumber(room.getNumber());
                                        qvDeviceRoom.setName(room.getName());
                                        for (GetDeviceLightInfoResp.BodyBean.ContentBean.RoomBean.LightsBean lightsBean : room.getLights()) {
                                            QvDeviceLightInfo.Light light = new QvDeviceLightInfo.Light();
                                            light.setNumber(lightsBean.getNumber());
                                            light.setName(lightsBean.getName());
                                            // Status and brightness are copied as raw values with
                                            // no range check or conversion, unlike the boolean
                                            // conversions used for smart switches.
                                            light.setStatus(lightsBean.getStatus());
                                            light.setBrightness(lightsBean.getBrightness());
                                            qvDeviceRoom.getLightList().add(light);
                                        }
                                        qvDeviceLightInfo.getRoomList().add(qvDeviceRoom);
                                    }
                                    emitter.onNext(qvDeviceLightInfo);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 修改设备房间名称
     *
     * @param device
     * @param modify
     * @return
     */
    public Observable<Integer> modifyDeviceRoomName(QvDevice device, List<QvDeviceModifyRoomName> modify) {
        // The whole list of room renames goes in one request, so one response code covers every
        // entry in it.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.modifyDeviceRoomName(DeviceJsonRequestHelp.setModifyDeviceRoomNameRequest(device, modify));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 修改设备房间照明名称
     *
     * @param device
     * @param modify
     * @return
     */
    public Observable<Integer> modifyDeviceRoomLightName(QvDevice device, List<QvDeviceModifyRoomLightName> modify) {
        // Light renames use the same single-request pattern: one response code covers the whole
        // list, and 0 is emitted on success.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.modifyDeviceRoomLightName(DeviceJsonRequestHelp.setModifyDeviceRoomLightNameRequest(device, modify));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 设置红外灯光
     *
     * @param device
     * @param mode
     * @return
     */
    public Observable<Integer> setInfraredLight(QvDevice device, int mode) {
        // Passes mode unchanged to DeviceJsonRequestHelp.setInfraredLight and reports the result
        // through getComRespFunction.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.setInfraredLight(DeviceJsonRequestHelp.setInfraredLight(device, mode));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 获取智能开关信息
     *
     * @param device
     * @return
     */
    public Observable<QvDeviceSmartSwitchInfo> getDeviceSmartSwitchInfo(QvDevice device) {
        // Reads rooms, switches and switch channels, three levels deep and in response order, into
        // one QvDeviceSmartSwitchInfo.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<GetSmartSwitchInfoResp>>() {
                    @Override
                    public Observable<GetSmartSwitchInfoResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.getDeviceSmartSwitchInfo(DeviceJsonRequestHelp.getDeviceSmartSwitchInfo(device));
                    }
                }).flatMap(new Function<GetSmartSwitchInfoResp, ObservableSource<QvDeviceSmartSwitchInfo>>() {
                    @Override
                    public Observable<QvDeviceSmartSwitchInfo> apply(GetSmartSwitchInfoResp resp) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<QvDeviceSmartSwitchInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<QvDeviceSmartSwitchInfo> emitter) throws Exception {
                                if (resp.getBody().getError() != 0) {
                                    EmitterUtils.onError(emitter, resp.getBody().getError());
                                } else {
                                    QvDeviceSmartSwitchInfo qvDeviceSmartSwitchInfo = new QvDeviceSmartSwitchInfo();
                                    // The room, switchs and switchchn arrays must all be present;
                                    // a null one makes its loop throw and the stream ends in
                                    // onError.
                                    for (GetSmartSwitchInfoResp.BodyBean.ContentBean.RoomBean room : resp.getBody().getContent().getRoom()) {
                                        QvDeviceSmartSwitchInfo.Room qvDeviceRoom = new QvDeviceSmartSwitchInfo.Room();
                                        qvDeviceRoom.setNumber(room.getNumber());
                                        qvDeviceRoom.setName(room.getName());
                                        for (GetSmartSwitchInfoResp.BodyBean.ContentBean.RoomBean.SwitchsBean switchsBean : room.getSwitchs()) {
                                            QvDeviceSmartSwitchInfo.Switch switchBean = new QvDeviceSmartSwitchInfo.Switch();
                                            switchBean.setNumber(switchsBean.getNumber());
                                            switchBean.setName(switchsBean.getName());
                                            // Any nonzero online value means online: 1 and 2 both
                                            // give true, and only 0 gives false.
                                            switchBean.setOnline(switchsBean.getOnline() != 0);
                                            // The reported channel total is stored as given and is
                                            // not compared with the number of channel entries
                                            // actually listed.
                                            switchBean.setSwitchChannelTotal(switchsBean.getSwitchchntotal());
                                            for (GetSmartSwitchInfoResp.BodyBean.ContentBean.RoomBean.SwitchsBean.SwitchchnBean switchchnBean :
                                                    switchsBean.getSwitchchn()) {
                                                QvDeviceSmartSwitchInfo.SwitchChannel switchChannel = new QvDeviceSmartSwitchInfo.SwitchChannel();
                                                switchChannel.setName(switchchnBean.getName());
                                                switchChannel.setNumber(switchchnBean.getNumber());
                                                // Channel state follows the same rule: nonzero is
                                                // on, and 0 is off.
                                                switchChannel.setState(switchchnBean.getState()!=0);
                                                switchBean.getSwitchChannelList().add(switchChannel);
                                            }
                                            qvDeviceRoom.getSwitchList().add(switchBean);
                                        }
                                        qvDeviceSmartSwitchInfo.getRoomList().add(qvDeviceRoom);
                                    }
                                    emitter.onNext(qvDeviceSmartSwitchInfo);
                                    emitter.onComplete();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 修改设备智能开关名称
     *
     * @param device
     * @param smartSwitchInfo
     * @return
     */
    public Observable<Integer> modifySmartSwitchName(QvDevice device, QvDeviceModifySmartSwitchName smartSwitchInfo) {
        // Sends the rename described by smartSwitchInfo and emits 0 on success, or passes the
        // device's nonzero code to onError.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.modifySmartSwitchName(DeviceJsonRequestHelp.modifySmartSwitchName(device, smartSwitchInfo));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 控制智能开关通道
     *
     * @param device
     * @param smartSwitchControl
     * @return
     */
    public Observable<Integer> smartSwitchControl(QvDevice device, QvDeviceSmartSwitchControl smartSwitchControl) {
        // The control object becomes a request when the API source emits. The stream carries only
        // success or failure, not the new channel state, which getDeviceSmartSwitchInfo has to
        // read again.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.smartSwitchControl(DeviceJsonRequestHelp.smartSwitchControl(device, smartSwitchControl));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 添加智能开关
     *
     * @param device
     * @param roomNumber
     * @return
     */
    public Observable<Integer> addSmartSwitch(QvDevice device, int roomNumber) {
        // Only the room number is sent, and the result carries no switch number, just 0 on
        // success.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.addSmartSwitch(DeviceJsonRequestHelp.addSmartSwitch(device, roomNumber));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 删除智能开关
     *
     * @param device
     * @param roomNumber
     * @param switchNumber
     * @return
     */
    public Observable<Integer> deleteSmartSwitch(QvDevice device, int roomNumber, int switchNumber) {
        // Room and switch numbers are passed through as given. A success code of 0 is emitted once
        // the device accepts the request.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.deleteSmartSwitch(DeviceJsonRequestHelp.deleteSmartSwitch(device, roomNumber, switchNumber));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * 新增或删除房间
     *
     * @param device
     * @param mode
     * @param roomName
     * @param roomNumber
     * @return
     */
    public Observable<Integer> addOrDeleteRoom(QvDevice device, boolean mode, String roomName,
                                               int roomNumber) {
        // mode, roomName and roomNumber go unchanged to DeviceJsonRequestHelp.addOrDeleteRoom,
        // which shapes the request from them; this method only reports the result.
        return RetrofitUtil.getDeviceJsonApi(device)
                .flatMap(new Function<DeviceJsonApi, Observable<QvCommonJsonResp>>() {
                    @Override
                    public Observable<QvCommonJsonResp> apply(DeviceJsonApi deviceJsonApi) throws Exception {
                        return deviceJsonApi.addOrDeleteRoom(DeviceJsonRequestHelp.addOrDeleteRoom(device, mode, roomName, roomNumber));
                    }
                }).flatMap(getComRespFunction());
    }

    /**
     * Shared response mapper for every write call in this class. It returns a new stateless
     * Function on each call, so callers may reuse or discard it freely.
     */
    public Function<QvCommonJsonResp, ObservableSource<Integer>> getComRespFunction() {
        return new Function<QvCommonJsonResp, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(QvCommonJsonResp comRes) throws Exception {
                // Wrapping the check in Observable.create makes a missing body throw inside
                // subscribe, which reaches the subscriber as onError.
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // Any nonzero code, positive or negative, counts as failure and is handed
                        // to EmitterUtils.onError with nothing emitted.
                        if (comRes.getBody().getError() != 0) {
                            EmitterUtils.onError(emitter, comRes.getBody().getError());
                        } else {
                            // This branch runs only when the code is 0, so the emitted Integer is
                            // always 0 and serves only as a success signal.
                            emitter.onNext(comRes.getBody().getError());
                            emitter.onComplete();
                        }
                    }
                });
            }
        };
    }

}
