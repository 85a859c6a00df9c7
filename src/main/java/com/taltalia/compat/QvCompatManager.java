/*
 * Contract for a second device cloud plugged into the SDK. A subclass starts the vendor SDK,
 * reports device state and maps ports through that vendor's P2P network, lists cloud or LAN
 * devices for import, and reads and deletes vendor alarms, with results reported asynchronously
 * through LoadListener callbacks. The one concrete piece is the alarm-login payload. It is built
 * from the stored push token, the SDK's identifiers and the push flag set earlier with
 * setPushFlag.
 */
package com.taltalia.compat;

import android.text.TextUtils;

import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvweb.Alarm.api.AlarmApi;
import com.taltalia.qvweb.publico.utils.SpUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * Makes the devices of a second vendor's cloud usable through the SDK: its cloud account and
 * device list, its P2P network (device state, ports), its alarm service and its LAN search.
 */
public abstract class QvCompatManager {
    /**
     * Never null, because setPushFlag maps null to the empty string before getClientInfo reads it.
     */
    protected String pushFlag = "";

    /**
     * Returns this so the call can be chained onto construction.
     */
    public QvCompatManager setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag == null ? "" : pushFlag;
        return this;
    }

    /**
     * Starts the vendor SDK; called by QvOpenSDK.start.
     */
    public abstract void initSDK();

    /**
     * What this client tells the alarm server at the alarm login.
     */
    public Observable<PushClientInfo> getClientInfo(AlarmApi alarmApi, int pushType, String accountId) {
        // Only PUSH_TYPE_FCM selects the FCM token; every other push type reads the GT token.
        String token = pushType == QvOpenSDK.PUSH_TYPE_FCM ? SpUtil.getInstance().getAppFcmPushToken() : SpUtil.getInstance().getAppGTPushToken();
        // A null or empty stored token is sent as "", so the payload never carries null for it.
        PushClientInfo info = new PushClientInfo(alarmApi, accountId, SDKVariates.ALARM_CLIENT_ID, SDKVariates.CID,
                pushType, TextUtils.isEmpty(token) ? "" : token, SDKVariates.CLIENT_TYPE, SDKVariates.APP_ID,
                SDKVariates.UUID, SDKVariates.NOTIFY_LANGUAGE, pushFlag);
        // The values are read when getClientInfo is called, not at subscription, so a token stored
        // in between is not picked up.
        return Observable.just(info);
    }

    /**
     * The vendor alarm service the alarm server named at login.
     */
    public abstract void setAlarmInfo(String record, String serviceIp, String custom, int type, int servicePort);

    /**
     * Maps a device port through the P2P network and returns the local port. The HS getChannelNum
     * treats 0 or below as failure.
     */
    public abstract int addPort(String uid, int devicePort);

    /**
     * Releases a mapping created by addPort, identified by the local port that addPort returned.
     */
    public abstract void deletePort(int port);

    /**
     * Devices are queued with this call and checked together by startDeviceStatusQuery;
     * getDeviceStatus then reads the outcome.
     */
    public abstract void addDeviceStatusQuery(String uid);

    public abstract void startDeviceStatusQuery();

    public abstract boolean isConnectService();

    /**
     * @return state of a queried device: above 0 online, 0 offline, below 0 unknown
     */
    public abstract int getDeviceStatus(String uid);

    /**
     * Asks one device's state now: 1 online, 0 offline, below 0 unknown.
     */
    public abstract int getDirectDeviceStatus(String uid);

    /**
     * Reads the device's channel count; also sets its cgiType and transparent base data.
     */
    public abstract void getChannelNum(QvDevice device, LoadListener<Integer> listener);

    /**
     * Logs in to the vendor cloud and lists the account's devices (for import).
     *
     * @param onlyOnline true keeps only the devices online now
     */
    public abstract void getDeviceList(String username, String password, boolean onlyOnline, LoadListener<List<QvDevice>> listener);

    public abstract void getLanOnlineDeviceList(LoadListener<List<QvDevice>> listener);

    /**
     * Alarms of the vendor's devices of this account, newest first.
     *
     * @param deviceId "" for all the vendor's devices
     * @param channelNo 0 for all channels
     * @param typeList null for all event types
     */
    public abstract void getAlarmList(int page, int pageNum, String deviceId, int channelNo, List<Integer> typeList,
                                      String beginTime, String endTime, LoadListener<QvAlarmMsg> listener);

    public abstract void deleteAlarmRecord(List<String> recordIdList, SimpleLoadListener listener);

    public abstract void deleteAllAlarmRecord(SimpleLoadListener listener);

    /**
     * Immutable value object holding everything the alarm login sends for this client; the
     * constructor sets every field once.
     */
    public static class PushClientInfo {
        private final AlarmApi alarmApi;
        private final String accountId;
        private final String clientId;
        private final String cid;
        private final int pushType;
        private final String pushToken;
        private final int clientType;
        private final int appId;
        private final String uuid;
        private final String language;
        private final String pushFlag;

        /**
         * Argument order matters: several parameters share a type, so swapping two Strings or two
         * ints still compiles.
         */
        public PushClientInfo(AlarmApi alarmApi, String accountId, String clientId, String cid, int pushType,
                              String pushToken, int clientType, int appId, String uuid, String language, String pushFlag) {
            this.alarmApi = alarmApi;
            this.accountId = accountId;
            this.clientId = clientId;
            this.cid = cid;
            this.pushType = pushType;
            this.pushToken = pushToken;
            this.clientType = clientType;
            this.appId = appId;
            this.uuid = uuid;
            this.language = language;
            this.pushFlag = pushFlag;
        }

        public AlarmApi getAlarmApi() {
            return alarmApi;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getCid() {
            return cid;
        }

        public int getPushType() {
            return pushType;
        }

        public String getPushToken() {
            return pushToken;
        }

        public int getClientType() {
            return clientType;
        }

        public int getAppId() {
            return appId;
        }

        public String getUuid() {
            return uuid;
        }

        public String getLanguage() {
            return language;
        }

        public String getPushFlag() {
            return pushFlag;
        }
    }
}
