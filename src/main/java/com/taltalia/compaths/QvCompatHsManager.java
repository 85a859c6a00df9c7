/*
 * HS implementation of QvCompatManager. Device state and port calls go straight to
 * QvCompatHsP2PManager, which initSDK sets up with the host and port split from address. Cloud,
 * LAN and alarm requests each run as an Observable on the io scheduler through deliver. deliver
 * hands the listener a QvResult on the main thread: code 0 with the value, or an error code parsed
 * from the exception message. Account calls POST JSON under "/hs/" to the cloud, alarm calls go to
 * the alarm service named at alarm login when one is set, and channel reads reach the device's own
 * HTTP interface through a temporary P2P tunnel.
 */
package com.taltalia.compaths;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltalia.compat.QvCompatManager;
import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvweb.device.bean.respond.HsDeviceInfoResp;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HS cloud's devices in this SDK: HS account login and device list (import), device state and
 * ports through the HS P2P network (QvCompatHsP2PManager), the device's own interface for its
 * channels, HS LAN search and the HS alarm service. The HS cloud speaks JSON over http at
 * address[:port] (no port: the port of the SDK's service).
 */
public class QvCompatHsManager extends QvCompatManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The HS device's HTTP interface port, reached through a P2P tunnel.
     */
    private static final int DEVICE_HTTP_PORT = 80;
    /**
     * getChannelNum reaches the device at this host, on the local port that addPort returns.
     */
    private static final String TUNNEL_HOST = "127.0.0.1";

    private final Application application;
    private final QvCompatHsP2PManager p2pManager = new QvCompatHsP2PManager();
    private final Gson gson = new Gson();
    /**
     * Built on first use by getHttpClient and then shared by all requests.
     */
    private OkHttpClient httpClient;
    /**
     * Either "host" or "host:port", split by getHost and getPort. Never null, because setAddress
     * maps null to "".
     */
    private String address = "";
    /**
     * Both stay unset until setAlarmInfo. getAlarmUrl uses them only when the ip is non-empty and
     * the port is positive.
     */
    private String alarmServiceIp;
    private int alarmServicePort;

    public QvCompatHsManager(Application application) {
        this.application = application;
    }

    public QvCompatHsManager setAddress(String address) {
        this.address = address == null ? "" : address;
        return this;
    }

    @Override
    public void initSDK() {
        LogUtil.i("hs init: " + address + " , app: " + application.getPackageName());
        // Both calls get the host and port parsed from address at this moment, so setAddress must
        // come before initSDK for P2P to use it.
        p2pManager.setDefaultParam(getHost(), getPort());
        p2pManager.initP2P(getHost(), getPort());
    }

    @Override
    public void setAlarmInfo(String record, String serviceIp, String custom, int type, int servicePort) {
        // Only the ip and port are kept; record, custom and type appear only in this log line.
        LogUtil.i("hs alarm service: " + serviceIp + ":" + servicePort + " record = " + record + " type = " + type);
        alarmServiceIp = serviceIp;
        alarmServicePort = servicePort;
    }

    @Override
    public int addPort(String uid, int devicePort) {
        return p2pManager.addPort(uid, devicePort);
    }

    @Override
    public void deletePort(int port) {
        p2pManager.deletePort(port);
    }

    @Override
    public void addDeviceStatusQuery(String uid) {
        p2pManager.addDeviceStatusQuery(uid);
    }

    @Override
    public void startDeviceStatusQuery() {
        p2pManager.startDeviceStatusQuery();
    }

    @Override
    public boolean isConnectService() {
        // Any positive status counts as connected; 0 and negative values do not.
        return p2pManager.getConnectStatus() > 0;
    }

    @Override
    public int getDeviceStatus(String uid) {
        return p2pManager.getDeviceState(uid);
    }

    @Override
    public int getDirectDeviceStatus(String uid) {
        // An empty or null uid returns -1 at once, which by the base contract means unknown.
        if (TextUtils.isEmpty(uid)) {
            return -1;
        }
        // The device is queued and the query started before the read, so the state returned is
        // whatever the P2P manager holds once startDeviceStatusQuery returns.
        p2pManager.addDeviceStatusQuery(uid);
        p2pManager.startDeviceStatusQuery();
        return p2pManager.getDeviceState(uid);
    }

    @Override
    public void getChannelNum(final QvDevice device, LoadListener<Integer> listener) {
        deliver(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Maps the device's port 80 to a local port for this one request. A result of 0 or
                // below means no tunnel, and the error is reported as -1 through EmitterUtils.
                int port = p2pManager.addPort(device.getUmid(), DEVICE_HTTP_PORT);
                if (port <= 0) {
                    EmitterUtils.onError(emitter, -1);
                    return;
                }
                // The finally block releases the mapping in every case: on success, on a non-zero
                // device result, and when the HTTP call throws.
                try {
                    // A throwaway device points the direct device API at the tunnel endpoint, so
                    // the caller's device keeps its own ip and port.
                    QvDevice tunnel = new QvDevice();
                    tunnel.setUmid(device.getUmid());
                    tunnel.setCloudType(2);
                    tunnel.setIp(TUNNEL_HOST);
                    tunnel.setCgiPort(port);
                    // Blocking is acceptable here because deliver runs subscribe on the io
                    // scheduler.
                    HsDeviceInfoResp resp = RetrofitUtil.getHsDirectDeviceApi(tunnel)
                            .getDeviceInfo(device.getUsername(), device.getPassword()).blockingFirst();
                    if (resp.getResult() != 0) {
                        EmitterUtils.onError(emitter, resp.getResult());
                        return;
                    }
                    // The caller's device gets cgiType and the ability string only on success; a
                    // null ability is stored as "".
                    device.setCgiType(resp.getCgiType());
                    device.setTransparentBasedata(resp.getAbility() == null ? "" : resp.getAbility());
                    emitter.onNext(resp.getChannelNum());
                    emitter.onComplete();
                } finally {
                    p2pManager.deletePort(port);
                }
            }
        }), listener);
    }

    @Override
    public void getDeviceList(final String username, final String password, final boolean onlyOnline, LoadListener<List<QvDevice>> listener) {
        deliver(Observable.create(new ObservableOnSubscribe<List<QvDevice>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QvDevice>> emitter) throws Exception {
                JsonObject login = new JsonObject();
                login.addProperty("user", username);
                login.addProperty("pwd", password);
                // The login runs first. Any result other than 0, including -1 for a missing result
                // field, ends with that code and no device request.
                JsonObject loginResp = post(getCloudUrl() + "login", login);
                if (result(loginResp) != 0) {
                    EmitterUtils.onError(emitter, result(loginResp));
                    return;
                }
                JsonObject query = new JsonObject();
                // The token from the login reply authorises the device list request.
                query.addProperty("token", loginResp.get("token").getAsString());
                // Gson fills the private response class by field name, so keys in the reply that
                // the class lacks are ignored.
                HsDeviceListResp resp = gson.fromJson(post(getCloudUrl() + "devices", query), HsDeviceListResp.class);
                if (resp.result != 0) {
                    EmitterUtils.onError(emitter, resp.result);
                    return;
                }
                List<QvDevice> list = new ArrayList<>();
                if (resp.devices != null) {
                    for (HsDeviceListResp.Device d : resp.devices) {
                        // With onlyOnline, LAN devices are always kept. Cloud devices are checked
                        // directly over P2P and kept only when their state is above 0, so a state
                        // of 0 or -1 drops them. The checks run one after another on this io
                        // thread.
                        if (onlyOnline && !d.lan && getDirectDeviceStatus(d.uid) <= 0) {
                            continue;
                        }
                        QvDevice device = new QvDevice();
                        device.setUmid(d.uid);
                        device.setDevName(d.name);
                        device.setUsername(d.user);
                        device.setPassword(d.pwd);
                        device.setChannelNum(d.channels);
                        device.setIp(d.ip);
                        device.setLanConnect(d.lan);
                        device.setCloudType(2);
                        list.add(device);
                    }
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }), listener);
    }

    @Override
    public void getLanOnlineDeviceList(LoadListener<List<QvDevice>> listener) {
        deliver(Observable.create(new ObservableOnSubscribe<List<QvDevice>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QvDevice>> emitter) {
                List<QvDevice> list = new ArrayList<>();
                // JniApi.lanSearch is given four times the P2P manager's timeout. The devices it
                // returns get no password, so import needs one from elsewhere.
                for (JniApi.LanDevice d : JniApi.lanSearch(p2pManager.getTimeout() * 4)) {
                    QvDevice device = new QvDevice();
                    device.setUmid(d.uid);
                    device.setIp(d.ip);
                    device.setOemid(d.oemId);
                    device.setDevName(d.name);
                    device.setUsername(d.user);
                    device.setChannelNum(d.channels);
                    device.setCloudType(2);
                    list.add(device);
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }), listener);
    }

    @Override
    public void getAlarmList(final int page, final int pageNum, final String deviceId, final int channelNo, final List<Integer> typeList,
                             final String beginTime, final String endTime, LoadListener<QvAlarmMsg> listener) {
        deliver(Observable.create(new ObservableOnSubscribe<QvAlarmMsg>() {
            @Override
            public void subscribe(ObservableEmitter<QvAlarmMsg> emitter) throws Exception {
                JsonObject query = new JsonObject();
                // getAlarmDevices turns "" into every HS device in the current device list, so an
                // empty deviceId queries all of them in one request.
                query.add("devices", gson.toJsonTree(getAlarmDevices(deviceId)));
                query.addProperty("channel", channelNo);
                // When typeList is null, "types" is left out entirely rather than sent as an empty
                // array. The channel is always sent, 0 included.
                if (typeList != null) {
                    query.add("types", gson.toJsonTree(typeList));
                }
                query.addProperty("begin", beginTime);
                query.addProperty("end", endTime);
                query.addProperty("page", page);
                query.addProperty("pageNum", pageNum);
                HsAlarmListResp resp = gson.fromJson(post(getAlarmUrl() + "alarm/list", query), HsAlarmListResp.class);
                if (resp.result != 0) {
                    EmitterUtils.onError(emitter, resp.result);
                    return;
                }
                List<QvAlarmMsgItem> items = new ArrayList<>();
                if (resp.alarms != null) {
                    for (HsAlarmListResp.Alarm a : resp.alarms) {
                        QvAlarmMsgItem item = new QvAlarmMsgItem();
                        // The HS record id fills both id and alarmId.
                        item.setId(a.id);
                        item.setAlarmId(a.id);
                        item.setDevId(a.devId);
                        item.setChNum(a.channel);
                        item.setChName(a.chName);
                        item.setEvent(a.event);
                        item.setTime(a.time);
                        item.setAlarmState(a.state);
                        item.setAlarmInfo(a.info);
                        item.setCloudType(2);
                        items.add(item);
                    }
                }
                QvAlarmMsg msg = new QvAlarmMsg();
                msg.setList(items);
                // No paging cursor is used: maxId stays empty and paging relies on page and
                // pageNum alone.
                msg.setMaxId("");
                msg.setTotalCnt(resp.total);
                msg.setUnreadCnt(resp.unread);
                emitter.onNext(msg);
                emitter.onComplete();
            }
        }), listener);
    }

    @Override
    public void deleteAlarmRecord(List<String> recordIdList, SimpleLoadListener listener) {
        JsonObject req = new JsonObject();
        req.add("devices", gson.toJsonTree(getAlarmDevices("")));
        // A null id list is sent as an empty array. Both delete requests name all of the account's
        // HS devices.
        req.add("ids", gson.toJsonTree(recordIdList == null ? new ArrayList<String>() : recordIdList));
        deleteAlarms(req, listener);
    }

    @Override
    public void deleteAllAlarmRecord(SimpleLoadListener listener) {
        JsonObject req = new JsonObject();
        // Same request as deleteAlarmRecord, but with no ids field at all.
        req.add("devices", gson.toJsonTree(getAlarmDevices("")));
        deleteAlarms(req, listener);
    }

    private void deleteAlarms(final JsonObject req, final SimpleLoadListener listener) {
        deliver(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The server's result code travels as the emitted value, not as an error. An HTTP
                // failure becomes an error whose message "http 500" does not parse, so it ends as
                // -1.
                emitter.onNext(result(post(getAlarmUrl() + "alarm/delete", req)));
                emitter.onComplete();
            }
        }), new LoadListener<Integer>() {
            @Override
            public void onResult(QvResult<Integer> result) {
                // When delivery succeeds, the server's own code is passed on, so 0 means the
                // server accepted the delete. Otherwise the delivery error code is passed.
                listener.onResult(result.retSuccess() ? result.getResult() : result.getCode());
            }
        });
    }

    /**
     * The HS devices of this account whose alarms are asked: the one given, or all of them.
     */
    private List<String> getAlarmDevices(String deviceId) {
        List<String> ids = new ArrayList<>();
        // A given id is used on its own, even if it is not an HS device or not in the list.
        if (!TextUtils.isEmpty(deviceId)) {
            ids.add(deviceId);
            return ids;
        }
        // Without an id, the HS devices in QvVariates' list at this moment are collected. If there
        // are none, an empty array is sent.
        for (QvDevice device : QvVariates.getDeviceList()) {
            if (device.isHsDevice()) {
                ids.add(device.getUmid());
            }
        }
        return ids;
    }

    /**
     * subscribe runs on the io scheduler, so blocking network and JNI calls stay off the main
     * thread, and the listener is called back on the main thread. Success always carries code 0
     * with the value.
     */
    private <T> void deliver(Observable<T> observable, final LoadListener<T> listener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(T value) {
                        listener.onResult(new QvResult<T>(0, value));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.printStackTrace(e);
                        int code;
                        try {
                            // Error codes travel as the exception message: a message of "-3"
                            // becomes code -3, while "http 404" or a null message fails to parse
                            // and becomes -1.
                            code = Integer.parseInt(e.getMessage());
                        } catch (Exception ex) {
                            code = -1;
                        }
                        listener.onResult(new QvResult<T>(code));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private JsonObject post(String url, JsonObject body) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        // try-with-resources closes the response and its body on every path, including when the
        // IOException below is thrown.
        try (Response response = getHttpClient().newCall(request).execute()) {
            // Any non-2xx status or missing body throws; for example, a 404 gives the message
            // "http 404".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("http " + response.code());
            }
            // An empty body parses to null, which result maps to -1.
            return gson.fromJson(response.body().string(), JsonObject.class);
        }
    }

    private static int result(JsonObject resp) {
        // A null reply, or one without a result field, counts as -1 and never as 0.
        return resp != null && resp.has("result") ? resp.get("result").getAsInt() : -1;
    }

    /**
     * Synchronized because deliver runs requests on several io threads at once; without it, the
     * null check could build more than one client.
     */
    private synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private String getHost() {
        // The last colon splits host and port: "host:8080" gives "host". With no colon, or a colon
        // only at index 0, the whole address is the host.
        int index = address.lastIndexOf(':');
        return index > 0 ? address.substring(0, index) : address;
    }

    private int getPort() {
        int index = address.lastIndexOf(':');
        // "host:8080" gives 8080. With no colon, or a port that does not parse as an int such as
        // "host:abc", the result is SDKVariates.PORT.
        if (index > 0) {
            try {
                return Integer.parseInt(address.substring(index + 1));
            } catch (NumberFormatException e) {
                LogUtil.e(e.toString());
            }
        }
        return SDKVariates.PORT;
    }

    private String getCloudUrl() {
        return "http://" + getHost() + ":" + getPort() + "/hs/";
    }

    /**
     * The alarm service named at the alarm login, else the HS cloud.
     */
    private String getAlarmUrl() {
        // Both values must be set; an empty ip or a port of 0 falls back to the cloud address.
        if (!TextUtils.isEmpty(alarmServiceIp) && alarmServicePort > 0) {
            return "http://" + alarmServiceIp + ":" + alarmServicePort + "/hs/";
        }
        return getCloudUrl();
    }

    /**
     * Gson target for the device list reply, so field names must match the JSON keys exactly.
     */
    private static class HsDeviceListResp {
        int result;
        List<Device> devices;

        static class Device {
            String uid;
            String name;
            String user;
            String pwd;
            int channels;
            String ip;
            boolean lan;
        }
    }

    /**
     * Gson target for the alarm list reply. An absent list leaves alarms null, which getAlarmList
     * treats as no alarms.
     */
    private static class HsAlarmListResp {
        int result;
        int total;
        int unread;
        List<Alarm> alarms;

        static class Alarm {
            String id;
            String devId;
            int channel;
            String chName;
            int event;
            String time;
            int state;
            String info;
        }
    }
}
