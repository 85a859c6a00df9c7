/*
 * Maps a device's type string, or failing that its ability data, to a model, protocol type and
 * category. It also turns two kinds of server response about a device's channels, locks,
 * elevators, alarms and smart switches into QvDeviceAttachmentInfo objects. The single shared
 * instance, reached through getInstance, holds three type-to-category tables, the default values
 * that getDeviceModel starts from, and a set of players that updateDeviceInfo notifies by serial
 * number. isFilterDevice decides from the account OEM id and a protocol flag whether a device is
 * hidden, and caches part of that decision in a shared static field. Two more methods write a
 * device's username and password to a JSON string and read them back.
 */
package com.taltalia.publico.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceAbility;
import com.taltalia.qvweb.device.bean.respond.GetDeviceAttachmentResp;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.userauth.bean.json.response.GetSubDeviceListResp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备类型帮助类(设备相关接口内部流转类)
 */
public class QvDeviceHelper {
    /**
     * Types found in this table get model 2 from getDeviceModel. The three tables share some
     * category numbers: VSU "UVR" and "XVR" both give 5, and "V-BULLET" and "IPC" both give 6. So
     * a category alone does not tell which table it came from.
     */
    private Map<String, Integer> listIOT = new HashMap<>();//IOT设备
    /**
     * Types found here get model 1 from getDeviceModel, with the default protocol kept.
     */
    private Map<String, Integer> listVDP = new HashMap<>();//VDP设备
    /**
     * Types found here get model 3 and protocol 1 from getDeviceModel; this table is searched
     * first.
     */
    private Map<String, Integer> listVSU = new HashMap<>();//VSU设备
    /**
     * These three defaults seed every DeviceInfo that getDeviceModel builds. All three stay as
     * they are when the type is in no table. Protocol also stays at its default for VDP, IOT and
     * ability-based results.
     */
    private int defaultModel = 2;//设置 默认值为IOT设备
    private int defaultProtocol = 0;
    private int defaultCategory = 0;
    /**
     * Holds the players that updateDeviceInfo notifies. Because it is a HashSet, adding the same
     * player twice keeps one entry, and the order of notification is not fixed.
     */
    private Set<QvPlayerCore> deviceInfoChangeListeners = new HashSet<>();//设备信息改变回调

    /**
     * Used only by the two dynamic password methods, to write and read the JSON form.
     */
    private Gson gson;

    /**
     * The constructor is private, so the instance built in SingletonHolder is the only one, and
     * the tables are filled once. In the IOT table "PT" and "IOT" both map to 0.
     */
    private QvDeviceHelper() {
        gson = new Gson();
        listIOT.put("PT", 0);
        listIOT.put("CARD", 1);
        listIOT.put("BULLET", 3);
        listIOT.put("VR", 4);
        listIOT.put("IOT", 0);

        listVDP.put("IDS", 2);
        listVDP.put("ODS", 13);
        listVDP.put("BOX", 12);

        listVSU.put("V-BULLET", 6);
        listVSU.put("TUBE", 7);
        listVSU.put("HEMISPHERE", 8);
        listVSU.put("CONCH", 9);
        listVSU.put("FLYSAUCER", 10);
        listVSU.put("UVR", 5);
        listVSU.put("NVR", 11);
        listVSU.put("XVR", 5);
        listVSU.put("IPC", 6);
    }

    /**
     * The holder class, and with it the instance, is initialized on the first call. JVM class
     * initialization runs that once, even when several threads call at the same time.
     */
    public static QvDeviceHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Affects only DeviceInfo objects built after the call; results already returned keep their
     * values.
     */
    public void setDefaultModel(int defaultModel) {
        this.defaultModel = defaultModel;
    }

    public void setDefaultProtocol(int defaultProtocol) {
        this.defaultProtocol = defaultProtocol;
    }

    public int getDefaultModel() {
        return defaultModel;
    }

    public int getDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(int category) {
        this.defaultCategory = category;
    }

    /**
     * Returns the live map, not a copy. A caller's put or remove therefore changes what
     * getDeviceModel and getDeviceCategory find.
     */
    public Map<String, Integer> getListIOT() {
        return listIOT;
    }

    public Map<String, Integer> getListVDP() {
        return listVDP;
    }

    public Map<String, Integer> getListVSU() {
        return listVSU;
    }

    /**
     * Searches VSU, then VDP, then IOT, and stops at the first hit; for example "IPC" yields model
     * 3, protocol 1, category 6. A non-empty type that is in no table returns the defaults
     * unchanged. It never falls through to the ability data, which is read only when type is null
     * or empty.
     */
    public DeviceInfo getDeviceModel(String type, String Transparentbasedata) {
        DeviceInfo deviceInfo = new DeviceInfo(defaultModel, defaultProtocol, defaultCategory);
        if(!TextUtils.isEmpty(type)){
            Integer res = listVSU.get(type);
            if (res != null) {
                deviceInfo.setModel(3);
                deviceInfo.setProtocolType(1);
                deviceInfo.setCategory(res);
                return deviceInfo;
            }
            // VDP and IOT matches overwrite model and category but keep the default protocol.
            res = listVDP.get(type);
            if (res != null) {
                deviceInfo.setModel(1);
                deviceInfo.setCategory(res);
                return deviceInfo;
            }
            res = listIOT.get(type);
            if (res != null) {
                deviceInfo.setModel(2);
                deviceInfo.setCategory(res);
            }
        }else if(!TextUtils.isEmpty(Transparentbasedata)){
            try {
                // Model comes from getSupportStatus(21): set gives model 1, clear gives model 2.
                // Model 1 takes category 12 if 27 is set, else 2. Model 2 takes 4 if 26 is set,
                // else 1 if 3 is clear, else 0. For example, with 21 and 26 clear and 3 set, the
                // result is model 2, category 0.
                QvDeviceAbility ability = new QvDeviceAbility("",Transparentbasedata);
                deviceInfo.setModel(ability.getSupportStatus(21) ? 1 : 2);
                switch (deviceInfo.getModel()){
                    case 1:
                        deviceInfo.setCategory(ability.getSupportStatus(27) ? 12 : 2);
                        break;
                    case 2:
                        if (ability.getSupportStatus(26)) {
                            deviceInfo.setCategory(4);
                        } else if(!ability.getSupportStatus(3)) {
                            deviceInfo.setCategory(1);
                        } else {
                            deviceInfo.setCategory(0);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A failure is logged and the object is returned as it stands. It holds the
                // defaults if the ability could not be built, or the model already set if the
                // failure came later.
                LogUtil.e(e.toString());
            }
        }
        return deviceInfo;
    }

    /**
     * 设置设备的型号和设备的协议类型以及种类
     * @param qvDevice 设备
     */
    public void setDeviceModelInfo(QvDevice qvDevice){
        if (qvDevice == null) return;
        // HS devices always get protocol 1, whatever the tables or defaults give.
        DeviceInfo deviceInfo = QvDeviceHelper.getInstance().getDeviceModel(qvDevice.getType(), qvDevice.getTransparentBasedata());
        qvDevice.setDeviceModel(deviceInfo.getModel());
        qvDevice.setProtocolType(qvDevice.isHsDevice() ? 1 : deviceInfo.getProtocolType());
        qvDevice.setDeviceCategory(deviceInfo.getCategory());
    }

    /**
     * Uses the same table order as getDeviceModel but returns only the category, or -1 when no
     * table has the type. A null type also gives -1, since HashMap.get returns null for a key that
     * was never added.
     */
    public int getDeviceCategory(String type) {
        Integer res = listVSU.get(type);
        if (res != null) {
            return res;
        }
        res = listVDP.get(type);
        if (res != null) {
            return res;
        }
        res = listIOT.get(type);
        if (res != null) {
            return res;
        }
        return -1;
    }

    /**
     * 判断设备是否需要被过滤
     */
    public boolean isFilterDevice(String oemId) {
        // The first call fixes the filter mode in SDKVariates.isFilterOemDevice and logs it. Later
        // calls reuse the stored value while it stays non-null, so later changes to OEM_ID or the
        // protocol flag are not re-read here.
        if (SDKVariates.isFilterOemDevice == null) {
            if (!SDKConfig.NEW_ADD_DEVICE_PROTOCOL) {//未开启新协议，所有oemId直接过滤
                SDKVariates.isFilterOemDevice = true;
            } else {//开启了新协议，oemId非 XXXX0000 过滤
                SDKVariates.isFilterOemDevice = !isMainOem(SDKVariates.OEM_ID);
            }
            LogUtil.i("is filter device: " + SDKVariates.isFilterOemDevice);
        }

        // With the new protocol on and account OEM_ID "12340001" (not main), filtering is on.
        // Device "12340000" is main and shown, "12340001" is shown because OEM_ID contains it, and
        // "56780001" is hidden. With account "12340000" filtering is off, so every device is
        // shown. The contains test is a substring match on the whole OEM_ID string.
        if (SDKVariates.isFilterOemDevice) {
            if (isMainOem(oemId)) {//设备为主 OEM
                if (SDKConfig.NEW_ADD_DEVICE_PROTOCOL) {
                    return false;
                } else {
                    //账号的OEM_ID包含设备的oemId时不过滤
                    return SDKVariates.OEM_ID == null || !SDKVariates.OEM_ID.contains(oemId);
                }
            } else {//子 OEM 只显示属于自己 OEM 的设备
                //账号的OEM_ID包含设备的oemId时不过滤
                return SDKVariates.OEM_ID == null || !SDKVariates.OEM_ID.contains(oemId);
            }
        }
        return false;
    }

    /**
     * The set keeps each player until removeDeviceInfoChangeListener is called with it.
     */
    public void addDeviceInfoChangeListener(QvPlayerCore qvPlayerCore) {
        deviceInfoChangeListeners.add(qvPlayerCore);
    }

    public void removeDeviceInfoChangeListener(QvPlayerCore qvPlayerCore) {
        deviceInfoChangeListeners.remove(qvPlayerCore);
    }

    /**
     * 更新设备信息
     * @param serialNo 设备序列号
     */
    public void updateDeviceInfo(String serialNo) {
        // Only players whose getCid equals serialNo exactly are told to refresh; null entries in
        // the set are skipped.
        LogUtil.i("updateDeviceInfo: size = " + deviceInfoChangeListeners.size());
        for (QvPlayerCore player : deviceInfoChangeListeners) {
            if (player == null) continue;
            if (player.getCid().equals(serialNo)) {
                player.updateDeviceInfo();
            }
        }
    }

    /**
     * Nothing is converted until subscription, and each subscriber runs the conversion again on
     * the same resp. A nonzero body error ends the stream with that code through EmitterUtils and
     * no item. Otherwise one QvDeviceAttachmentInfo is emitted, then completion. Sections absent
     * from the content are left unset on the result.
     */
    public Observable<QvDeviceAttachmentInfo> getDeviceAttachmentInfo(GetDeviceAttachmentResp resp) {
        return Observable.create(new ObservableOnSubscribe<QvDeviceAttachmentInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QvDeviceAttachmentInfo> emitter) throws Exception {
                GetDeviceAttachmentResp.Body body = resp.getBody();
                if (body.getError() != 0) {
                    EmitterUtils.onError(emitter, body.getError());
                    return;
                }
                GetDeviceAttachmentResp.Content content = body.getContent();
                QvDeviceAttachmentInfo deviceAttachmentInfo = new QvDeviceAttachmentInfo(false);

                GetDeviceAttachmentResp.ChannelInfo respChannelInfo= content.getChannelInfo();
                if (respChannelInfo != null) {
                    if (respChannelInfo.getAbility() != null) {
                        deviceAttachmentInfo.setSwitchDirect(respChannelInfo.getAbility().getSwitchDirectly() > 0);
                    }
                    QvDeviceAttachmentInfo.Profile profile = new QvDeviceAttachmentInfo.Profile();
                    profile.setTotalChannelNum(respChannelInfo.getTotalNum());
                    profile.setCamNum(respChannelInfo.getCamNum());
                    profile.setCctvNum(respChannelInfo.getCctvNum());
                    profile.setIpgNum(respChannelInfo.getIpgNum());
                    profile.setManageNum(respChannelInfo.getManagenum());
                    deviceAttachmentInfo.setProfile(profile);

                    List<QvDeviceAttachmentInfo.Channel> channelList = new ArrayList<>();
                    List<GetDeviceAttachmentResp.Channel> respChannelList = respChannelInfo.getChannelList();
                    for (GetDeviceAttachmentResp.Channel respChannel : respChannelList) {
                        QvDeviceAttachmentInfo.Channel channel = new QvDeviceAttachmentInfo.Channel();
                        // The type string is mapped in two steps. "cctv" ends as channel type 1,
                        // "ipg" as 2, "manage" as 3 and "ep" as 4, while "cam" and any unknown
                        // string both end as 0. The intermediate value is used nowhere else.
                        int type;
                        String subtype = respChannel.getType();
                        switch (subtype) {
                            case "cam":
                                type = 1;
                                break;
                            case "cctv":
                                type = 2;
                                break;
                            case "ipg":
                                type = 3;
                                break;
                            case "manage":
                                type = 4;
                                break;
                            case "ep":
                                type = 5;
                                break;
                            default:
                                type = -1;
                                break;
                        }
                        switch (type) {
                            case 2:
                                channel.setType(1);
                                break;
                            case 3:
                                channel.setType(2);
                                break;
                            case 4:
                                channel.setType(3);
                                break;
                            case 5:
                                channel.setType(4);
                                break;
                            default:
                                channel.setType(0);
                                break;
                        }
                        channel.setId(respChannel.getNum());
                        channel.setName(respChannel.getName());
                        // The enable and monitor flags count a missing value as true; otherwise a
                        // flag is true only when its value is above zero.
                        channel.setEnable(respChannel.getEnable() == null ? true : respChannel.getEnable() > 0);
                        channel.setTalkEnable(respChannel.getTalkEnable() > 0);
                        channel.setCctvType(respChannel.getCctvType());
                        channel.setVideo(respChannel.getMonEnable() == null ? true : respChannel.getMonEnable() > 0);

                        // Each channel gets its own lock list, empty when the response lists no
                        // locks for it.
                        List<QvDeviceAttachmentInfo.Lock> lockList = new ArrayList<>();
                        List<GetDeviceAttachmentResp.Lock> respLockList = respChannel.getLockList();
                        for (GetDeviceAttachmentResp.Lock respLock : respLockList) {
                            QvDeviceAttachmentInfo.Lock lock = new QvDeviceAttachmentInfo.Lock();
                            lock.setId(respLock.getNum());
                            lock.setName(respLock.getName());
                            lock.setEnable(respLock.getEnable() != 0);
                            lockList.add(lock);
                        }
                        channel.setLockList(lockList);

                        channelList.add(channel);
                    }
                    deviceAttachmentInfo.setChannelList(channelList);
                }

                // Each elevator takes its number as id and is enabled when its enable value is
                // nonzero.
                GetDeviceAttachmentResp.ElevatorInfo respElevatorInfo = content.getElevatorInfo();
                if (respElevatorInfo != null) {
                    List<QvDeviceAttachmentInfo.Elevator> elevatorList = new ArrayList<>();
                    List<GetDeviceAttachmentResp.Elevator> respElevatorList = respElevatorInfo.getElevatorlist();
                    for (GetDeviceAttachmentResp.Elevator respElevator : respElevatorList) {
                        QvDeviceAttachmentInfo.Elevator elevator = new QvDeviceAttachmentInfo.Elevator();
                        elevator.setEnable(respElevator.getEnable() != 0);
                        elevator.setId(respElevator.getNumber());
                        elevatorList.add(elevator);
                    }
                    deviceAttachmentInfo.setElevatorList(elevatorList);
                }

                GetDeviceAttachmentResp.Alarm respAlarm = content.getAlarm();
                if (respAlarm != null) {
                    // This response carries at most one alarm and one smart switch. Each is
                    // wrapped in a one-element list to fit the list fields, which
                    // getAttachmentInfo may fill with several entries.
                    List<QvDeviceAttachmentInfo.AlarmInfo> alarmInfoList = new ArrayList<>(1);
                    QvDeviceAttachmentInfo.AlarmInfo alarmInfo = new QvDeviceAttachmentInfo.AlarmInfo();
                    alarmInfo.setEnable(respAlarm.getEnable() != 0);
                    alarmInfo.setMode(respAlarm.getMode());
                    alarmInfo.setNumbers(respAlarm.getNumbers());
                    alarmInfoList.add(alarmInfo);
                    deviceAttachmentInfo.setAlarmInfoList(alarmInfoList);
                }

                GetDeviceAttachmentResp.SmartSwitch respSmartSwitch = content.getSmartSwitch();
                if (respSmartSwitch != null) {
                    List<QvDeviceAttachmentInfo.SmartSwitch> smartSwitchInfoList = new ArrayList<>(1);
                    QvDeviceAttachmentInfo.SmartSwitch smartSwitch = new QvDeviceAttachmentInfo.SmartSwitch();
                    smartSwitch.setEnable(respSmartSwitch.getEnable() != 0);
                    smartSwitch.setRoom(respSmartSwitch.getRoom());
                    smartSwitch.setTotal(respSmartSwitch.getSwitchNum());
                    smartSwitchInfoList.add(smartSwitch);
                    deviceAttachmentInfo.setSmartSwitchList(smartSwitchInfoList);
                }

                emitter.onNext(deviceAttachmentInfo);
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns null when resp or its header is missing or the header result is nonzero. Otherwise
     * it returns one entry per content element, keyed by duid. Each entry is also handed to the
     * direct device with that duid when QvVariates has one.
     */
    public List<QvDeviceAttachmentInfo> getAttachmentInfo(GetSubDeviceListResp resp) {
        if(resp == null || resp.getHeader() == null || resp.getHeader().getResult() != 0){
            return null;
        }
        List<QvDeviceAttachmentInfo> list = new ArrayList<>();
        for (GetSubDeviceListResp.ContentBean contentBean : resp.getContent()) {
            QvDeviceAttachmentInfo deviceAttachmentInfo = new QvDeviceAttachmentInfo(true);
            deviceAttachmentInfo.setUid(contentBean.getDuid());
            list.add(deviceAttachmentInfo);
            QvDevice rootDevice = QvVariates.getDirectDevice(contentBean.getDuid());
            if (rootDevice != null) {
                rootDevice.setQvDeviceAttachmentInfo(deviceAttachmentInfo);
            }

            if (contentBean.getProfile() != null && contentBean.getProfile().getChns() != null) {
                GetSubDeviceListResp.ContentBean.ProfileBean.ChnsBean chns = contentBean.getProfile().getChns();
                if (chns.getAbility() != null) {
                    deviceAttachmentInfo.setSwitchDirect(chns.getAbility().getSwitchdirectly() > 0);
                }
                QvDeviceAttachmentInfo.Profile profile = new QvDeviceAttachmentInfo.Profile();
                profile.setTotalChannelNum(chns.getTotal());
                // Catalog totals fill the per-type counts. Unknown types are ignored, and a type
                // that appears twice keeps the later total.
                for (GetSubDeviceListResp.ContentBean.ProfileBean.ChnsBean.CatalogsBean catalogsBean : chns.getCatalogs()) {
                    String type = catalogsBean.getType();
                    switch (type) {
                        case "cam":
                            profile.setCamNum(catalogsBean.getTotal());
                            break;
                        case "cctv":
                            profile.setCctvNum(catalogsBean.getTotal());
                            break;
                        case "ipg":
                            profile.setIpgNum(catalogsBean.getTotal());
                            break;
                        case "manage":
                            profile.setManageNum(catalogsBean.getTotal());
                            break;
                        case "ep":
                            profile.setEpNum(catalogsBean.getTotal());
                            break;
                        default:
                            break;
                    }
                }
                deviceAttachmentInfo.setProfile(profile);
            }

            // Sub-devices are read in two passes. Channels come first, so the second pass can
            // attach each lock to a channel already built.
            if (contentBean.getSubdevlist() != null) {
                List<QvDeviceAttachmentInfo.Channel> chns = new ArrayList<>();
                for (GetSubDeviceListResp.ContentBean.SubdevlistBean subdevlistBean : contentBean.getSubdevlist()) {
                    if (!subdevlistBean.getType().equals("chn")) continue;
                    if(deviceAttachmentInfo.getChannelList() == null){
                        deviceAttachmentInfo.setChannelList(new ArrayList<>());
                    }
                    QvDeviceAttachmentInfo.Channel channel = new QvDeviceAttachmentInfo.Channel();
                    initSubDeviceData(channel,subdevlistBean);
                    channel.setTalkEnable(subdevlistBean.getTalkenable() > 0);
                    channel.setVideo(subdevlistBean.getMonenable() > 0);
                    channel.setCctvType(subdevlistBean.getCctvsrc());
                    channel.setEnable(subdevlistBean.getEnable() > 0);
                    String type = subdevlistBean.getSubtype();
                    // Channel subtype: "cctv" 1, "ipg" 2, "manage" 3, "ep" 4, any other string 0.
                    switch (type) {
                        case "cctv":
                            channel.setSubType(1);
                            break;
                        case "ipg":
                            channel.setSubType(2);
                            break;
                        case "manage":
                            channel.setSubType(3);
                            break;
                        case "ep":
                            channel.setSubType(4);
                            break;
                        default:
                            channel.setSubType(0);
                            break;
                    }
                    // Records each child code with its visibility; the lock pass below uses these
                    // keys to find a lock's parent channel.
                    if(subdevlistBean.getChildren() != null){
                        if(channel.getChildrenVisibilityMap() == null){
                            channel.setChildrenVisibilityMap(new HashMap<>());
                        }
                        for (GetSubDeviceListResp.ContentBean.SubdevlistBean.ChildrenBean childrenBean : subdevlistBean.getChildren()) {
                            channel.getChildrenVisibilityMap().put(childrenBean.getCode(),childrenBean.getVisible());
                        }
                    }
                    chns.add(channel);
                }
                // Replaces any list set above. The result holds exactly the channels in chns, or
                // an empty list when no entry has type "chn".
                deviceAttachmentInfo.setChannelList(chns);

                for (GetSubDeviceListResp.ContentBean.SubdevlistBean subdevlistBean : contentBean.getSubdevlist()) {
                    if (subdevlistBean.getType().equals("chn")) continue;
                    String type = subdevlistBean.getType();
                    QvDeviceAttachmentInfo.Channel channel;
                    switch (type) {
                        case "alarm":
                            if(deviceAttachmentInfo.getAlarmInfoList() == null){
                                deviceAttachmentInfo.setAlarmInfoList(new ArrayList<>());
                            }
                            QvDeviceAttachmentInfo.AlarmInfo alarmInfo = new QvDeviceAttachmentInfo.AlarmInfo();
                            initSubDeviceData(alarmInfo,subdevlistBean);
                            // A missing mode or area count is stored as 0.
                            alarmInfo.setMode(subdevlistBean.getMode() != null?subdevlistBean.getMode():0);
                            alarmInfo.setNumbers(subdevlistBean.getAreaNum() != null?subdevlistBean.getAreaNum():0);
                            deviceAttachmentInfo.getAlarmInfoList().add(alarmInfo);
                            break;
                        case "elevator":
                            if(deviceAttachmentInfo.getElevatorList() == null){
                                deviceAttachmentInfo.setElevatorList(new ArrayList<>());
                            }
                            QvDeviceAttachmentInfo.Elevator elevator = new QvDeviceAttachmentInfo.Elevator();
                            initSubDeviceData(elevator,subdevlistBean);
                            deviceAttachmentInfo.getElevatorList().add(elevator);
                            break;
                        case "lock":
                            //锁挂在子设备列表中包含其 code 的第一个通道下
                            channel = null;
                            for (QvDeviceAttachmentInfo.Channel channelInfo : chns) {
                                if(channelInfo.getChildrenVisibilityMap() != null &&
                                        channelInfo.getChildrenVisibilityMap().containsKey(subdevlistBean.getCode())){
                                    channel = channelInfo;
                                    break;
                                }
                            }
                            // A lock whose code is in no channel's children map is dropped without
                            // a log.
                            if(channel != null){
                                if(channel.getLockList() == null){
                                    channel.setLockList(new ArrayList<>(2));
                                }
                                QvDeviceAttachmentInfo.Lock lock = new QvDeviceAttachmentInfo.Lock();
                                initSubDeviceData(lock,subdevlistBean);
                                lock.setParentCode(channel.getCode());
                                channel.getLockList().add(lock);
                            }
                            break;
                        // Each switchpanel entry adds one smart switch. Any type not named in this
                        // switch is ignored.
                        case "switchpanel":
                            if(deviceAttachmentInfo.getSmartSwitchList() == null){
                                deviceAttachmentInfo.setSmartSwitchList(new ArrayList<>());
                            }
                            QvDeviceAttachmentInfo.SmartSwitch smartSwitch = new QvDeviceAttachmentInfo.SmartSwitch();
                            initSubDeviceData(smartSwitch,subdevlistBean);
                            deviceAttachmentInfo.getSmartSwitchList().add(smartSwitch);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Copies the fields that every sub-device kind shares. Visibility keeps three states: null
     * when the response omits it, otherwise true only for a value above zero.
     */
    private <T extends QvDeviceAttachmentInfo.SubDevice> void initSubDeviceData(T subDevice, GetSubDeviceListResp.ContentBean.SubdevlistBean subdevlistBean){
        subDevice.setName(subdevlistBean.getName());
        subDevice.setCode(subdevlistBean.getCode());
        subDevice.setId(subdevlistBean.getId());
        subDevice.setEnable(subdevlistBean.getEnable() > 0);
        subDevice.setVisibility(subdevlistBean.getVisible() == null ? null : subdevlistBean.getVisible() > 0);
    }

    /**
     * 是否是主 OEM (第一个 oemId 中首次出现的 0000 位于末尾)
     */
    private boolean isMainOem(String oemId) {
        if (TextUtils.isEmpty(oemId)) return false;
        String[] oemIdArr = oemId.split(",");
        // Only the first comma-separated entry counts. "12340000" gives length 8 minus index 4 =
        // 4, so it is main; "00001234" gives 8, and an entry without "0000" is never main. A
        // string of only commas splits to an empty array, and the caught index error returns false.
        try {
            int index = oemIdArr[0].indexOf("0000");
            return index >= 0 && (oemIdArr[0].length() - index) == 4;
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
        return false;
    }

    /**
     * Serializes the device's username and password with Gson into the string that
     * setHsDeviceInfoFromDynamicPassword reads back.
     */
    public String generateHsDeviceDynamicPassword(QvDevice device) {
        HsInfo info = new HsInfo(device.getUsername(), device.getPassword());
        return gson.toJson(info);
    }

    /**
     * Null or empty info leaves the device unchanged. JSON that fails to parse is logged and also
     * leaves the device unchanged.
     */
    public void setHsDeviceInfoFromDynamicPassword(QvDevice device, String info) {
        if (TextUtils.isEmpty(info)) return;
        try {
            HsInfo hsInfo = gson.fromJson(info, HsInfo.class);
            device.setUsername(hsInfo.getUser());
            device.setPassword(hsInfo.getPwd());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    private static class SingletonHolder {
        private static final QvDeviceHelper instance = new QvDeviceHelper();
    }


    /**
     * Result type of getDeviceModel. setModel and setProtocolType are package-private, so outside
     * this package only the category can be changed after construction.
     */
    public static class DeviceInfo {
        private int model;//设备的型号
        private int protocolType;//设备协议类型
        private int category;//设备种类

        public DeviceInfo(int model, int protocolType, int category) {
            this.model = model;
            this.protocolType = protocolType;
            this.category = category;
        }

        void setModel(int model) {
            this.model = model;
        }

        void setProtocolType(int protocolType) {
            this.protocolType = protocolType;
        }

        public int getModel() {
            return model;
        }

        public int getProtocolType() {
            return protocolType;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }
}
