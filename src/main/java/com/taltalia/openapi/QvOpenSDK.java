/*
 * Singleton facade for a camera and alarm SDK: chained setters collect the key, service address,
 * file paths and optional fish-eye key, and start() checks them before it initializes the core,
 * alarm core, network watcher, compat manager and the device cache. Most public calls hand their
 * arguments to the API implementation chosen in the constructor, or to the alarm API, inside the
 * inherited checkUser or checkDevice gate, and the result goes back to the caller's listener. Some
 * successful results also update the cached user or device data in QvVariates, clear per-device
 * port mappings or notify registered login listeners. Setters must run before start(), and start()
 * only logs when a value is missing. The class also watches network availability to reset ports,
 * and it routes audio over Bluetooth SCO through two broadcast receivers and a retry counter.
 */
package com.taltalia.openapi;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.text.TextUtils;

import com.eapil.lib.EapilRenderSDK;
import com.eapil.lib.EapilSDKCallback;
import com.taltalia.compat.QvCompatManager;
import com.taltalia.core.QvAlarmCore;
import com.taltalia.core.QvCore;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.openapi.api.QvAlarmApiInterface;
import com.taltalia.openapi.api.QvApiInterface;
import com.taltalia.openapi.base.CheckCallBack;
import com.taltalia.openapi.base.CheckUserCallBack;
import com.taltalia.openapi.base.QvBaseSDK;
import com.taltalia.openapi.impl.QvAlarmApi;
import com.taltalia.openapi.impl.QvApi;
import com.taltalia.openapi.impl.QvApi2;
import com.taltalia.p2p.QvP2PManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmStatus;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceAbility;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.entity.QvLanSearchInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.entity.QvUserToken;
import com.taltalia.publico.utils.Base64;
import com.taltalia.publico.utils.DataUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.publico.utils.QvLanguageUtil;
import com.taltalia.qvnet.device.QvOnlineDeviceHelper;
import com.taltalia.qvplayer.audio.AudioPlayerManager;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvweb.Alarm.QvPushHelper;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.oauth.QvOAuthManager;
import com.taltalia.qvweb.persistentcookiejar.CookieHelper;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.NetUtil;
import com.taltalia.qvweb.publico.utils.QvCacheSpUtil;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.DownChannelManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * the main SDK class
 */
public class QvOpenSDK extends QvBaseSDK {
    /**
     * Push token type values; setPushMode stores whatever int it gets in
     * SDKVariates.PUSH_TOKEN_TYPE and does not check it against these constants.
     */
    public final static int PUSH_TYPE_GT = 0;
    public final static int PUSH_TYPE_FCM = 1;

    /**
     * Stays -1 until setKey parses the key's second part as an integer; start() refuses to run
     * while it is negative.
     */
    private int authType = -1;

    private String appId;
    private String appKey;

    /**
     * start() initializes the fish-eye render SDK only when this holds a non-empty key.
     */
    private String fishEyeKey;

    private String serviceAddress;
    /**
     * The -1 sentinel makes start() reject the service settings unless local mode is on, because a
     * negative port fails its first check.
     */
    private int servicePort = -1;

    /**
     * The three storage paths must all be non-empty, or start() logs "address is null!" and
     * returns before any initialization.
     */
    private String addressImg;
    private String addressVideo;
    private String addressThumbnailDir;

    /**
     * Three states: null means the network watcher has not been registered yet, and
     * setNetworkWatch uses that to register only once; true or false is the last known
     * availability. It is set to true before binding, so the first "available" callback does not
     * count as a recovery.
     */
    private Boolean isNetworkWatch = null;
    /**
     * Caller's optional network listener, called after the SDK's own handling of each availability
     * change.
     */
    private NetUtil.CallBack networkCallback;

    /**
     * Number of SCO state broadcasts still accepted while an SCO open is pending. The SCO receiver
     * decrements it, and it is reset to 5 after a successful connect or a close, so only the first
     * attempt gets 10.
     */
    private int blueToothRepeatTime = 10;
    /**
     * Set when openBluetoothSco actually starts SCO; while it is false the SCO receiver ignores
     * every broadcast, so no retries run.
     */
    private boolean isNeedOpenSco = false;
    /**
     * Fetched lazily by openBluetoothSco and set back to null by closeBluetoothSco, so each open
     * after a close fetches it again.
     */
    private AudioManager audioManager;
    /**
     * setBluetoothEnable treats both receivers being non-null as "registered", and it registers or
     * unregisters them only as a pair.
     */
    private BroadcastReceiver blueToothScoReceiver;
    private BroadcastReceiver blueToothStateChangeReceiver;
    /**
     * Plain ArrayList iterated in userLogin and loginOut; a listener that adds or removes
     * listeners from inside onLogin or onLogout makes the iteration throw
     * ConcurrentModificationException.
     */
    private List<QvUserLoginListener> userLoginListenerList = new ArrayList<>(1);

    /**
     * Chosen once in the constructor, so later changes to SDKConfig.AUTH_MANAGER_V2 have no effect
     * on this instance.
     */
    private QvApiInterface mQvAPI;
    private QvAlarmApiInterface mQvAlarmAPI;
    /**
     * Caller's init listener; the one-shot listener that initData installs on QvCore calls it when
     * core initialization completes.
     */
    private QvCore.InitListener initListener;

    /**
     * The private constructor keeps construction inside SingletonHolder.
     */
    private QvOpenSDK() {
        mQvAPI = SDKConfig.AUTH_MANAGER_V2 ? QvApi2.getInstance() : QvApi.getInstance();
        mQvAlarmAPI = QvAlarmApi.getInstance();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization runs only once per class loader.
     */
    private static class SingletonHolder {
        private static final QvOpenSDK instance = new QvOpenSDK();
    }

    public static QvOpenSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Passed unchanged to the API implementation by setOnDeviceInfoChangeListener.
     */
    public interface OnDeviceInfoChangeListener {
        void onChange(QvDevice device);
    }

    /**
     * onLogin receives the cached user after account, password and region have been stamped on it;
     * onLogout runs after the cached user and OAuth state have been cleared.
     */
    public interface QvUserLoginListener {
        void onLogin(QvUser newUser);
        void onLogout();
    }

    /**
     * Values are stored as given; start() checks that none of them is empty.
     */
    public QvOpenSDK setFilePath(String addressImg, String addressVideo, String addressThumbnailDir) {
        this.addressImg = addressImg;
        this.addressVideo = addressVideo;
        this.addressThumbnailDir = addressThumbnailDir;

        return this;
    }

    /**
     * set the key
     *
     * @param key Base64 encoded key made of three '&'-separated parts
     */
    public QvOpenSDK setKey(String key) {
        // An empty or null key returns at once and leaves any earlier appId, authType and appKey
        // in place.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        String base64Key = null;
        try {
            // The Base64 text is decoded to bytes and read as UTF-8; the catch branch falls back
            // to the platform default charset.
            base64Key = new String(Base64.decode(key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.printStackTrace(e);
            base64Key = new String(Base64.decode(key));
        }

        // The decoded text must hold at least three '&'-separated parts (appId, auth type, app
        // key), and any parts after the third are ignored. For example "a&1&k" gives appId "a",
        // authType 1 and appKey "k", while "a&1" throws IllegalArgumentException.
        String[] keys = base64Key.split("&");
        if (keys.length < 3) {
            throw new IllegalArgumentException();
        }

        appId = keys[0];
        // If the second part is not an integer, appId has already been overwritten but authType
        // and appKey keep their earlier values, so a first-time setKey leaves authType at -1 and
        // start() then fails with "key error!".
        try {
            int authType = Integer.parseInt(keys[1]);
            this.authType = authType;
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return this;
        }

        appKey = keys[2];

        return this;
    }

    /**
     * Forwarded to QvCore at once instead of being stored here, so it takes effect whether or not
     * start() runs afterwards.
     */
    public QvOpenSDK setAuthVersionCode(int versionCode) {
        QvCore.getInstance().setAuthVersionCode(versionCode);
        return this;
    }

    public QvOpenSDK setEncryptKey(byte[] encryptKey) {
        QvCore.getInstance().setAesKey(encryptKey);
        return this;
    }

    /**
     * set the service info.
     *
     * @param address the service address
     * @param port    the service port
     */
    public QvOpenSDK setService(String address, int port) {
        // Only stored here; start() reads both values and, outside local mode, needs a non-empty
        // address and a port of zero or more.
        this.serviceAddress = address;
        this.servicePort = port;

        return this;
    }

    /**
     * Writes a static flag shared by the whole SDK. In start() it skips the service check and
     * stops right after QvCore.initParams.
     */
    public QvOpenSDK setLocalMode(boolean enable) {
        SDKVariates.localMode = enable;

        return this;
    }

    public QvOpenSDK setFishEyeKey(String fishEyeKey) {
        this.fishEyeKey = fishEyeKey;

        return this;
    }

    /**
     * start() calls initSDK on the compat manager held in SDKVariates, so outside local mode this
     * must be set before start().
     */
    public QvOpenSDK setCompatManager(QvCompatManager compatManager) {
        SDKVariates.setCompatManager(compatManager);

        return this;
    }

    /**
     * start the SDK
     *
     * @param application your application context
     */
    public void start(Application application) {
        // The checks run in order, service, then paths, then key, and the first failure logs and
        // returns before anything is initialized.
        if (!SDKVariates.localMode && (TextUtils.isEmpty(serviceAddress) || servicePort < 0)) {
            LogUtil.e("service info error!");
            return;
        }
        if (TextUtils.isEmpty(addressImg) || TextUtils.isEmpty(addressVideo) || TextUtils.isEmpty(addressThumbnailDir)) {
            LogUtil.e("address is null!");
            return;
        }
        if (TextUtils.isEmpty(appId) || authType < 0) {
            LogUtil.e("key error!");
            return;
        }

        // Runs in both modes. In local mode start() returns right after this, so the alarm core,
        // network watcher, fish-eye SDK, compat manager and initData are all skipped, and the
        // caller's init listener is never called.
        QvCore.getInstance().initParams(application, serviceAddress, servicePort, appId, authType, addressImg, addressVideo, addressThumbnailDir);
        if (SDKVariates.localMode) {
            return;
        }

        // Alarm core parameters come from the SDK's CID, a fixed 3, a device-unique id derived
        // from the application, and the notification language.
        QvAlarmCore.getInstance().initParams(SDKVariates.CID, 3, DataUtils.getUniqueId(application), QvLanguageUtil.initMsgNotifyLang());
        QvCore.getInstance().start();
        // Registers the connectivity watcher only once per process, because setNetworkWatch
        // returns early once isNetworkWatch is non-null.
        setNetworkWatch(application);
        if (SDKConfig.SUPPORT_AUTO_LAN_CONNECT) {
            // Sets the LAN search time to 5 here; the network watcher sets 8 after connectivity
            // comes back.
            QvOnlineDeviceHelper.getInstance().setLanSearchTime(5);
        }

        if (!TextUtils.isEmpty(fishEyeKey)) {
            // Every callback of the fish-eye render SDK is empty, so start() neither waits for nor
            // reacts to its authorization or template loading.
            EapilRenderSDK.getInstace().initEapilRenderSDK(application, fishEyeKey, new EapilSDKCallback() {
                @Override
                public void onAuthSuccess() {

                }

                @Override
                public void onAuthFailed() {

                }

                @Override
                public void onAppKeyExpired() {

                }

                @Override
                public void onLoadTemplateSuccess() {

                }

                @Override
                public void onLoadTemplateFailed() {

                }

                @Override
                public void onRenderFirstFrameSuccess() {

                }

                @Override
                public void onSaveFileSuccess() {

                }

                @Override
                public void onAutoCalSuccess(String s) {

                }

                @Override
                public void onAutoCallFailed() {

                }

                @Override
                public void onMarkerPicCallback(Bitmap bitmap) {

                }

                @Override
                public void onSaveFileSuccessWithBitmap(Bitmap bitmap) {

                }
            });
        }
        SDKVariates.getCompatManager().initSDK();

        // Runs last: it loads the device cache, adds the online-status listener and installs the
        // QvCore init listener.
        initData();
    }

    /**
     * Only stored here. It is called from the listener initData installs, and setAuthMode with a
     * listener replaces that QvCore listener.
     */
    public void setInitListener(QvCore.InitListener listener) {
        initListener = listener;
    }

    /**
     * Besides storing the manager globally, a device disconnect drops that device's port mapping
     * and refreshes its cached info, so the next connection starts fresh.
     */
    public QvOpenSDK setP2PManager(QvP2PManager p2pManager) {
        SDKVariates.setP2PManager(p2pManager);
        p2pManager.setDeviceConnectListener(new QvP2PManager.OnDeviceConnectListener() {
            @Override
            public void onDisConnect(String identifier) {
                NetworkPortUtil.resetPort(identifier);
                QvDeviceHelper.getInstance().updateDeviceInfo(identifier);
            }
        });

        return this;
    }

    public QvOpenSDK setOnDeviceInfoChangeListener(OnDeviceInfoChangeListener listener) {
        mQvAPI.setDeviceInfoChangeListener(listener);
        return this;
    }

    /**
     * Only records the token type for later use, whereas switchPushMode asks QvPushHelper to
     * change the push mode.
     */
    public QvOpenSDK setPushMode(int pushMode) {
        SDKVariates.PUSH_TOKEN_TYPE = pushMode;
        return this;
    }

    public void switchPushMode(int pushMode) {
        QvPushHelper.PushModeSwitch(pushMode);
    }

    /**
     * get the account information that you login by server
     */
    public QvUser getUserInfo() {
        return QvVariates.getUser();
    }

    /**
     * The account and password go to the API only after the inherited checkUser gate lets the call
     * through.
     */
    public void userLogin(final String account, final String password, final LoadListener<QvUser> loadListener) {
        checkUser(loadListener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.userLogin(account, password, new LoadListener<QvUser>() {
                    @Override
                    public void onResult(QvResult<QvUser> result) {
                        // On success the user held in QvVariates is stamped with the current
                        // region group id and the plain account and password, OAuth is initialized
                        // with it, and the login listeners are notified.
                        if (result.retSuccess()) {
                            QvUser infoUser = QvVariates.getUser();
                            if (infoUser == null) {
                                // A success with no cached user only logs; no listeners are
                                // notified, yet the caller still receives the success result
                                // below.
                                LogUtil.e("use is null!");
                            } else {
                                infoUser.setIpRegionId(SDKVariates.ADDRESS_CURRENT_CONNECTING_GROUP_ID);
                                infoUser.setAccount(account);
                                infoUser.setPwd(password);
                                QvOAuthManager.getInstance().init(infoUser);

                                for (QvUserLoginListener listener : userLoginListenerList) {
                                    listener.onLogin(infoUser);
                                }
                            }
                        }
                        // The caller always gets the API's original result, after any login
                        // listeners have run.
                        loadListener.onResult(result);
                    }
                });
            }
        }, false, 0);
    }

    /**
     * Logout clears state only when the server call returns 0; any other code is passed on and
     * nothing local is cleared.
     */
    public void loginOut(final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // In no-login mode with no user held by QvUserAuthCore, there is nothing to log
                // out, so 0 is reported without a server call.
                if (SDKConfig.isNoLoginMode()) {
                    QvUser tmpUser = QvUserAuthCore.getInstance().getQvUser();
                    if (tmpUser == null) {
                        listener.onResult(0);
                        return;
                    }
                }

                mQvAPI.loginOUt(new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        if (ret == 0) {
                            QvUserAuthCore.getInstance().cleanQvUser();
                            QvVariates.cleanUser();
                            QvOAuthManager.getInstance().unInit();

                            // Inside this loop "listener" is the QvUserLoginListener loop
                            // variable; after the loop, the name refers to the method's
                            // SimpleLoadListener again, which gets the result.
                            for (QvUserLoginListener listener : userLoginListenerList) {
                                listener.onLogout();
                            }
                        }
                        listener.onResult(ret);
                    }
                });
            }
        }, false);
    }

    public void accountModifyNickName(final String nick, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.accountModifyNickName(nick, new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        if (ret == 0) {
                            // Updates the cached user only on code 0 and expects QvVariates to
                            // still hold a user at that point.
                            QvVariates.getUser().setNick(nick);
                        }
                        listener.onResult(ret);
                    }
                });
            }
        }, 0);
    }

    public void accountModifyPassword(final String oldPwd, final String newPwd, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.accountModifyPassword(oldPwd, newPwd, new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        if (ret == 0) {
                            // Stores the new password on the cached user on code 0, in the same
                            // field that userLogin filled with the login password.
                            QvVariates.getUser().setPwd(newPwd);
                        }
                        listener.onResult(ret);
                    }
                });
            }
        }, 0);
    }

    /**
     * Variant with a single device id, a single message type and one day; the arguments reach the
     * alarm API unchanged.
     */
    public void getAlarmList(final String msgId, final int forward, final int num, final String deviceId, final String msgType, final String alarmDay, final LoadListener<QvAlarmMsg> listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAlarmAPI.getAlarmList(msgId, forward, num, deviceId, msgType, alarmDay, listener);
            }
        });
    }

    /**
     * Variant with lists of devices and message types and a start and end time.
     */
    public void getAlarmList(final String msgId, final int forward, final int num, final List<String> deviceId, final List<String> msgType, final String startTime, final String endTime, final LoadListener<QvAlarmMsg> listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAlarmAPI.getAlarmList(msgId, forward, num, deviceId, msgType, startTime, endTime, listener);
            }
        });
    }

    public void getAlarmStatus(String deviceId, LoadListener<QvAlarmStatus> listener) {
        getAlarmStatus(deviceId, null, listener);
    }

    /**
     * checkDevice resolves the cached device first, so the share flag comes from the stored device
     * info; an unknown device reports an error code and never reaches the alarm API.
     */
    public void getAlarmStatus(final String deviceId, final Integer channel, final LoadListener<QvAlarmStatus> listener) {
        checkDevice(deviceId, listener, new CheckCallBack() {
            @Override
            public void onCheck(QvDevice deviceInfo, OnRetryCallBack callBack) {
                boolean isShareDevice = deviceInfo.isShareDevice();
                mQvAlarmAPI.getAlarmStatus(deviceId, isShareDevice, channel, listener);
            }
        });
    }

    public void setAlarmStatus(String deviceId, QvAlarmStatus qvAlarmStatus, SimpleLoadListener listener) {
        setAlarmStatus(deviceId, null, qvAlarmStatus, listener);
    }

    /**
     * Unlike getAlarmStatus, the whole resolved QvDevice is passed on rather than only its id.
     */
    public void setAlarmStatus(final String deviceId, final Integer channel, final QvAlarmStatus qvAlarmStatus, final SimpleLoadListener listener) {
        checkDevice(deviceId, listener, new CheckCallBack() {
            @Override
            public void onCheck(QvDevice deviceInfo, OnRetryCallBack callBack) {
                mQvAlarmAPI.setAlarmStatus(deviceInfo, deviceInfo.isShareDevice(), channel, qvAlarmStatus, listener);
            }
        });
    }

    public void setAlarmReadList(final List<String> alarmIdList, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAlarmAPI.setAlarmReadList(alarmIdList, listener);
            }
        });
    }

    public void deleteAlarmRecord(final List<String> recordIdList, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAlarmAPI.deleteAlarmRecord(recordIdList, listener);
            }
        });
    }

    /**
     * Passes empty strings for deviceId, msgType and recordType to the filtered overload.
     */
    public void deleteAllAlarmRecord(final SimpleLoadListener listener) {
        deleteAllAlarmRecord("", "", "", listener);
    }

    public void deleteAllAlarmRecord(final String deviceId, final String msgType, final String recordType, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAlarmAPI.deleteAllAlarmRecord(deviceId, msgType, recordType, listener);
            }
        });
    }

    public void setAlarmRecordState(final int state, final List<AlarmSetRecordStateReqContent.Record> recordIdList, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAlarmAPI.setAlarmRecordState(state, recordIdList, listener);
            }
        });
    }

    /**
     * Not gated by checkUser. On code 0 the returned device is added to the QvVariates cache, so
     * getDevice and createPlayCore can find it by id at once.
     */
    public void bindDevice(String identifier, String deviceName, String verifyCode, final LoadListener<QvDevice> listener) {
        mQvAPI.bindDevice(identifier, deviceName, verifyCode, new LoadListener<QvDevice>() {
            @Override
            public void onResult(QvResult<QvDevice> result) {
                if (result.getCode() == 0) {
                    QvVariates.addDevice(result.getResult());
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * On success the device's port mapping and its cached fish-eye OSD entry are removed before
     * the caller is told; this method does not remove the device from QvVariates.
     */
    public void unbindDevice(final String identifier, final SimpleLoadListener listener) {
        checkDevice(identifier, listener, new CheckCallBack() {
            @Override
            public void onCheck(QvDevice deviceInfo, OnRetryCallBack callBack) {
                mQvAPI.unbindDevice(deviceInfo, deviceInfo.isShareDevice(), new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        if (ret == 0) {
                            NetworkPortUtil.resetPort(identifier);
                            QvCacheSpUtil.getInstance().removeFishEyeOsd(identifier);
                        }
                        listener.onResult(ret);
                    }
                });
            }
        });
    }

    public void getDeviceBindStatus(String identifier, LoadListener<Integer> listLoadListener) {
        getDeviceBindStatus(identifier, false, listLoadListener);
    }

    public void getDeviceBindStatus(String identifier, boolean isHsDevice, LoadListener<Integer> listLoadListener) {
        // In no-login mode this answers at once with code 0 and result 0 and makes no API call.
        if (SDKConfig.isNoLoginMode()) {
            listLoadListener.onResult(new QvResult<Integer>(0, 0));
            return;
        }
        mQvAPI.getDeviceBindStatus(identifier, isHsDevice, listLoadListener);
    }

    /**
     * The phone and email variants call the same API method and differ only in the type string,
     * "auth-mobile" or "auth-email".
     */
    public void accountRegisterSendVerifyCode(final String accountOrPhoneNum, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.accountRegisterSend(accountOrPhoneNum, "auth-mobile", listener);
            }
        }, false, 0);
    }

    public void accountRegisterSendEmailVerifyCode(final String account, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.accountRegisterSend(account, "auth-email", listener);
            }
        }, false, 0);
    }

    public void accountRegisterByPhoneNum(final String phoneNum, final String password, final String verifyCode, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.accountRegisterByPhoneNum(phoneNum, password, verifyCode, listener);
            }
        }, false, 0);
    }

    /**
     * Passes an empty verify code, so the full overload sends type 0.
     */
    public void accountRegisterByEmail(String email, String password, final SimpleLoadListener listener) {
        accountRegisterByEmail(email, password, "", listener);
    }

    /**
     * Passes an empty nickname.
     */
    public void accountRegisterByEmail(String email, String password, String verifyCode, final SimpleLoadListener listener) {
        accountRegisterByEmail(email, password, "", verifyCode, listener);
    }

    public void accountRegisterByEmail(final String email, final String password, final String nickName, final String verifyCode, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // The first argument is 0 when no verify code is given and 2 when one is, so a
                // call without a verify code sends 0 with an empty code.
                mQvAPI.accountRegisterByEmail(TextUtils.isEmpty(verifyCode) ? 0 : 2, email, password, nickName, verifyCode, listener);
            }
        }, false, 0);
    }

    /**
     * Both the empty-id check and the request run only after checkUser lets the call through, so
     * an empty thirdUserId is reported as ERR_PARAM from inside the gate.
     */
    public void thirdCreateToken(String thirdUserId, LoadListener<QvUserToken> loadListener) {
        checkUser(loadListener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                if (TextUtils.isEmpty(thirdUserId)) {
                    loadListener.onResult(new QvResult<QvUserToken>(ERR_PARAM));
                    return;
                }

                // The token is a random UUID made on the client and sent with appKey and the
                // Base64 of thirdUserId's bytes in the platform default charset.
                String token = UUID.randomUUID().toString();
                mQvAPI.thirdCreateToken(appKey, Base64.encode(thirdUserId.getBytes()), token, new LoadListener<String>() {
                    @Override
                    public void onResult(QvResult<String> result) {
                        // On success the server's result, the same client token and the
                        // third-party id are packed into a QvUserToken, which gives the caller the
                        // values that thirdSetToken later needs.
                        if (result.getCode() == 0) {
                            QvResult<QvUserToken> tokenQvResult = new QvResult<>(result.getCode());
                            tokenQvResult.setResult(new QvUserToken(result.getResult(), token, thirdUserId));
                            loadListener.onResult(tokenQvResult);
                        } else {
                            loadListener.onResult(new QvResult<QvUserToken>(result.getCode()));
                        }
                    }
                });
            }
        }, false, 2);
    }

    public void thirdSetToken(String thirdUserId, String accountId, String token, LoadListener<QvUser> loadListener) {
        checkUser(loadListener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // accountId is only checked for being non-empty and is not sent. The login uses
                // the same Base64 form of thirdUserId as thirdCreateToken, with the token as
                // password.
                if (TextUtils.isEmpty(thirdUserId) || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(token)) {
                    loadListener.onResult(new QvResult<QvUser>(ERR_PARAM));
                    return;
                }
                // The caller's listener goes straight to the API, so unlike userLogin nothing is
                // stamped on the cached user, OAuth is not initialized and no login listeners run.
                mQvAPI.userLogin(Base64.encode(thirdUserId.getBytes()), token, loadListener);
            }
        }, 2);
    }

    /**
     * Uses the separate resetPasswordSendByEmail API call, while the verify-code variants below
     * use resetPasswordBySendCode.
     */
    public void resetPasswordSendByEmail(final String email, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.resetPasswordSendByEmail(email, listener);
            }
        }, false, 0);
    }

    public void resetPasswordSendByEmailVerifyCode(final String email, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // The first argument is 1 for email here and 0 for a phone number in the phone
                // variants below.
                mQvAPI.resetPasswordBySendCode(1, email, listener);
            }
        }, false, 0);
    }

    public void resetPasswordSendByEmailVerify(final String email, final String pwd, final String verifyCode, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.resetPasswordBySendCodeVerify(1, email, pwd, verifyCode, listener);
            }
        }, false, 0);
    }

    public void resetPasswordSendByPhoneNum(final String phoneNum, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.resetPasswordBySendCode(0, phoneNum, listener);
            }
        }, false, 0);
    }

    public void resetPasswordByPhoneNumVerify(final String phoneNum, final String pwd, final String verifyCode, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.resetPasswordBySendCodeVerify(0, phoneNum, pwd, verifyCode, listener);
            }
        }, false, 0);
    }

    /**
     * The LAN search time is set to 5 before the request, as in start().
     */
    public void getDeviceList(final LoadListener<List<QvDevice>> listLoadListener) {
        if (SDKConfig.SUPPORT_AUTO_LAN_CONNECT) {
            QvOnlineDeviceHelper.getInstance().setLanSearchTime(5);
        }
        checkUser(listLoadListener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.getDeviceList(new LoadListener<List<QvDevice>>() {
                    @Override
                    public void onResult(QvResult<List<QvDevice>> deviceList) {
                        if (!deviceList.retSuccess()) {
                            listLoadListener.onResult(deviceList);
                        } else {
                            // Below auth version 2 the list is returned as it is, without fetching
                            // sub-devices.
                            if (SDKVariates.AUTH_VERSION_CODE < 2) {
                                listLoadListener.onResult(deviceList);
                                return;
                            }

                            // Collects the umids of the devices in the QvVariates cache, not in
                            // the returned result, whose ability reports support for item 47.
                            List<String> identifiers = new ArrayList<>();
                            List<QvDevice> deviceInfoList = QvVariates.getDeviceList();
                            for (QvDevice deviceInfo : deviceInfoList) {
                                if (deviceInfo.getQvDeviceAbility().getSupportStatus(47)) {
                                    identifiers.add(deviceInfo.getUmid());
                                }
                            }
                            if (identifiers.size() == 0) {
                                listLoadListener.onResult(deviceList);
                            } else {
                                // When such devices exist, the caller gets the device list only
                                // after their sub-device lists have been fetched; if that fetch
                                // fails, the caller gets only its error code and no devices.
                                getSubDeviceList(identifiers, new LoadListener<List<QvDeviceAttachmentInfo>>() {
                                    @Override
                                    public void onResult(QvResult<List<QvDeviceAttachmentInfo>> result) {
                                        if (result.retSuccess()) {
                                            listLoadListener.onResult(deviceList);
                                        } else {
                                            listLoadListener.onResult(new QvResult<List<QvDevice>>(result.getCode()));
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The LAN lookups, dynamic password and online-status calls are not gated by checkUser and go
     * straight to the API.
     */
    public void getLanOnlineDevice(LoadListener<List<QvDevice>> listLoadListener) {
        mQvAPI.getLanOnlineDevice(listLoadListener);
    }

    public void getLanOnlineDeviceInfo(LoadListener<List<QvLanSearchInfo>> listLoadListener) {
        mQvAPI.getLanOnlineDeviceInfo(listLoadListener);
    }

    public void getDeviceDynamicPwd(String deviceId, SimpleLoadListener listener) {
        mQvAPI.getDeviceDynamicPwd(deviceId, listener);
    }

    public void deviceModifyName(final String deviceId, final String deviceName, final SimpleLoadListener listener) {
        checkDevice(deviceId, listener, new CheckCallBack() {
            @Override
            public void onCheck(QvDevice deviceInfo, OnRetryCallBack callBack) {
                mQvAPI.deviceModifyName(deviceId, deviceName, deviceInfo.isShareDevice(), deviceInfo.getHsDeviceInfo(), listener);
            }
        });
    }

    /**
     * Synchronous lookup in the QvVariates cache; createPlayCore and updatePlayCore both allow for
     * it returning null.
     */
    public QvDevice getDevice(String id) {
        return QvVariates.getDirectDevice(id);
    }

    public QvDeviceAbility getDeviceAbility(QvDevice qvDevice) {
        return qvDevice.getQvDeviceAbility();
    }

    public void getDeviceOnlineStatus(String identifier, SimpleLoadListener listener) {
        mQvAPI.getDeviceOnlineStatus(identifier, listener);
    }

    public int getDeviceOnlineStatusDirect(String identifier) {
        return mQvAPI.getDeviceOnlineStatusDirect(identifier);
    }

    /**
     * Also called by getDeviceList for devices that report sub-device support.
     */
    public void getSubDeviceList(final List<String> identifiers, final LoadListener<List<QvDeviceAttachmentInfo>> listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.getSubDeviceList(identifiers, listener);
            }
        });
    }

    public void setSubDeviceVisibility(final String rootDeviceIdentifier, final List<QvDeviceAttachmentInfo.SubDevice> subDeviceList, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.setSubDeviceVisibility(rootDeviceIdentifier, subDeviceList, listener);
            }
        });
    }

    /**
     * Passes the whole QvDevice to the API; the bind and update calls do not change the QvVariates
     * cache here.
     */
    public void bindHsDevice(final QvDevice deviceInfo, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.bindHsDevice(deviceInfo, listener);
            }
        }, 0);
    }

    public void updateHsDevice(final QvDevice deviceInfo, final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                mQvAPI.updateHsDevice(deviceInfo, listener);
            }
        }, 0);
    }

    public boolean isLoginSuccess() {
        return mQvAPI.isLoginSuccess();
    }

    /**
     * Resets the core connection and clears every stored port mapping.
     */
    public void reconnect() {
        LogUtil.e("reconnect");
        QvCore.getInstance().resetConnect();
        NetworkPortUtil.clearAllPort();
    }

    /**
     * A cached device in local mode gets a core that connects to its stored IP, ports and auth
     * code; any other id, including one not cached, gets the id-based core.
     */
    public QvPlayerCore createPlayCore(String identifier, int channel) {
        QvPlayerCore qvPlayerCore;
        QvDevice deviceInfo = QvVariates.getDirectDevice(identifier);
        if ((deviceInfo != null && deviceInfo.isLocalMode())) {
            qvPlayerCore = new QvPlayerCore(deviceInfo.getUmid(), deviceInfo.getIp(), deviceInfo.getAuthCode(), deviceInfo.getPort(), deviceInfo.getCgiPort(), channel, true);
        } else {
            qvPlayerCore = new QvPlayerCore(identifier, channel);
        }
        // A device not found in the cache leaves the core with its default protocol, cloud type
        // and encryption.
        if (deviceInfo != null) {
            // ptz protocol: 1 default, 2 for protocol type 1, 3 for HS devices
            int pt = 1;
            // HS devices get their stored username and password, talk is not pre-connected and
            // data encryption is off; every other cached device has encryption on.
            if (deviceInfo.isHsDevice()) {
                pt = 3;
                qvPlayerCore.setUserName(deviceInfo.getUsername());
                qvPlayerCore.setPassword(deviceInfo.getPassword());
                qvPlayerCore.setPreConnectTalkConnect(false);
            } else if (deviceInfo.getProtocolType() == 1) {
                pt = 2;
            }

            qvPlayerCore.setPtzProtocol(pt);
            qvPlayerCore.setCloudType(deviceInfo.getCloudType());
            qvPlayerCore.setIsEncryptData(!deviceInfo.isHsDevice());
        }
        return qvPlayerCore;
    }

    /**
     * Uses channel 1.
     */
    public QvPlayerCore createPlayCore(String identifier) {
        return createPlayCore(identifier, 1);
    }

    /**
     * Points an existing core at another cached device by setting its cid, password and data
     * encode key; an unknown id only logs and leaves the core unchanged.
     */
    public void updatePlayCore(QvPlayerCore core, String identifier) {
        QvDevice deviceInfo = getDevice(identifier);
        if (deviceInfo == null) {
            LogUtil.e("device not exist");
            return;
        }
        core.setCid(identifier);
        core.setPassword(deviceInfo.getPassword());
        core.setDataEncodeKey(deviceInfo.getDataEncodeKey());
    }

    /**
     * Formats a fixed millisecond timestamp in UTC with an English locale, so the text is the same
     * on every call and does not depend on the clock.
     */
    public String getVersionInfo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "version name: 1.0.1 build time(UTC): " + format.format(new Date(1599651459363L));
    }

    public QvOpenSDK setAuthMode(int authMode) {
        return setAuthMode(authMode, null);
    }

    public QvOpenSDK setAuthMode(final int authMode, final SimpleLoadListener listener) {
        LogUtil.i("setAuthMode: " + authMode);
        int old = SDKConfig.getLoginMode();
        // Asking for the current mode reports 0 at once and changes nothing.
        if (old == authMode) {
            if (listener != null) {
                listener.onResult(0);
            }
            return this;
        }

        SDKConfig.loginMode = authMode;
        // After a mode change, a running down channel has its alarm cookie cleared and is
        // restarted.
        if (DownChannelManager.getInstance().isInit()) {
            CookieHelper.getInstance().clearAlarmCookie();
            DownChannelManager.getInstance().restart();
        }

        if (listener != null) {
            // Replaces the listener QvCore holds, including the one initData installed, so the
            // caller's setInitListener callback is not called for this completion. The new
            // listener removes itself and reports 0 after a 300 ms wait.
            QvCore.getInstance().setInitListener(new QvCore.InitListener() {
                @Override
                public void onComplete() {
                    QvCore.getInstance().setInitListener(null);
                    RxJavaUtils.Wait(300, new RxJavaUtils.WaitCallBack() {
                        @Override
                        public void onWait() {
                            listener.onResult(0);
                        }
                    });
                }
            });
        }

        return this;
    }

    public void showSDKLog(boolean bShow) {
        QvCore.getInstance().setLogShown(bShow);
    }

    public String getAddressImg() {
        return addressImg;
    }

    public String getAddressVideo() {
        return addressVideo;
    }

    public String getAddressThumbnailDir() {
        return addressThumbnailDir;
    }

    public void setNetworkCallback(NetUtil.CallBack networkCallback) {
        this.networkCallback = networkCallback;
    }

    public void setLocalDevice(String umid, String ip, String authCode) {
        // Defaults to NetworkPortUtil.STREAM_PORT for the stream and 443 for the CGI port.
        setLocalDevice(umid, ip, authCode, NetworkPortUtil.STREAM_PORT, 443);
    }

    /**
     * Builds a local-mode device whose password is the SHA-256 of the auth code, with the SHA-256
     * flag set to 1 and a fixed username, then caches it so createPlayCore picks the direct-IP
     * constructor for its umid.
     */
    public void setLocalDevice(String umid, String ip, String authCode, int port, int cgiPort) {
        QvDevice deviceInfo = new QvDevice();
        deviceInfo.setUmid(umid);
        deviceInfo.setIp(ip);
        deviceInfo.setAuthCode(authCode);
        deviceInfo.setPort(port);
        deviceInfo.setCgiPort(cgiPort);
        deviceInfo.setPassword(QvEncrypt.sha256(authCode));
        deviceInfo.setUsername("adminapp2");
        deviceInfo.setLocalMode(true);
        deviceInfo.setPasswordSHA256(1);
        QvVariates.addDevice(deviceInfo);
    }

    public void noLoginInit(final SimpleLoadListener listener) {
        checkUser(listener, new CheckUserCallBack() {
            @Override
            public void onCheck(QvUser user) {
                // Credentials come from SpUtil. With no stored username the call reports 0 and
                // makes no login request.
                final String username = SpUtil.getInstance().getNoLoginUserName();
                String password = SpUtil.getInstance().getNoLoginPassword();
                if (TextUtils.isEmpty(username)) {
                    listener.onResult(0);
                    return;
                }
                // Only the result code is reported; the user is not stamped and no login listeners
                // are notified, unlike userLogin.
                mQvAPI.userLogin(username, password, new LoadListener<QvUser>() {
                    @Override
                    public void onResult(QvResult<QvUser> result) {
                        LogUtil.i("no login ret = " + result.getCode());
                        listener.onResult(result.getCode());
                    }
                });
            }
        }, false, 1);
    }

    /**
     * Writes a static SDKConfig flag.
     */
    public QvOpenSDK setLoginDirectShareMode(boolean directShare) {
        SDKConfig.DIRECT_SHARE_DEVICE = directShare;
        return this;
    }

    /**
     * Called from start(). It registers a single NetUtil callback that keeps isNetworkWatch up to
     * date, resets the port server when the network comes back and clears the port mappings when
     * it is lost.
     */
    private void setNetworkWatch(Context context) {
        if (isNetworkWatch != null) {
            return;
        }

        isNetworkWatch = true;

        LogUtil.i("setNetworkWatch");
        NetUtil.bindNetState(context, new NetUtil.CallBack() {
            @Override
            public void isAvailable(boolean isNetworkAvailable) {
                LogUtil.i("network state: " + isNetworkAvailable);
                if (isNetworkAvailable) {
                    // A reset runs only when availability goes from false to true. For the
                    // callbacks available, lost, available, only the third resets the port server
                    // and sets the LAN search time to 8. Unboxing is safe because the field was
                    // set before binding.
                    if (!QvOpenSDK.this.isNetworkWatch) {
                        // 第一次被执行到这里,则不执行ResetNetPortServer
                        RxJavaUtils.Wait(0, new RxJavaUtils.WaitCallBack() {
                            @Override
                            public void onWait() {
                                LogUtil.i("ResetNetPortServer");
                                QvJniApi.ResetNetPortServer();
                                if (SDKConfig.SUPPORT_AUTO_LAN_CONNECT) {
                                    QvOnlineDeviceHelper.getInstance().setLanSearchTime(8);
                                }
                            }
                        });
                    }
                    QvOpenSDK.this.isNetworkWatch = true;
                } else {
                    // Losing the network drops every port mapping, so connections made after
                    // recovery do not reuse stale ports.
                    QvOpenSDK.this.isNetworkWatch = false;
                    NetworkPortUtil.clearAllPort();
                }
                // The caller's callback runs last for every change, whether or not a reset was
                // scheduled.
                if (QvOpenSDK.this.networkCallback != null) {
                    QvOpenSDK.this.networkCallback.isAvailable(isNetworkAvailable);
                }
            }
        });
    }

    /**
     * Uses SDKVariates.applicationContext for registering the receivers.
     */
    public void setBluetoothEnable(boolean enable) {
        if (enable) {
            // Enabling again while both receivers exist does nothing, so no receiver is registered
            // twice.
            if (blueToothScoReceiver != null && blueToothStateChangeReceiver != null) {
                return;
            }

            IntentFilter intentFilter = new IntentFilter();
            // ACTION_STATE_CHANGED is registered, but the state receiver only acts on ACL connect
            // and disconnect.
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            blueToothScoReceiver = getBluetoothScoReceiver();
            blueToothStateChangeReceiver = getBluetoothStateChangeReceiver();
            SDKVariates.applicationContext.registerReceiver(blueToothStateChangeReceiver, intentFilter);
            SDKVariates.applicationContext.registerReceiver(blueToothScoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            // Tries SCO at once in case a headset is already connected; if none is, it returns and
            // the ACL receiver tries again on the next connect.
            openBluetoothSco();
        } else {
            if (blueToothScoReceiver != null && blueToothStateChangeReceiver != null) {
                // Each receiver is unregistered in its own try, so a failure on the first does not
                // leave the second registered.
                try {
                    SDKVariates.applicationContext.unregisterReceiver(blueToothScoReceiver);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                try {
                    SDKVariates.applicationContext.unregisterReceiver(blueToothStateChangeReceiver);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                blueToothScoReceiver = null;
                blueToothStateChangeReceiver = null;
                // Both receiver fields are cleared before SCO is closed, which lets a later enable
                // register the receivers again.
                closeBluetoothSco();
            }
        }
    }

    public void addUserLoginInterface(QvUserLoginListener listener) {
        // Duplicates are allowed, and remove drops only the first equal entry.
        userLoginListenerList.add(listener);
    }

    public void removeUserLoginInterface(QvUserLoginListener listener) {
        userLoginListenerList.remove(listener);
    }

    /**
     * Every guard logs and returns without setting isNeedOpenSco, so the SCO receiver ignores
     * broadcasts unless SCO is really started.
     */
    private void openBluetoothSco() {
        if (audioManager == null) {
            audioManager = (AudioManager) SDKVariates.applicationContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager == null) {
            LogUtil.d("sco: get AudioManager failed");
            return;
        }
        if (!isBluetoothHeadsetConnected()) {
            LogUtil.d("sco: No bluetooth device connected");
            return;
        }
        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            LogUtil.d("sco: System do not support bluetooth record");
            return;
        }
        // If SCO is already on, a retry scheduled by the SCO receiver ends here without setting
        // isNeedOpenSco again.
        if (audioManager.isBluetoothScoOn()) {
            LogUtil.d("sco: The sco has opened, dot not repeat");
            return;
        }
        isNeedOpenSco = true;
        LogUtil.d("sco: Beginning to open the sco");
        // The outcome arrives later as an ACTION_SCO_AUDIO_STATE_UPDATED broadcast that the SCO
        // receiver handles.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Does nothing when audioManager is null, which is the case before any open and after an
     * earlier close.
     */
    private void closeBluetoothSco() {
        if (audioManager == null) {
            return;
        }
        isNeedOpenSco = false;
        blueToothRepeatTime = 5;
        // Only turns SCO off, and the speakerphone back on, when SCO is on.
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setSpeakerphoneOn(true);
        }
        audioManager = null;
    }

    /**
     * Counts as connected only when an adapter exists, it is enabled and the headset profile is
     * connected.
     */
    private boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter != null
                && defaultAdapter.isEnabled()
                && defaultAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    private BroadcastReceiver getBluetoothStateChangeReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A disconnect closes SCO at once, while a connect waits one second before trying
                // to open it.
                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    LogUtil.d("sco: A bluetooth device has connected");
                    // The SCO open is delayed one second after the ACL connect. The timer runs on
                    // the main thread, and its Disposable is not kept.
                    Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            openBluetoothSco();
                        }
                    });
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    LogUtil.d("sco: The bluetooth device has disconnected");
                    closeBluetoothSco();
                }
            }
        };
    }

    /**
     * Retry loop for SCO. Each broadcast while an open is pending uses up one attempt, and any
     * state other than connected schedules openBluetoothSco again after one second.
     */
    private BroadcastReceiver getBluetoothScoReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d("sco: " + toString());
                if (!isNeedOpenSco) {
                    return;
                }
                // Starting from 10, ten non-connected broadcasts bring the counter to 0 and each
                // schedules a retry; the eleventh makes it -1, which stops the loop.
                blueToothRepeatTime--;
                LogUtil.d("sco: here we go");
                if (blueToothRepeatTime < 0) {
                    LogUtil.d("sco: Have no time to re-connect bluetooth");
                    isNeedOpenSco = false;
                    return;
                }

                int audioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                // States that are not connected, including intermediate ones, all count as
                // failures and use up an attempt.
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == audioState) {
                    LogUtil.d("sco: The bluetooth Sco has connected successfully");
                    isNeedOpenSco = false;
                    blueToothRepeatTime = 5;
                    // Resetting the counter to 5 gives a later reconnect five attempts instead of
                    // the first ten.
                    openBluetoothScoSuccess();
                } else {
                    Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            LogUtil.d("sco: Connect failed, try again");
                            openBluetoothSco();
                        }
                    });
                }
            }
        };
    }

    /**
     * Tells the audio player that the Bluetooth route has changed.
     */
    private void openBluetoothScoSuccess() {
        AudioPlayerManager.getInstance().onBlueToothStateChange();
    }

    /**
     * Returns the external storage root with a trailing separator when it is mounted, and null
     * otherwise.
     */
    private static String getSdCardPath() {
        boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (exist) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return null;
    }

    /**
     * Adapter for callers with a SimpleLoadListener: only the code of a failed lookup reaches
     * them, and successful lookups go to callBack, whose own API call reports to the caller.
     */
    private void checkDevice(String deviceId, SimpleLoadListener subListener, CheckCallBack callBack) {
        LoadListener<QvDevice> listener = new LoadListener<QvDevice>() {
            @Override
            public void onResult(QvResult<QvDevice> result) {
                subListener.onResult(result.getCode());
            }
        };
        checkDevice(deviceId, listener, callBack);
    }

    /**
     * The inherited two-argument checkDevice looks up the device. A code of 0 with a null device
     * becomes the fixed code -10006, and any other code is passed on with a null result.
     */
    private <T> void checkDevice(final String deviceId, final LoadListener<T> listener, final CheckCallBack callBack) {
        checkDevice(deviceId, new LoadListener<QvDevice>() {
            @Override
            public void onResult(QvResult<QvDevice> deviceInfoQvResult) {
                if (deviceInfoQvResult.getCode() == 0) {
                    QvDevice deviceInfo = deviceInfoQvResult.getResult();
                    if (deviceInfo == null) {
                        listener.onResult(new QvResult<T>(-10006, null));
                        return;
                    }

                    // The retry callback passed to onCheck reports a count of 0 and does nothing
                    // on retry; the callbacks shown here do not use it.
                    callBack.onCheck(deviceInfo, new CheckCallBack.OnRetryCallBack() {
                        @Override
                        public int getCount() {
                            return 0;
                        }

                        @Override
                        public void onRetry() {

                        }
                    });
                } else {
                    listener.onResult(new QvResult<T>(deviceInfoQvResult.getCode(), null));
                }
            }
        });

    }

    /**
     * Called at the end of start() outside local mode.
     */
    private void initData() {
        LogUtil.i("initData");
        // The cache loads on an io thread and completion is logged on the main thread; errors are
        // only logged, and nothing waits for the load.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                QvVariates.initCache();

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(e.toString());
            }

            @Override
            public void onComplete() {
                LogUtil.i("data init complete");
            }

            @Override
            public void onNext(Integer value) {

            }
        });

        // When a device's status change shows it is not P2P-online, its port mapping is dropped,
        // so the next connection does not use a stale port.
        QvOnlineDeviceHelper.getInstance().addOnlineListener(new QvOnlineDeviceHelper.DeviceOnlineStatusListener() {
            @Override
            public void onChange(QvDeviceOnlineStatus deviceOnlineStatus) {
                if (!QvOnlineDeviceHelper.getInstance().isP2pOnline(deviceOnlineStatus.getUid())) {
                    NetworkPortUtil.resetPort(deviceOnlineStatus.getUid());
                }
            }
        });

        // One-shot listener: it removes itself from QvCore before calling the caller's init
        // listener, so later completions do not reach the caller unless a listener is installed
        // again.
        QvCore.getInstance().setInitListener(new QvCore.InitListener() {
            @Override
            public void onComplete() {
                QvCore.getInstance().setInitListener(null);
                if (initListener != null) {
                    initListener.onComplete();
                }
            }
        });
    }
}
