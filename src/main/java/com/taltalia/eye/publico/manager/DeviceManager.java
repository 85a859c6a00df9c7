/*
 * Keeps the app's device list as static state and reconciles it with server data. A full sync
 * through updateDeviceListFromServer replaces the list with server devices after carrying over
 * client-held fields from matching entries. Devices are matched by uId and channels by channel
 * number, and the resulting ids are persisted. Dynamic password pushes and online-state updates
 * patch existing entries in place. Stream choices are saved through SpUtil when changed and read
 * back during sync. Lookup, rename and channel helpers all scan the same list linearly by uId, and
 * getChannelList adds or strips a synthetic zero channel on the device's own list.
 */
package com.taltalia.eye.publico.manager;

import android.text.TextUtils;

import com.taltalia.core.QvUserAuthCore;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.event.DeviceInfoUpdateEvent;
import com.taltalia.eye.publico.event.DeviceShareCancelEvent;
import com.taltalia.eye.publico.util.SpDeviceUtil;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备管理器
 * 架构: 单例模式
 */
public class DeviceManager {

    /**
     * Shared device list that the static methods scan. getDeviceList recreates an empty list if
     * setDeviceList stored null.
     */
    private volatile static List<Device> sDeviceList = new ArrayList<>();
    /**
     * Devices waiting for a share to be accepted. The list is only stored and returned here, with
     * the same null-to-empty rule as the main list.
     */
    private volatile static List<Device> sWaitAcceptShareDevList = new ArrayList<>();
    /** 本地设备缓存, 检测重复设备 */
    private volatile static Set<String> sDeviceSet;

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, which
     * gives lazy, thread-safe creation without locks.
     */
    private static class SingletonInstance {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }

    public static DeviceManager getInstance(){
        return SingletonInstance.INSTANCE;
    }

    private DeviceManager() {

    }

    public static List<Device> getDeviceList() {
        if (sDeviceList == null) {
            sDeviceList = new ArrayList<>();
        }
        return sDeviceList;
    }

    public static void setDeviceList(List<Device> sDeviceList) {
        DeviceManager.sDeviceList = sDeviceList;
    }

    public static List<Device> getWaitAcceptShareDevList() {
        if (sWaitAcceptShareDevList == null) {
            sWaitAcceptShareDevList = new ArrayList<>();
        }
        return sWaitAcceptShareDevList;
    }

    public static void setWaitAcceptShareDevList(List<Device> mWaitAcceptShareDevList) {
        DeviceManager.sWaitAcceptShareDevList = mWaitAcceptShareDevList;
    }

    /**
     * Full sync in which the server list becomes the device list. Example: local [A, B] and server
     * [B', C] give [B', C]. B' carries B's online state, address and other local fields, the id
     * set becomes {B, C}, and A is dropped.
     */
    public static void updateDeviceListFromServer(List<Device> serverDevices) {
        // The id set is rebuilt from scratch, so ids the server no longer returns disappear from
        // it.
        getDeviceSet().clear();
        String[] newDeviceSet = new String[serverDevices.size()];
        List<Device> localDevList = getDeviceList();
        for (int i = 0; i < serverDevices.size(); i++) {
            Device serverDevice = serverDevices.get(i);
            for(int j = 0; j < localDevList.size(); j++) {
                Device localDevice = localDevList.get(j);
                // Local entries are matched by uId. A server device with no local match keeps its
                // server values unchanged.
                if (localDevice.getuId().equals(serverDevice.getuId())) {
                    // Copies local state into the server object, which becomes the stored entry.
                    setDeviceLocalParam(localDevice, serverDevice);
                    break;
                }
            }
            String sId = serverDevice.getuId();
            getDeviceSet().add(sId);
            newDeviceSet[i] = sId;
        }
        // Clearing waits until after the loop because localDevList is this same list and is read
        // while matching. Clearing and refilling in place keeps references held by callers
        // pointing at the new contents.
        sDeviceList.clear();
        sDeviceList.addAll(serverDevices);
        // Persists the new ids so that a fresh load in getDeviceSet sees them.
        SpDeviceUtil.getInstance().setDeviceList(newDeviceSet);
    }

    /**
     * Builds a fixed device with twelve channels numbered 1 to 12. Each channel is named devName:n
     * and copies the device's connection settings.
     */
    private static Device createHsIpDevice(){
        Device hsIpDevice = new Device();
        hsIpDevice.setuId("umksb3rckmfw");
        hsIpDevice.setDevName("HS_UVR6G08Q");
        hsIpDevice.setDevSource(0);
        hsIpDevice.setChannelNum(12);
        hsIpDevice.setDevUserName("admin");
        hsIpDevice.setDevPassword("");
        hsIpDevice.setIp("192.168.1.116");
        hsIpDevice.setStreamPort(34567);
        hsIpDevice.setIpConnectMode(false);
        hsIpDevice.setEncryptData(false);
        hsIpDevice.setCloudType(2);
        hsIpDevice.setCgiPort(80);

        for (int i = 0; i < hsIpDevice.getChannelNum(); i++) {
            Channel chan = new Channel();
            chan.setuId(hsIpDevice.getuId());
            chan.setChannelNo(i+1);
            chan.setChanName(hsIpDevice.getDevName()+":"+(i+1));
            chan.setDevUserName("admin");
            chan.setDevPassword("");
            chan.setIp("192.168.1.116");
            chan.setStreamPort(34567);
            chan.setIpConnectMode(false);
            chan.setEncryptData(false);
            chan.setCloudType(2);
            chan.setCgiPort(80);
            hsIpDevice.getChannelList().add(chan);
        }

        return hsIpDevice;
    }

    /**
     * Same construction as createHsIpDevice, but with a single channel and IP connect mode enabled
     * on both the device and the channel.
     */
    private static Device createHsIpPtzDevice(){
        Device hsIpDevice = new Device();
        hsIpDevice.setuId("umksxxxxxxxx");
        hsIpDevice.setDevName("HS_PTZ_IPC");
        hsIpDevice.setDevSource(0);
        hsIpDevice.setChannelNum(1);
        hsIpDevice.setDevUserName("admin");
        hsIpDevice.setDevPassword("");
        hsIpDevice.setIp("192.168.1.36");
        hsIpDevice.setStreamPort(34567);
        hsIpDevice.setCgiPort(80);
        hsIpDevice.setIpConnectMode(true);
        hsIpDevice.setEncryptData(false);
        hsIpDevice.setCloudType(2);

        for (int i = 0; i < hsIpDevice.getChannelNum(); i++) {
            Channel chan = new Channel();
            chan.setuId(hsIpDevice.getuId());
            chan.setChannelNo(i+1);
            chan.setChanName(hsIpDevice.getDevName()+":"+(i+1));
            chan.setDevUserName("admin");
            chan.setDevPassword("");
            chan.setIp("192.168.1.36");
            chan.setStreamPort(34567);
            chan.setIpConnectMode(true);
            chan.setEncryptData(false);
            chan.setCloudType(2);
            chan.setCgiPort(80);
            hsIpDevice.getChannelList().add(chan);
        }

        return hsIpDevice;
    }

    /**
     * 以服务器设备为基础，同步本地存的现有的相关参数
     * @param localDevice   本地设备
     * @param serverDevice  最新服务器设备
     */
    private static void setDeviceLocalParam(Device localDevice, Device serverDevice) {
        // Server fields win except for state held only by the client. Online state, user name,
        // address, ports and auth code come from the local entry. Stream choices come from SpUtil
        // by uId, so saved user picks survive the sync.
        serverDevice.setDevOnlineState(localDevice.getDevOnlineState());
        serverDevice.setPreviewStream(SpUtil.getInstance().getPreviewStream(serverDevice.getuId()));
        serverDevice.setPlaybackStream(SpUtil.getInstance().getPlaybackStream(serverDevice.getuId()));
        serverDevice.setDevUserName(localDevice.getDevUserName());
        serverDevice.setIp(localDevice.getIp());
        serverDevice.setStreamPort(localDevice.getStreamPort());
        serverDevice.setCgiPort(localDevice.getCgiPort());
        serverDevice.setOutAuthCode(localDevice.getOutAuthCode());

        // Abilities follow the transparent base data. When the data differs, the cached ability is
        // reset; otherwise the local ability object is reused. The same flag is passed to every
        // matched channel.
        boolean isAbilChanged = !serverDevice.getTransparentBaseData().equals(localDevice.getTransparentBaseData());
        if (isAbilChanged) {
            serverDevice.resetDevAbility();
        } else {
            serverDevice.setDevAbility(localDevice.getDevAbility());
        }

        List<Channel> serverChanList = serverDevice.getChannelList();
        List<Channel> localChanList = localDevice.getChannelList();
        // Channels are paired by channel number. An unmatched server channel keeps its server
        // values, and local channels the server lacks are lost along with the old device.
        for(int j = 0; j < serverChanList.size(); j++) {
            Channel serverChan = serverChanList.get(j);
            for(int k = 0; k < localChanList.size(); k++) {
                Channel localChan = localChanList.get(k);
                if(serverChan.getChannelNo() == localChan.getChannelNo()) {
                    setChannelLocalParam(isAbilChanged, serverChan, localChan);
                    break;
                }
            }
        }
    }

    /**
     * Channel counterpart of setDeviceLocalParam. It also keeps the local channel type and stop
     * flag, so state set on the client survives the sync.
     */
    private static void setChannelLocalParam(boolean isAbilChanged, Channel serverChan, Channel localChan){
        serverChan.setDevOnlineState(localChan.getDevOnlineState());

        serverChan.setPreviewStream(SpUtil.getInstance().getPreviewStream(serverChan.getuId()));
        serverChan.setPlaybackStream(SpUtil.getInstance().getPlaybackStream(serverChan.getuId()));
        serverChan.setDevUserName(localChan.getDevUserName());
        serverChan.setIp(localChan.getIp());
        serverChan.setStreamPort(localChan.getStreamPort());
        serverChan.setCgiPort(localChan.getCgiPort());

        serverChan.setChanType(localChan.getChanType());
        serverChan.setStop(localChan.isStop());

        if (isAbilChanged) {
            serverChan.resetChanAbility();
        } else {
            serverChan.setChanAbility(localChan.getChanAbility());
        }
    }

    /**
     * Replaces one matching entry, at its index, with a Device built from the server object after
     * carrying over local state. A device that is not already in the list is not added.
     */
    @Deprecated
    public static void updateDeviceFromServer(QvDevice qvServerDevice) {
        if (qvServerDevice == null) return;
        Device serverDevice = new Device(qvServerDevice);
        List<Device> localDeviceList = getDeviceList();
        for(int i = 0; i < localDeviceList.size(); i++) {
            Device localDevice = localDeviceList.get(i);
            if (localDevice.getuId().equals(serverDevice.getuId())) {
                setDeviceLocalParam(localDevice, serverDevice);
                getDeviceList().set(i, serverDevice);
                break;
            }
        }
    }

    public static void updateDeviceDynamicPwd(QvDevice qvServerDevice) {
        // Null input, an empty umid or an id that is not in the list make the call a no-op.
        if (qvServerDevice == null || TextUtils.isEmpty(qvServerDevice.getUmid())) return;
        Device localDevice = getDevice(qvServerDevice.getUmid());
        if (localDevice == null) {
            return;
        }
        updateDeviceServerPwdParam(localDevice, qvServerDevice);
    }

    /**
     * Patches the existing Device in place instead of replacing it, so every holder of that object
     * sees the new credentials.
     */
    private static void updateDeviceServerPwdParam(Device localDevice, QvDevice qvServerDevice) {
        localDevice.setDataEncodeKey(qvServerDevice.getDataEncodeKey());
        localDevice.setDevPassword(qvServerDevice.getPassword());
        localDevice.setPwdExpiredTime(qvServerDevice.getPwdExpiredTime());

        // Non-empty base data resets the device ability only when it has changed. Empty or null
        // data is stored as given and leaves the ability untouched.
        String transparentBasedata = qvServerDevice.getTransparentBasedata();
        if (!TextUtils.isEmpty(transparentBasedata)) {
            boolean isAbilChanged = !transparentBasedata.equals(localDevice.getTransparentBaseData());
            localDevice.setTransparentBaseData(transparentBasedata);
            if (isAbilChanged) {
                localDevice.resetDevAbility();
            }
        } else {
            localDevice.setTransparentBaseData(transparentBasedata);
        }

        // An empty auth code from the server never clears the stored one.
        if (!TextUtils.isEmpty(qvServerDevice.getAuthCode())) {
            localDevice.setOutAuthCode(qvServerDevice.getAuthCode());
        }

        // True when the permission changed, including null to non-null and non-null to null. Equal
        // values, or null on both sides, leave the permission and its derived info untouched.
        if ((localDevice.getPermission() == null && qvServerDevice.getPowers() != null) ||
                (localDevice.getPermission() != null && !localDevice.getPermission().equals(qvServerDevice.getPowers()))) {
            localDevice.setPermission(qvServerDevice.getPowers());
            localDevice.resetDevicePermissionInfo();

            LogUtil.i("device permission change");
        }

        // Periods and weekdays are always overwritten with the server values, even when those are
        // null.
        localDevice.setPeriods(qvServerDevice.getPeriods());
        localDevice.setWeekdays(qvServerDevice.getWeekdays());

        // Every channel gets the device's key, password and expiry. Channel abilities are not
        // reset here.
        List<Channel> channelList = localDevice.getChannelList();
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            setChannelServerPwdParam(channel,qvServerDevice);
        }
    }

    private static void setChannelServerPwdParam(Channel channel, QvDevice qvServerDevice){
        channel.setDataEncodeKey(qvServerDevice.getDataEncodeKey());
        channel.setDevPassword(qvServerDevice.getPassword());
        channel.setPwdExpiredTime(qvServerDevice.getPwdExpiredTime());
    }

    /**
     * For each local device, the first server entry with the same uId supplies the online state.
     * Server devices missing locally are ignored, and unmatched local devices keep their current
     * state.
     */
    public static void updateDeviceListOnlineState(List<Device> serverDevice) {
        List<Device> localDevList = getDeviceList();
        LogUtil.i("show device update device:"+ Arrays.toString(localDevList.toArray())+"\n "+ Arrays.toString(serverDevice.toArray()));
        for (int i = 0; i < localDevList.size(); i++) {
            Device localDev = localDevList.get(i);
            for(int j = 0; j < serverDevice.size(); j++) {
                Device device = serverDevice.get(j);
                if(device.getuId().equals(localDev.getuId())) {
                    updateDeviceOnlineState(localDev, device.getDevOnlineState());
                    break;
                }
            }
        }
    }

    /**
     * The device's new state is pushed to all of its channels, so no channel keeps a separate
     * state after this update.
     */
    private static void updateDeviceOnlineState(Device localDev, int newOnlineState){
        localDev.updateDevOnlineState(newOnlineState);
        for (Channel channel : localDev.getChannelList()) {
            channel.updateDevOnlineState(newOnlineState);
        }
    }

    /**
     * Returns the first device with the given uId, or null for empty input or no match.
     */
    public static Device getDevice(String sId) {
        if (TextUtils.isEmpty(sId)) return null;
        List<Device> localDevList = getDeviceList();
        for (Device dev : localDevList) {
            if (sId.equals(dev.getuId())) {
                return dev;
            }
        }
        return null;
    }

    /**
     * sId must be non-null. Only the first match is removed, and breaking right after remove also
     * avoids a ConcurrentModificationException from the for-each iterator. The id set from
     * getDeviceSet is not updated.
     */
    public static void removeDevice(String sId) {
        List<Device> localDevList = getDeviceList();
        for (Device dev : localDevList) {
            if (sId.equals(dev.getuId())) {
                sDeviceList.remove(dev);
                LogUtil.i("delete device success :" + sId);
                break;
            }
        }
    }

    public static boolean isExistDevice(String sId) {
        if (TextUtils.isEmpty(sId)) return false;
        List<Device> localDevList = getDeviceList();
        for (Device dev : localDevList) {
            if (sId.equals(dev.getuId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison against device names.
     */
    public static boolean isExistDevName(String devName) {
        if (TextUtils.isEmpty(devName)) return false;
        List<Device> localDevList = getDeviceList();
        for (Device dev : localDevList) {
            if (devName.equals(dev.getDevName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Channels are renamed to name:channelNo. Renaming to Door, for example, gives channel 3 the
     * name Door:3, and a zero channel currently in the list becomes Door:0.
     */
    public static boolean modifyDeviceName(String sId, String devName) {
        if (TextUtils.isEmpty(sId) || TextUtils.isEmpty(devName)) return false;
        List<Device> localDevList = getDeviceList();
        for (Device dev : localDevList) {
            if (sId.equals(dev.getuId())) {
                dev.setDevName(devName);
                for (Channel chan : dev.getChannelList()) {
                    String chanName = devName + ":" + chan.getChannelNo();
                    chan.setChanName(chanName);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the choice to SpUtil before updating the device and all its channels, which lets
     * setDeviceLocalParam restore it after the next server sync. Returns false and saves nothing
     * when the id is unknown.
     */
    public static boolean modifyDevPreviewStream(String sId, int devPreviewStream) {
        if (TextUtils.isEmpty(sId)) return false;
        List<Device> localDevList = getDeviceList();
        for (Device dev : localDevList) {
            if (sId.equals(dev.getuId())) {
                SpUtil.getInstance().setPreviewStream(sId, devPreviewStream);
                dev.setPreviewStream(devPreviewStream);
                for (Channel chan : dev.getChannelList()) {
                    chan.setPreviewStream(devPreviewStream);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Same flow as modifyDevPreviewStream, applied to the playback stream.
     */
    public static boolean modifyDevPlaybackStream(String sId, int devPlaybackStream) {
        if (TextUtils.isEmpty(sId)) return false;
        List<Device> localDevList = getDeviceList();
        for (Device dev : localDevList) {
            if (sId.equals(dev.getuId())) {
                SpUtil.getInstance().setPlaybackStream(sId, devPlaybackStream);
                dev.setPlaybackStream(devPlaybackStream);
                for (Channel chan : dev.getChannelList()) {
                    chan.setPlaybackStream(devPlaybackStream);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Defaults to excluding the zero channel, which as a side effect strips one sitting at index 0
     * from the device's list.
     */
    public static List<Channel> getChannelList(String sId) {
        return getChannelList(sId, false);
    }

    /**
     * Returns the device's own list, not a copy, and may change it. With zero-channel support,
     * asking for the zero channel inserts a synthetic one at index 0 if none exists, and not
     * asking removes one found at index 0. A zero channel elsewhere in the list, or any device
     * without the support, is left as is. Missing ids give a new empty list.
     */
    public static List<Channel> getChannelList(String sId,boolean getZeroChannel) {
        if(TextUtils.isEmpty(sId)){
            return new ArrayList<>();
        }

        Device dev = getDevice(sId);
        if(dev == null){
            return new ArrayList<>();
        }

        List<Channel> chanList = dev.getChannelList();
        boolean hasZeroChannel = false;
        for (Channel chan : chanList) {
            // channel type 4: zero channel
            if(chan.getChanType() == Channel.CHANNEL_TYPE_ZERO){
                hasZeroChannel = true;
                break;
            }
        }

        LogUtil.d("zero ability = "+dev.getDevAbility().isSupportZeroChannel());
        if (dev.getDevAbility().isSupportZeroChannel()) {
            if (getZeroChannel && !hasZeroChannel) {
                Channel chan = createZeroChannel(dev);
                if(chan != null) {
                    chanList.add(0, chan);
                }
            } else if (!getZeroChannel && hasZeroChannel && chanList.get(0).getChanType() == Channel.CHANNEL_TYPE_ZERO) {
                chanList.remove(0);
            }
        }

        return chanList;
    }

    /**
     * Synthetic channel with number 0, named devName:zero, with preview stream 1. It lives only in
     * the device's channel list and is not persisted.
     */
    private static Channel createZeroChannel(Device dev) {
        if(dev == null) return null;
        Channel zeroChan = new Channel();
        zeroChan.setDeviceInfo(dev);
        zeroChan.setChannelNo(0);
        zeroChan.setChanName(dev.getDevName() + ":" + "zero");
        zeroChan.setChanType(Channel.CHANNEL_TYPE_ZERO);
        zeroChan.setPreviewStream(1);
        return zeroChan;
    }

    public static Channel getChannel(String sId, int channelNo) {
        // Goes through getChannelList(sId), so a zero channel at index 0 is removed before the
        // search runs.
        List<Channel> chanList = getChannelList(sId);
        if (chanList == null || chanList.size() <= 0) {
            return null;
        }
        for (Channel chan : chanList) {
            if(chan != null && chan.getChannelNo() == channelNo){
                return chan;
            }
        }
        return null;
    }

    /**
     * Registers a callback for dynamic password pushes. An empty password is treated as a
     * cancelled share: the device is removed and DeviceShareCancelEvent is posted. Otherwise the
     * entry is patched and DeviceInfoUpdateEvent is posted. The model changes before each post, so
     * subscribers read the updated list. Failures are ignored.
     */
    public static void receiveDevPwdChange() {
        QvUserAuthCore.getInstance().receiveDevDynamicPwd(new QvUserAuthCore.DevDynamicPwdGetCallBack() {
            @Override
            public void onResult(QvDevice device) {
                LogUtil.i("DevDynamicPwdGetCallBack------------; "+device.getUmid());
                if(TextUtils.isEmpty(device.getPassword())){
                    LogUtil.i("receiveDevPwdChange: cancel share");
                    DeviceManager.removeDevice(device.getUmid());
                    EventBus.getDefault().post(new DeviceShareCancelEvent(device.getUmid()));
                } else {
                    DeviceManager.updateDeviceDynamicPwd(device);
                    LogUtil.d("receiveDevPwdChange: notify dev change");
                    EventBus.getDefault().post(new DeviceInfoUpdateEvent(device.getUmid()));
                }
            }

            @Override
            public void onFail(int i) {
            }
        });
    }

    /**
     * Checks the persisted-id cache rather than the live device list, so the two can disagree
     * after removeDevice.
     */
    public static boolean isContainsDevice(String sId) {
        return getDeviceSet().contains(sId);
    }

    /**
     * Loads the set lazily from the ids SpDeviceUtil saved during the last full sync, and a null
     * stored array yields an empty set. Later calls return the same set, which
     * updateDeviceListFromServer clears and refills.
     */
    public static Set<String> getDeviceSet() {
        if (sDeviceSet == null) {
            LogUtil.i("loading cache");
            sDeviceSet = new HashSet<>();
            String[] deviceList = SpDeviceUtil.getInstance().getDeviceList();
            if(deviceList != null) {
                for (String obj : deviceList) {
                    LogUtil.i("init cache: " + obj);
                    sDeviceSet.add(obj);
                }
            }
        }
        return sDeviceSet;
    }

    /**
     * 获取设备 ID 列表
     */
    public static List<String> getDevIdList() {
        // Null devices and empty uIds are skipped, and the order follows the device list.
        List<String> devUmidList = new ArrayList<>();
        for (Device dev : getDeviceList()) {
            if (dev == null || TextUtils.isEmpty(dev.getuId())) continue;
            devUmidList.add(dev.getuId());
        }
        return devUmidList;
    }

    /**
     * 获取 Qv 平台设备 ID 列表
     */
    public static List<String> getQvDevIdList() {
        // Same as getDevIdList, but keeps only devices for which isHsCloudDevice is false.
        List<String> qvDevIdList = new ArrayList<>();
        for (Device dev : getDeviceList()) {
            if (dev == null || TextUtils.isEmpty(dev.getuId())) continue;
            if (!dev.isHsCloudDevice()) {
                qvDevIdList.add(dev.getuId());
            }
        }
        return qvDevIdList;
    }

    /**
     * 是否存在互视设备
     * @return  true/false
     */
    public static boolean haveHsDevice() {
        // Stops at the first device for which isHsCloudDevice is true.
        boolean exist = false;
        for (Device dev : getDeviceList()) {
            if (dev.isHsCloudDevice()) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Returns true at the first device for which isHsCloudDevice is false. exist is never changed,
     * so an empty list gives false.
     */
    public static boolean haveQvDevice() {
        boolean exist = false;
        for (Device dev : getDeviceList()) {
            if (!dev.isHsCloudDevice()) {
                return true;
            }
        }
        return exist;
    }

}
