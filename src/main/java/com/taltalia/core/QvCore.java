/*
 * Singleton entry point that configures the SDK and starts its network services. initParams fills
 * the shared SDKVariates fields, drops a cached auth URL when the server changes and initialises
 * the native layer. start then sets up the P2P client, listens for server-address replies and
 * restarts the auth down channel from a cached URL if one exists. Each reply from the P2P manager
 * is routed by type to the auth, alarm, OAuth or address-callback paths on the main thread.
 * Certificate paths and the P2P test timeout are read when start runs, so set them first.
 */
package com.taltalia.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taltalia.openapi.QvVariates;
import com.taltalia.openapi.impl.QvAuthManager;
import com.taltalia.p2p.QvP2PManager;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.DataUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.qvnet.device.QvOnlineDeviceHelper;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvplayer.publico.entity.QvServerInfo;
import com.taltalia.qvplayer.video.VideoPlayer;
import com.taltalia.qvweb.oauth.QvOAuthManager;
import com.taltalia.qvweb.publico.entity.QvAccountInfo;
import com.taltalia.qvweb.publico.utils.EncryptUtil;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.DownChannelManager;
import com.taltalia.qvweb.userauth.UserAuthJsonRequestHelper;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QvCore {

    /**
     * Static and reassigned by SetCertificatePath, so the value applies to every use in the
     * process.
     */
    public static String CLIENT_PRI_KEY = "client.bks";
    public static String TRUSTSTORE_PUB_KEY = "server.bks";
    /**
     * Passed in createP2PClient as the key path; the client.pem name is the cert path and the
     * ca.pem name the CA path.
     */
    private static String PATH_CLIENT_TXT = "client.txt";
    private static String PATH_CLIENT_PEM = "client.pem";
    private static String PATH_CA_PEM = "ca.pem";
    private int p2pTestTimeout = 1000;
    private boolean isLocalMode = false;
    private InitListener initListener;
    /**
     * A plain ArrayList iterated on the main thread by notifyAddressCallbacks; a callback must not
     * add or remove callbacks from inside onQuery.
     */
    private List<AddressCallback> addressCallbackList = new ArrayList<>(1);

    /**
     * Native logging is initialised once, when SingletonHolder creates the single instance.
     */
    private QvCore() {
        QvJniApi.initLog();
    }

    public static QvCore getInstance() {
        // The holder class loads on first access, so the instance is created lazily, and JVM class
        // initialisation ensures it is created once.
        return SingletonHolder.instance;
    }

    /**
     * 设置认证证书路径
     */
    public static void SetCertificatePath(String clientTxt, String clientPem, String caPem, String clientPri, String trustStore) {
        // Only affects P2P clients created after the call, since createP2PClient reads these
        // fields when start runs.
        PATH_CLIENT_TXT = clientTxt;
        PATH_CLIENT_PEM = clientPem;
        PATH_CA_PEM = caPem;
        CLIENT_PRI_KEY = clientPri;
        TRUSTSTORE_PUB_KEY = trustStore;
    }

    /**
     * 设置认证协议版本时仅能 [0, 1, 2]，
     * 对应为：
     * 0：为走以前的旧的https://域名端口/ 的协议格式，
     * 1：则为 v1.10，(https://域名端口/v1.10) 的协议格式
     * 2：则为 v1.13，(https://域名端口/v1.13) 的协议格式
     */
    public void setAuthVersionCode(int authVersionCode) {
        // Any value outside 0..2 throws before SDKVariates is touched, so a rejected call leaves
        // the previous configuration intact.
        if (authVersionCode != 0 && authVersionCode != 1 && authVersionCode != 2) {
            throw new IllegalArgumentException();
        }
        SDKVariates.AUTH_VERSION_CODE = authVersionCode;
        switch (authVersionCode) {
            case 0:
                // Version 0 clears the path prefix but leaves NEW_ADD_DEVICE_PROTOCOL at whatever
                // value it already had.
                UserAuthRequestHelper.VERSION = "";
                UserAuthJsonRequestHelper.VERSION = "";
                break;
            case 1:
                // Versions 1 and 2 differ only in the prefix; both switch on the new add-device
                // protocol.
                UserAuthRequestHelper.VERSION = "v1.10";
                UserAuthJsonRequestHelper.VERSION = "v1.10";

                SDKConfig.NEW_ADD_DEVICE_PROTOCOL = true;
                break;
            case 2:
                UserAuthRequestHelper.VERSION = "v1.13";
                UserAuthJsonRequestHelper.VERSION = "v1.13";

                SDKConfig.NEW_ADD_DEVICE_PROTOCOL = true;
                break;
        }
    }

    /**
     * Must run before start, which reads ADDRESS, PORT, OEM_ID, APP_ID and the context from
     * SDKVariates; oemId must be non-null because replaceAll is called on it.
     */
    public void initParams(Context context, String address, int prot, String oemId, int appId, String albumPath, String videoPath, String thumbnailPath) {
        SDKVariates.ADDRESS = address;
        SDKVariates.PORT = prot;
        SDKVariates.applicationContext = context;
        SDKVariates.OEM_ID = oemId;
        SDKVariates.APP_ID = appId;

        String currentServer = address + ":" + prot;
        // When the host:port pair differs from the stored one, the cached auth URL is emptied so
        // checkSavedConnect will not reconnect with a URL from the old server; e.g. switching port
        // 8000 to 9000 clears it.
        if (!SpUtil.getInstance().getLocalUrl().equals(currentServer)) {
            SpUtil.getInstance().setAuthUrl("");
            SpUtil.getInstance().setLocalUrl(currentServer);
        }

        VideoPlayer.setAlbumPath(albumPath);
        VideoPlayer.setVideoPath(videoPath);
        VideoPlayer.setThumbnailPath(thumbnailPath);

        // A missing or unreadable CBBConfig.xml asset yields an empty config string rather than an
        // exception.
        String cfg;
        try {
            InputStream is = context.getAssets().open("CBBConfig.xml");
            cfg = DataUtils.getInputStream2String(is);
        } catch (IOException e) {
            LogUtil.printStackTrace(e);
            cfg = "";
        }

        // Commas are stripped to form the family name, e.g. an oemId of "a,b" becomes "ab".
        String family = oemId.replaceAll(",", "");
        QvJniApi.init(cfg, family);
    }

    public void setApplication(Application context) {
        SDKVariates.applicationContext = context;
    }

    /**
     * 设置音频参数
     */
    public void setAudioParam(boolean aecm, boolean ns, boolean agc) {
        SDKVariates.STATE_AUDIO_AECM = aecm;
        SDKVariates.STATE_AUDIO_NS = ns;
        SDKVariates.STATE_AUDIO_AGC = agc;
    }

    /**
     * 开启SDK设备连接检测等
     */
    public void start() {
        // Uses the context and OEM id stored earlier by initParams or setApplication.
        checkSavedConnect(SDKVariates.applicationContext, SDKVariates.OEM_ID);
        QvOnlineDeviceHelper.getInstance().start();
    }

    /**
     * 重置网络
     */
    public void resetConnect() {
        QvJniApi.ResetNetPortServer();
    }

    public void addOnlineListener(QvOnlineDeviceHelper.DeviceOnlineStatusListener onlineListener) {
        QvOnlineDeviceHelper.getInstance().addOnlineListener(onlineListener);
    }

    public void removeOnlineListener(QvOnlineDeviceHelper.DeviceOnlineStatusListener onlineListener) {
        QvOnlineDeviceHelper.getInstance().removeOnlineListener(onlineListener);
    }

    /**
     * 添加待查询在线状态的设备
     */
    public void addQuery(String deviceId) {
        // Only a device found as a direct device can be flagged as an Hs device; unknown ids are
        // queried with false.
        QvDevice targetDirectDevice = QvVariates.getDirectDevice(deviceId);
        QvOnlineDeviceHelper.getInstance().addQuery(deviceId, targetDirectDevice != null && targetDirectDevice.isHsDevice());
    }

    /**
     * 移除待查询在线状态的设备
     */
    public void removeQuery(String deviceId) {
        QvDevice targetDirectDevice = QvVariates.getDirectDevice(deviceId);
        QvOnlineDeviceHelper.getInstance().removeQuery(deviceId, targetDirectDevice != null && targetDirectDevice.isHsDevice());
    }

    private void addressingServer(final Context context) {
        // The emitter is captured by the P2P manager's query listener, so each non-null server
        // reply becomes an onNext; this code never completes the stream.
        Observable.create(new ObservableOnSubscribe<QvServerInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<QvServerInfo> e) {
                SDKVariates.getP2PManager().setOnServiceQueryListener(new QvP2PManager.OnServiceQueryListener() {
                    @Override
                    public void onQuery(QvServerInfo info) {
                        // Null replies are dropped here because RxJava 2 rejects null onNext
                        // values.
                        if (info == null) return;
                        e.onNext(info);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QvServerInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QvServerInfo info) {
                        // Runs on the main thread because of observeOn, and updates the shared
                        // group ids before the type switch uses them.
                        SDKVariates.ADDRESS_GROUP_ID = info.getGroupId();
                        SDKVariates.ADDRESS_CURRENT_IP_GROUP_ID = info.getCurrentIpGroupId();
                        // A current IP group of 0 falls back to the group id, e.g. group 7 with
                        // current 0 gives 7.
                        if (SDKVariates.ADDRESS_CURRENT_IP_GROUP_ID == 0) {
                            SDKVariates.ADDRESS_CURRENT_IP_GROUP_ID = SDKVariates.ADDRESS_GROUP_ID;
                        }
                        LogUtil.i("ADDRESS_CURRENT_IP_GROUP_ID=======> " + SDKVariates.ADDRESS_CURRENT_IP_GROUP_ID);
                        String httpsServer;
                        // An explicit HTTPS address wins; otherwise one is built from the reply's
                        // host and port with a trailing slash.
                        if (!TextUtils.isEmpty(info.getHttpsAddress())) {
                            httpsServer = info.getHttpsAddress();
                        } else {
                            httpsServer = "https://" + info.getHttpsUrl() + ":" + info.getHttpsPort() + "/";
                        }
                        switch (info.getType()) {
                            case 0://用户认证服务器
                                SDKVariates.URL_AUTH_USER_NEW = httpsServer;
                                // Ignored if the down channel is already running, so only the
                                // first auth reply or the cached URL takes effect.
                                initDownChannel(context, SDKVariates.URL_AUTH_USER_NEW, SDKVariates.ADDRESS_GROUP_ID);
                                break;
                            case 1: //告警服务器
                                SDKVariates.URL_ALARM_NEW = httpsServer;
                                String account = QvVariates.getUser() != null ? QvVariates.getUser().getAccount() : null;
                                if (account != null) {
                                    QvAccountInfo accountInfo = SpUtil.getInstance().getAccountInfo(account);
                                    // The stored alarm URL is rewritten only for the signed-in
                                    // account whose saved group matches this reply and whose URL
                                    // actually changed, which avoids needless writes.
                                    if (accountInfo != null && accountInfo.getGroupId() == info.getGroupId()) {
                                        if (!Objects.equals(accountInfo.getAlarmUrl(), httpsServer)) {
                                            accountInfo.setAlarmUrl(httpsServer);
                                            SpUtil.getInstance().setAccountInfo(accountInfo);
                                            LogUtil.i("update user(" + account + ") alarm url: " + httpsServer);
                                        }
                                    }
                                }
                                break;
                            // Type 3 and any type not listed are ignored.
                            case 3:
                                break;
                            case 4:
                                QvOAuthManager.getInstance().setOAuthUrl(info.getGroupId(), httpsServer);
                                break;
                            case 5:
                                // Type 5 is the only reply forwarded to the registered
                                // AddressCallbacks.
                                notifyAddressCallbacks(info.getType(), info.getGroupId(), httpsServer);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.printStackTrace(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 设置是否为本地模式
     *
     * @param isLocalMode true: 本地直连模式，false: 平台下挂设备模式
     */
    public void setLocalMode(boolean isLocalMode) {
        this.isLocalMode = isLocalMode;
    }

    public void setAesKey(byte[] key) {
        // An empty key is ignored and leaves any earlier AES key in place; a null key throws
        // NullPointerException here.
        if (key.length > 0) {
            EncryptUtil.initAesKey(key);
            LogUtil.i("init encrypt");
        }
    }

    public void clearLocalServerAddress() {
        SpUtil.getInstance().clear();
    }

    public void setInitListener(InitListener listener) {
        this.initListener = listener;
        // A listener set after the down channel finished initialising is called at once, so it
        // does not miss the completion.
        if (listener != null && DownChannelManager.getInstance().isInit()) {
            listener.onComplete();
        }
    }

    /**
     * @param serviceHostGroupId 服务器组id
     */
    public void initDownChannel(Context context, String authHost, int serviceHostGroupId) {
        // While the channel runs, further calls return here, so a second URL is not applied until
        // the channel stops.
        if (DownChannelManager.getInstance().isRunning()) {
            LogUtil.i("auth serve already init ");
            return;
        }
        // SDKConfig.AUTH_MANAGER_V2 picks between QvAuthManager and QvUserAuthCore; both paths
        // register a completion listener on the same DownChannelManager, and in this branch it is
        // set before start.
        if (SDKConfig.AUTH_MANAGER_V2) {
            QvAuthManager.getInstance().init(authHost);
            DownChannelManager.getInstance().setGroupId(serviceHostGroupId);
            DownChannelManager.getInstance().setDownChannelInitListener(new DownChannelManager.onDownChannelInitListener() {

                @Override
                public void initComplete() {
                    // initListener is read when completion fires, not when registered; an app
                    // listener takes priority, and manual completion in local mode runs only when
                    // none is set.
                    if (initListener != null) {
                        initListener.onComplete();
                    } else if (isLocalMode) { //本地模式下手动完成认证初始化
                        QvAuthManager.getInstance().initComplete();
                    }
                }
            });
            DownChannelManager.getInstance().start();
        } else {
            QvUserAuthCore userAuthCore = QvUserAuthCore.getInstance();
            userAuthCore.initParams(context, authHost);
            userAuthCore.start(serviceHostGroupId);
            DownChannelManager.getInstance().setDownChannelInitListener(new DownChannelManager.onDownChannelInitListener() {

                @Override
                public void initComplete() {
                    if (initListener != null) {
                        initListener.onComplete();
                    } else if (isLocalMode) { //本地模式下手动重新登录
                        // Same priority as the V2 branch, but local mode triggers reLogin instead
                        // of initComplete.
                        QvUserAuthCore.getInstance().reLogin();
                    }
                }
            });
        }
    }

    /**
     * Only read in createP2PClient, so it must be set before start to take effect; the default is
     * 1000.
     */
    public void setP2pTestTimeout(int timeout) {
        p2pTestTimeout = timeout;
    }

    private void checkSavedConnect(Context context, String oemId) {
        LogUtil.i("qvCore start");
        // The server-query listener is registered before the P2P client is initialised.
        addressingServer(context);
        //创建p2pClient
        createP2PClient(context, oemId);

        //从缓存中读取地址
        String readUrl = SpUtil.getInstance().getAuthUrl();
        // The cached group id is stored before the empty-URL check, so it is set even when no
        // cached URL exists.
        SDKVariates.ADDRESS_CURRENT_CONNECTING_GROUP_ID = SpUtil.getInstance().getAddressGroupId();
        if (TextUtils.isEmpty(readUrl)) return;
        else {
            LogUtil.i("read cached url");
            initDownChannel(SDKVariates.applicationContext, readUrl, SDKVariates.ADDRESS_CURRENT_CONNECTING_GROUP_ID);
        }
    }

    private void createP2PClient(Context context, String oemId) {
        String clientId = DataUtils.getUniqueId(context);

        // Uses the static certificate names and the shared address, port, app id and client type;
        // init receives the application context.
        SDKVariates.getP2PManager()
                .setServiceUrl(SDKVariates.ADDRESS)
                .setServicePort(SDKVariates.PORT)
                .setCaPath(PATH_CA_PEM)
                .setKeyPath(PATH_CLIENT_TXT)
                .setCertPath(PATH_CLIENT_PEM)
                .setOem(oemId)
                .setAppId(String.valueOf(SDKVariates.APP_ID))
                .setAppType(String.valueOf(SDKVariates.CLIENT_TYPE))
                .setClientId(clientId)
                .setP2pTestTimeout(p2pTestTimeout)
                .init(context.getApplicationContext());
    }

    /**
     * Copies an asset into the cache directory once. An existing file longer than 10 bytes counts
     * as already written and returns true. Returns false if the file cannot be created or an
     * IOException occurs.
     */
    private static boolean copyAssetAndWrite(Context context, String fileName) {
        try {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, fileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return false;
                }
            } else {
                if (outFile.length() > 10) {//表示已经写入一次
                    return true;
                }
            }
            InputStream is = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;
        } catch (IOException e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 获取私钥,证书路径
     */
    private String getCachePath(Context context, String fileName) {
        // Returns the absolute path of the named file in the cache directory, or an empty string
        // when it does not exist.
        File file = new File(context.getCacheDir() + File.separator + fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else return "";
    }


    public void setLogShown(boolean isLogShown) {
        // Switches native and Java logging together so both layers stay in step.
        QvJniApi.showLog(isLogShown);
        LogUtil.LogSwitch(isLogShown);
    }

    public void addAddressCallback(AddressCallback addressCallback) {
        // Duplicates are allowed and each copy is notified; removeAddressCallback drops only the
        // first matching entry.
        addressCallbackList.add(addressCallback);
    }

    public void removeAddressCallback(AddressCallback addressCallback) {
        addressCallbackList.remove(addressCallback);
    }

    private void notifyAddressCallbacks(int type, int groupId, String address) {
        for (AddressCallback callback : addressCallbackList) {
            callback.onQuery(type, groupId, address);
        }
    }

    public interface InitListener {
        void onComplete();
    }

    public interface AddressCallback {
        void onQuery(int type, int groupId, String address);
    }

    private static class SingletonHolder {
        private static final QvCore instance = new QvCore();
    }

}
