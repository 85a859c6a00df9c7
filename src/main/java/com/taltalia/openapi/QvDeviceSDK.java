/*
 * Offers device operations to apps as a singleton, each reporting through a LoadListener. Every
 * operation first resolves the device with checkDevice. It then runs blocking network work inside
 * an Observable handed to QvOpenComHelper.doRxJavaFunction, which delivers the result. A device is
 * reached directly when it has a local address; otherwise it is reached through a local tunnel
 * port on the loopback address. Recording search goes through the native player library, while
 * channel types and alarm outputs use CGI calls built by RetrofitUtil and run by withDevice.
 */
package com.taltalia.openapi;

import android.text.TextUtils;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.openapi.base.QvBaseSDK;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.qvnet.device.entity.QvAlarmOut;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.device.bean.request.AlarmOutReq;
import com.taltalia.qvweb.device.bean.respond.AlarmOutResp;
import com.taltalia.qvweb.device.bean.respond.DeviceComResp;
import com.taltalia.qvweb.device.bean.respond.HsDeviceInfoResp;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Device calls of the SDK: pre-connecting, recording search, channel types and alarm outputs.
 * Results come on the main thread.
 */
public class QvDeviceSDK extends QvBaseSDK {
    /**
     * the device cannot be reached
     */
    public static final int ERR_CONNECT = -10007;
    /**
     * Host of the local end of a tunnel; a tunnelled device is addressed here on the tunnel's
     * port.
     */
    private static final String LOOPBACK = "127.0.0.1";
    // alarm output modes, by the device's code 0, 1, 2
    private static final String[] ALARM_OUT_TYPES = {"schedule", "manual", "stop"};

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created then, once, by JVM class initialisation.
     */
    private static class SingletonHolder {
        private static final QvDeviceSDK instance = new QvDeviceSDK();
    }

    private QvDeviceSDK() {
    }

    public static QvDeviceSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Opens the tunnel to the device's stream service ahead of playing.
     */
    public void preConnect(final String deviceId) {
        // An empty id does nothing at all.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The port lookup runs on the io scheduler, away from the caller's thread, and its
                // result is only logged.
                int port = NetworkPortUtil.devStreamPort(deviceId);
                LogUtil.i("preConnect " + deviceId + " port " + port);
            }
        });
    }

    /**
     * Searches the device's recordings of one channel in a time window.
     */
    public void getRecord(final String deviceId, final QvSearchParam param, final LoadListener<QvSearchMedia> listener) {
        // A failed device check is passed on with its code and no media.
        checkDevice(deviceId, new LoadListener<QvDevice>() {
            @Override
            public void onResult(QvResult<QvDevice> result) {
                if (result.getCode() != 0) {
                    listener.onResult(new QvResult<QvSearchMedia>(result.getCode()));
                    return;
                }
                final QvDevice device = result.getResult();
                QvOpenComHelper.doRxJavaFunction(listener, Observable.create(new ObservableOnSubscribe<QvSearchMedia>() {
                    @Override
                    public void subscribe(ObservableEmitter<QvSearchMedia> emitter) throws Exception {
                        // Direct access needs a local-mode device with an IP; every other device
                        // goes through the stream tunnel on the loopback host.
                        boolean direct = device != null && device.isLocalMode() && !TextUtils.isEmpty(device.getIp());
                        int port = direct ? device.getPort() : NetworkPortUtil.devStreamPort(deviceId);
                        // A port below 1 means no route to the device, which is reported as
                        // ERR_CONNECT.
                        if (port < 1) {
                            EmitterUtils.onError(emitter, ERR_CONNECT);
                            return;
                        }
                        // Missing credentials fall back to the player's default user and an empty
                        // password, and HS devices get no data key.
                        String user = device != null && !TextUtils.isEmpty(device.getUsername()) ? device.getUsername() : QvPlayerCore.DEFAULT_USER_NAME;
                        String password = device != null && device.getPassword() != null ? device.getPassword() : "";
                        String key = device != null && !device.isHsDevice() && device.getDataEncodeKey() != null ? device.getDataEncodeKey() : "";
                        String baseUrl = "qvp://" + user + ":" + password + "@" + (direct ? device.getIp() : LOOPBACK) + ":" + port;
                        QvSearchMedia media = new QvSearchMedia();
                        // The native search fills media in place, and its return code decides the
                        // outcome below.
                        int ret = QvJniApi.searchRemoteMedia(baseUrl, param, port, key, media);
                        LogUtil.i("getRecord " + deviceId + " ret " + ret + " files " + media.getCount());
                        if (ret != 0) {
                            EmitterUtils.onError(emitter, ret);
                            return;
                        }
                        emitter.onNext(media);
                        emitter.onComplete();
                    }
                }));
            }
        });
    }

    /**
     * The channels of the device with their types (1 the recorder's own, 2 a camera behind it).
     */
    public void getAllChannelType(final String deviceId, final LoadListener<List<QvDevice.Channel>> listener) {
        // The channel list comes from the device-info CGI call, authenticated with the device's
        // stored user and password.
        withDevice(deviceId, listener, new DeviceCall<List<QvDevice.Channel>>() {
            @Override
            public List<QvDevice.Channel> call(QvDevice device, QvDevice tunnel) throws Exception {
                HsDeviceInfoResp resp = RetrofitUtil.getHsDirectDeviceApi(tunnel)
                        .getDeviceInfo(device.getUsername(), device.getPassword()).blockingFirst();
                // A non-zero result is thrown out of call with the code as its message, so the
                // Observable ends in an error instead of emitting.
                if (resp.getResult() != 0) {
                    throw new Exception(String.valueOf(resp.getResult()));
                }
                List<QvDevice.Channel> list = new ArrayList<>();
                for (HsDeviceInfoResp.Channel item : resp.getChannelList()) {
                    QvDevice.Channel channel = new QvDevice.Channel(item.getNum(), item.getName());
                    channel.setChannelType(item.getType());
                    list.add(channel);
                }
                return list;
            }
        });
    }

    public void getAlarmOutConfig(final String deviceId, final LoadListener<List<QvAlarmOut>> listener) {
        withDevice(deviceId, listener, new DeviceCall<List<QvAlarmOut>>() {
            @Override
            public List<QvAlarmOut> call(QvDevice device, QvDevice tunnel) throws Exception {
                AlarmOutResp resp = RetrofitUtil.getDirectDeviceApi(tunnel).getAlarmOutConfig().blockingFirst();
                if (resp.getResult() != 0) {
                    throw new Exception(String.valueOf(resp.getResult()));
                }
                List<QvAlarmOut> list = new ArrayList<>();
                for (AlarmOutResp.Out out : resp.getOutList()) {
                    int type = out.getType();
                    // Codes outside the table become an empty type. Example: 1 gives "manual" and
                    // 5 gives "".
                    list.add(new QvAlarmOut(out.getIndex(), out.getName(), type >= 0 && type < ALARM_OUT_TYPES.length ? ALARM_OUT_TYPES[type] : ""));
                }
                return list;
            }
        });
    }

    /**
     * Sets the mode of one alarm output ("schedule", "manual" or "stop").
     */
    public void setAlarmOutConfig(final String deviceId, final QvAlarmOut alarmOut, final SimpleLoadListener listener) {
        // Maps the mode name back to its table index. Example: "stop" gives 2, while an unknown or
        // null name leaves -1.
        int type = -1;
        for (int i = 0; i < ALARM_OUT_TYPES.length; i++) {
            if (ALARM_OUT_TYPES[i].equals(alarmOut.getType())) {
                type = i;
            }
        }
        // An unknown mode is refused with ERR_PARAM before any device check or network work.
        if (type < 0) {
            listener.onResult(ERR_PARAM);
            return;
        }
        // Built before the device check, so the async call only has to send it.
        final AlarmOutReq req = new AlarmOutReq(alarmOut.getIndex(), type);
        // This adapter passes on only the result code, which is what the SimpleLoadListener takes.
        withDevice(deviceId, new LoadListener<Integer>() {
            @Override
            public void onResult(QvResult<Integer> result) {
                listener.onResult(result.getCode());
            }
        }, new DeviceCall<Integer>() {
            @Override
            public Integer call(QvDevice device, QvDevice tunnel) throws Exception {
                DeviceComResp resp = RetrofitUtil.getDirectDeviceApi(tunnel).setAlarmOutConfig(req).blockingFirst();
                if (resp.getResult() != 0) {
                    throw new Exception(String.valueOf(resp.getResult()));
                }
                return 0;
            }
        });
    }

    /**
     * A unit of blocking work on a resolved device, run by withDevice; throwing from it fails the
     * whole call.
     */
    private interface DeviceCall<T> {
        /**
         * @param tunnel the device as its CGI interface is reached
         */
        T call(QvDevice device, QvDevice tunnel) throws Exception;
    }

    // runs a CGI call on a known device on the io scheduler
    private <T> void withDevice(final String deviceId, final LoadListener<T> listener, final DeviceCall<T> call) {
        checkDevice(deviceId, new LoadListener<QvDevice>() {
            @Override
            public void onResult(QvResult<QvDevice> result) {
                final QvDevice device = result.getResult();
                // A successful check that yields no device is reported as ERR_PARAM, so call never
                // receives null.
                if (result.getCode() != 0 || device == null) {
                    listener.onResult(new QvResult<T>(result.getCode() != 0 ? result.getCode() : ERR_PARAM));
                    return;
                }
                QvOpenComHelper.doRxJavaFunction(listener, Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                        // The tunnel is opened inside subscribe, so its port lookup happens with
                        // the rest of the work rather than on the caller's thread.
                        QvDevice tunnel = tunnel(device);
                        if (tunnel == null) {
                            EmitterUtils.onError(emitter, ERR_CONNECT);
                            return;
                        }
                        // Emits one value and then completes; an exception from call ends the
                        // Observable with an error instead.
                        emitter.onNext(call.call(device, tunnel));
                        emitter.onComplete();
                    }
                }));
            }
        });
    }

    // the device itself when it has an address, else a P2P tunnel to its CGI port; null if neither
    private static QvDevice tunnel(QvDevice device) {
        // A device with an IP and a positive CGI port is reached as it is.
        if (!TextUtils.isEmpty(device.getIp()) && device.getCgiPort() > 0) {
            return device;
        }
        // Otherwise the CGI port is looked up by the device's umid, and a port below 1 means there
        // is no tunnel.
        int port = NetworkPortUtil.devCgiPort(device.getUmid());
        if (port < 1) {
            return null;
        }
        QvDevice tunnel = new QvDevice();
        tunnel.setUmid(device.getUmid());
        tunnel.setCloudType(device.getCloudType());
        tunnel.setIp(LOOPBACK);
        tunnel.setCgiPort(port);
        return tunnel;
    }
}
