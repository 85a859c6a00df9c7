/*
 * Gives one static entry point to the native live_player library, which is loaded when the class
 * initialises. Many methods are native declarations for player control, video recording, playback
 * and remote media search. The others send LAN discovery, port mapping and device status calls to
 * the P2P manager held by SDKVariates, or to the compat manager for devices judged to be of the hs
 * kind. LAN search runs as start, collect, stop: lanSearchStart takes a Wi-Fi multicast lock on
 * Android 10 and later, getLanSearchInfo polls the online device helper, and lanSearchStop
 * releases the lock. All state is static and shared by every caller.
 */
package com.taltalia.qvplayer.jni;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvLanSearchInfo;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvnet.device.QvOnlineDeviceHelper;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QvJniApi {

    static {
        System.loadLibrary("live_player");
    }
    /**
     * Makes a repeated lanSearchStart, or a lanSearchStop without a start, do nothing, so the lock
     * is not acquired or released twice in a row.
     */
    private static boolean isLanSearching = false;
    /**
     * Created lazily by getMultiCastLock and then kept; it stays null while no application context
     * is set.
     */
    private static WifiManager.MulticastLock multiCastLock;
    private static List<QvDevice> mLanDevices = new ArrayList<>();

    public QvJniApi() {

    }

    public static native int init(String config, String family);

    public static native void initLog();

    public static native int showLog(boolean isShow);


    private static int lanSearchDeviceStart() {
        return SDKVariates.getP2PManager().lanSearchDeviceStart();
    }

    /**
     * A null result from the P2P manager becomes an empty array, so lanSearchGet callers can
     * iterate without a null check.
     */
    private static QvLanSearchInfo[] lanSearchDeviceGet() {
        QvLanSearchInfo[] infos = SDKVariates.getP2PManager().lanSearchDeviceGet();
        return infos == null ? new QvLanSearchInfo[0] : infos;
    }

    private static int lanSearchDeviceStop() {
        return SDKVariates.getP2PManager().lanSearchDeviceStop();
    }

    private static void lanSearchDeviceClear() {
        SDKVariates.getP2PManager().lanSearchDeviceClear();
    }

    @Deprecated
    private static int lanSearchDevice() {
        throw new IllegalStateException("this method not supported");
    }

    public static native boolean snapshot(int bits, String fullname);

    public static native int transparent(int bits, int len, int mode);

    public static native int transparentEx(int bits, int len, byte[] data, int cmd);

    public static native QvDateTime getPlaybackTime(int bits);

    public static native int getPlayerState(int bits);

    public static native int startRecordVideo(int pFullPlayer, String strName, String nFileFormat);

    public static native int stopRecordVideo(int pFullPlayer);

    public static native long getPlayerRate(int bits);

    public static native int seekTimePlay(int param1, QvDateTime time);

    public static native int stopPlayRecord(int param1);

    public static native int pausePlayRecord(int param1);

    public static native int resumePlayRecord(int param1);

    public static native int startPlaybackRecord(int param1, String url, String key);

    public static native int stopPlayBackRecord(int param1);

    public static native int searchRemoteMedia(String baseUrl, QvSearchParam param, int port, String key, QvSearchMedia media);

    /**
     * The multicast lock is acquired before the search starts so Wi-Fi delivers multicast packets
     * to the app. When no context exists the search still starts, just without the lock.
     */
    public static void lanSearchStart() {
        if (isLanSearching)
            return;
        isLanSearching = true;
        LogUtil.i("lanSearchStart");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getMultiCastLock() != null) {
                getMultiCastLock().acquire();
            }
        }
        QvJniApi.lanSearchDeviceStart();
    }

    public static QvLanSearchInfo[] lanSearchGet() {
        return QvJniApi.lanSearchDeviceGet();
    }

    public static void lanSearchClear() {
        QvJniApi.lanSearchDeviceClear();
    }

    public static void lanSearchStop() {
        if (!isLanSearching)
            return;
        isLanSearching = false;
        LogUtil.i("lanSearchStop");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getMultiCastLock() != null) {
                getMultiCastLock().release();
            }
        }
        QvJniApi.lanSearchDeviceStop();
    }


    /**
     * Builds a device from flat arguments and appends it to mLanDevices; directMode 1 means direct
     * mode and any other value means not direct.
     */
    public static void setLanSearchDevices(String umid, String oemid, String ip, int cgiPort, int directMode, String type, int adminPasswordSha256) {
        QvDevice device = new QvDevice();
        device.setUmid(umid);
        device.setOemid(oemid);
        device.setIp(ip);
        LogUtil.e("=========局域网搜索IP:" + ip);
        device.setCgiPort(cgiPort);
        device.setDerectMode(directMode == 1);
        device.setDevName(type);
        device.setPasswordSHA256(adminPasswordSha256);
        mLanDevices.add(device);
    }

    public static List<QvLanSearchInfo> getLanSearchInfo() {
        return getLanSearchInfo(4);
    }

    /**
     * Blocks the calling thread while polling the helper every 500 ms. It clears the helper's
     * local devices first so earlier results do not reappear, and gives the helper one second more
     * than the polling window. Results are kept in first-seen order and deduplicated by uid.
     */
    public static List<QvLanSearchInfo> getLanSearchInfo(int searchTimeOfSeconds) {
        Set<String> uidSet = new HashSet<>();
        List<QvLanSearchInfo> deviceList = new ArrayList<>();
        QvOnlineDeviceHelper.getInstance().setLanSearchTime(searchTimeOfSeconds + 1);
        QvOnlineDeviceHelper.getInstance().clearLocalDevice();
        String uid;
        QvLanSearchInfo info;
        // Example: the default 4 seconds gives 8 polls 500 ms apart, about 4 s, with the helper
        // search time set to 5.
        for (int i = 0; i < searchTimeOfSeconds * 2; i++) {
            Map<String, QvLanSearchInfo> map = QvOnlineDeviceHelper.getInstance().getLocalDevices();
            for (String umid : map.keySet()) {
                info = map.get(umid);
                if (info == null)
                    continue;
                uid = info.getUid();
                // The map is keyed by umid but deduplicated by uid, so if two entries share a uid
                // only the first one found is kept.
                if (uidSet.contains(uid))
                    continue;
                uidSet.add(uid);
                deviceList.add(info);
            }

            try {
                Thread.sleep(500);
            } catch (Exception e) {
                LogUtil.e(e.toString());
                // On interruption polling stops and the devices gathered so far are returned.
                break;
            }
        }
        return deviceList;
    }

    public static List<QvDevice> getLanSearchDevices() {
        return getLanSearchDevices(4);
    }

    /**
     * Runs the same blocking poll and maps each result field by field, the same way
     * setLanSearchDevices does, with direct mode true only for 1.
     */
    public static List<QvDevice> getLanSearchDevices(int searchTimeOfSeconds) {
        List<QvDevice> deviceList = new ArrayList<>();
        for (QvLanSearchInfo info : getLanSearchInfo(searchTimeOfSeconds)) {
            QvDevice device = new QvDevice();
            device.setUmid(info.getUid());
            device.setOemid(info.getOemId());
            device.setIp(info.getIp());
            device.setCgiPort(info.getCgiPort());
            device.setDerectMode(info.getDirectMode() == 1);
            device.setDevName(info.getType());
            device.setPasswordSHA256(info.getAdminPasswordSHA256());
            deviceList.add(device);
        }
        return deviceList;
    }

    /**
     * Uses the SDK's application context; without one it returns null and both search methods skip
     * the lock.
     */
    private static WifiManager.MulticastLock getMultiCastLock() {
        if (multiCastLock == null) {
            Context context = null;
            if (SDKVariates.applicationContext != null) {
                context = SDKVariates.applicationContext;
            }

            if (context != null) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                multiCastLock = wifiManager.createMulticastLock("nulticase_lock");
            }
        }
        return multiCastLock;

    }

    public static void jniLog(String str) {
        LogUtil.jniLog(str);
    }

    public static int reStartQuerySvrAddr(int type, int groupId) {
        return SDKVariates.getP2PManager().queryServiceAddress(type, groupId);
    }

    public static void destroyP2PClient() {
        SDKVariates.getP2PManager().release();
    }

    /**
     * Returns 0 whatever the P2P manager does with the setting.
     */
    public static int SetUdpTransConn(boolean enable) {
        SDKVariates.getP2PManager().setForceTrans(enable);
        return 0;
    }

    /**
     * The online device helper is stopped for the whole P2P reconnect and started again
     * afterwards; the result is always 0.
     */
    public static int ResetNetPortServer() {
        QvOnlineDeviceHelper.getInstance().stop();
        ResetNetPortServerEx();
        QvOnlineDeviceHelper.getInstance().start();
        return 0;
    }

    public static void ResetNetPortServerEx() {
        SDKVariates.getP2PManager().reconnect();
    }

    /**
     * Picks the manager by checkHsDevice; the compat path takes no local port, so localPort
     * applies only on the P2P path. The log line reports elapsed milliseconds.
     */
    public static int addPortByP2P(String umid, int devicePort, int localPort) {
        long st = System.currentTimeMillis(); //统计耗时
        int port = 0;
        if (checkHsDevice(umid)) {
            port = SDKVariates.getCompatManager().addPort(umid, devicePort);
        } else {
            port = SDKVariates.getP2PManager().addPort(umid, devicePort, localPort);
        }
        LogUtil.i("add port: " + umid + " ,time: " + (System.currentTimeMillis() - st));
        return port;
    }

    @Deprecated
    public static int deletePortByP2P(int port) {
        SDKVariates.getP2PManager().deletePort(port);
        return 0;
    }

    /**
     * The umid must lead to the same checkHsDevice result as in addPortByP2P, so the port is
     * removed from the manager that created it; the result is always 0.
     */
    public static int deletePortByP2P(String umid, int port) {
        if (checkHsDevice(umid)) {
            SDKVariates.getCompatManager().deletePort(port);
        } else {
            SDKVariates.getP2PManager().deletePort(port);
        }
        return 0;
    }

    /**
     * A known direct device decides by its own flag; otherwise only the umid prefix counts, so an
     * unknown "um..." or "vp..." id is treated as hs and anything else is not.
     */
    private static boolean checkHsDevice(String umid) {
        QvDevice device = QvVariates.getDirectDevice(umid);
        return device != null ? device.isHsDevice() : umid.startsWith("um") || umid.startsWith("vp");
    }

    /**
     * Only a known direct hs device skips the check and returns true; unlike checkHsDevice there
     * is no prefix fallback, so an unknown "um..." id still goes to the P2P port check.
     */
    public static boolean checkPort(String umid, int portNumber) {
        QvDevice device = QvVariates.getDirectDevice(umid);
        if (device != null && device.isHsDevice()) {
            return true;
        }
        return SDKVariates.getP2PManager().checkPort(portNumber);
    }

    @Deprecated
    public static int clearDevState() {
        return 0;
    }

    /**
     * Asks the P2P manager for the direct-connection status, while devStateQuery below asks for
     * the general device status.
     */
    public static int getDevState(String uid) {
        return SDKVariates.getP2PManager().getDirectDeviceStatus(uid);
    }

    /**
     * Adds one uid to the P2P manager's status queries; the array overload below adds a whole list
     * in one call.
     */
    public static void addDevStateQuery(String uid) {
        SDKVariates.getP2PManager().addDeviceStatusQuery(uid);
    }

    public static void addDevStateQuery(String[] uids) {
        SDKVariates.getP2PManager().addDeviceListStatusQuery(uids);
    }

    public static int devStateQuery(String uid) {
        return SDKVariates.getP2PManager().getDeviceStatus(uid);
    }

    public static int getP2pState() {
        return SDKVariates.getP2PManager().getConnectStatus();
    }

    public static int getDevConnMode(String uid) {
        return SDKVariates.getP2PManager().getDeviceConnectType(uid);
    }


    @Deprecated
    public static void getServerData(final int id, final String url, final int port, String path, final int timeout, final int portNumber, final int requestCode) {
    }

    @Deprecated
    public static void setDevConnMode(String uid, int devConnMode) {
    }
}
