/*
 * Logs the SDK user in and carries user-auth requests over a split channel: each request becomes a
 * Task that is posted on the up channel through Retrofit, and its real answer arrives later on the
 * DownChannelManager stream. handleDownChannelResponse matches that answer to the pending task by
 * its sequence number and calls the task's listeners. init must run first: it sets the auth URL,
 * starts the down channel and builds the listener that logs the stored user in again whenever the
 * channel finishes initializing. login updates the session globals, saves account info and starts
 * the alarm login, and moves to another address group when the reply asks for it. Replies that
 * start with a brace are parsed as JSON with Gson, and all others as XML with a Simple XML
 * Persister.
 */
package com.taltalia.openapi.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltalia.core.QvAlarmCore;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.openapi.QvVariates;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.qvweb.publico.common.UpChannelManager;
import com.taltalia.qvweb.publico.entity.QvAccountInfo;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.DownChannelManager;
import com.taltalia.qvweb.userauth.QvLocationManager;
import com.taltalia.qvweb.userauth.UserAuthJsonRequestHelper;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.api.UserApi;
import com.taltalia.qvweb.userauth.api.UserJsonApi;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;
import com.taltalia.qvweb.userauth.bean.request.Envelope;
import com.taltalia.qvweb.userauth.bean.response.DevDynamicPwdResp;
import com.taltalia.qvweb.userauth.bean.response.UserAuthComResp;
import com.taltalia.qvweb.userauth.bean.response.UserLoginResp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

/**
 * 用户管理相关
 */

public class QvAuthManager extends UpChannelManager implements DownChannelManager.OnCheckLoginListener {
    /**
     * Last user passed to login. reLogin and the down-channel init listener reuse it, and it stays
     * set after a failed login until cleanQvUser runs.
     */
    private QvUser qvUser;
    /**
     * Set true only by a login reply with result 0. It is cleared at the start of every login, by
     * cleanQvUser, and when a reply carries 100100001. DownChannelManager reads it through
     * isLogin().
     */
    private boolean isLogin;
    /**
     * Built in init and handed to DownChannelManager again after its cookies are cleared, so that
     * the next channel init logs the user back in.
     */
    private DownChannelManager.onDownChannelInitListener initListener;
    /**
     * Called only for get-device-token messages that arrive on the down channel without a sequence
     * number and yield a device.
     */
    private QvOpenSDK.OnDeviceInfoChangeListener onDeviceInfoChangeListener;

    /**
     * Each thread gets its own Persister and Gson, created on first use by getPersiter and
     * getGson, because replies are parsed on the main thread or on io threads.
     */
    private ThreadLocal<Persister> threadLocalXml = new ThreadLocal<>();
    private ThreadLocal<Gson> threadLocalJson = new ThreadLocal<>();

    public QvUser getQvUser() {
        return qvUser;
    }

    /**
     * Forgets the user at logout, so a later down channel init logs nobody in again.
     */
    public void cleanQvUser() {
        qvUser = null;
        isLogin = false;
    }

    /**
     * The holder class creates the single instance on the first call, and JVM class initialization
     * keeps that creation thread-safe.
     */
    public static QvAuthManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final QvAuthManager instance = new QvAuthManager();
    }

    /**
     * The auth URL is stored before DownChannelManager.init reads it from SDKVariates. The init
     * listener is only built here and runs later through initComplete or the channel.
     */
    public void init(String newAuthUrl) {
        SDKVariates.URL_AUTH_USER = newAuthUrl;
        initListener = new DownChannelManager.onDownChannelInitListener() {
            @Override
            public void initComplete() {
                // If no user was ever logged in, or cleanQvUser has run, there is nothing to
                // restore.
                if (qvUser == null) {
                    LogUtil.e("no user");
                    return;
                }
                LogUtil.e("reLogin");
                reLogin(new SimpleLoadListener() {
                    @Override
                    public void onResult(int ret) {
                        if (ret == 0 || ret == -999 || ret == 100100003)  return;   //成功或以上错误码时，不再重试登陆
                        LogUtil.e("try again");
                        // Any other code schedules exactly one more reLogin after 5 seconds, and
                        // the result of that second try is ignored. So each init makes at most two
                        // login attempts.
                        Observable.timer(5, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        reLogin(new SimpleLoadListener() {
                                            @Override
                                            public void onResult(int ret) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.e(e.toString());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                });
            }
        };
        // Every non-null message from the down channel is handed to handleDownChannelResponse to
        // be matched to a pending task.
        DownChannelManager.getInstance().init(SDKVariates.applicationContext, SDKVariates.URL_AUTH_USER, new DownChannelManager.OnDownChannelListener() {
            @Override
            public void onReceiveMessage(ResponseBody body) {
                if (body == null) {
                    LogUtil.i("response is null");
                    return;
                }
                handleDownChannelResponse(body);
            }

            @Override
            public void onCookieClear() {
                LogUtil.e("onCookieClear");
                DownChannelManager.getInstance().setDownChannelInitListener(initListener);
            }
        });
    }

    public void setOnDeviceInfoChangeListener(QvOpenSDK.OnDeviceInfoChangeListener listener) {
        this.onDeviceInfoChangeListener = listener;
    }

    /**
     * Lets callers trigger the same re-login the channel would. If init has not run yet, it only
     * logs.
     */
    public void initComplete() {
        if (initListener != null) {
            initListener.initComplete();
        } else {
            LogUtil.e("initListener is null!!!");
        }
    }

    /**
     * Resets isLogin and stores the user before anything is sent, so reLogin and the 100101000
     * retry below can reuse qvUser.
     */
    void login(QvUser user, LoadListener<QvUser> listener) {
        isLogin = false;
        qvUser = user;
        // Account info saved by an earlier successful login of the same account decides which
        // address group to use.
        QvAccountInfo accountInfo = SpUtil.getInstance().getAccountInfo(qvUser.getAccount());

        if (accountInfo != null) {
            int addressGroupId = SpUtil.getInstance().getAddressGroupId();
            int accountInfoGroupId = accountInfo.getGroupId();
            LogUtil.i("now group id = " + addressGroupId + " , account group id = " + accountInfoGroupId);
            // Example: saved group 3 while group 5 is in use causes a switch to 3. Equal groups
            // keep the current address and reuse the saved alarm URL.
            if (addressGroupId != accountInfoGroupId) {  //只有与上次一不一致时，才设置组
                QvLocationManager.getInstance().switchToTargetGroup(accountInfoGroupId);
            } else {
                SDKVariates.URL_ALARM = accountInfo.getAlarmUrl(); //相同组，直接用上次的信息
            }
        }

        // listener is the order listener and gets failure codes straight from setTaskFail. The
        // inner listener runs only for replies with result 0 or 100101000, which
        // handleDownChannelResponse sends to the load listener.
        Task<UserLoginResp, QvUser> task = createTask(UserAuthRequestHelper.getLoginReq(qvUser), UserLoginResp.class, listener, new LoadListener<UserLoginResp>() {
            @Override
            public void onResult(QvResult<UserLoginResp> qvResult) {
                UserLoginResp resp = qvResult.getResult();
                LogUtil.i(resp.toString());
                // Session id and account id go into the globals whenever the reply holds them,
                // before the result code is checked.
                if (resp.getHeader().getSession() != null) {
                    SDKVariates.SESSION_ID = resp.getHeader().getSession().getId();
                }
                if (resp.getContent() != null) {
                    SDKVariates.ACCOUNT_ID = resp.getContent().getAccountId();
                }

                int ret = resp.getHeader().getResult();
                // A new QvUser goes back to the caller. It holds the account and, on success, the
                // id, nick, token and expiry from the reply.
                QvUser user = new QvUser();
                user.setAccount(qvUser.getAccount());

                if (ret == 0) {
                    isLogin = true;
                    user.setId(resp.getContent().getAccountId());
                    user.setNick(resp.getContent().getNick());
                    user.setToken(resp.getContent().getToken());
                    user.setExpire(resp.getContent().getExpire());

                    //未设置告警地址时，使用独立配置的告警地址
                    if (TextUtils.isEmpty(SDKVariates.URL_ALARM) && !TextUtils.isEmpty(SDKVariates.URL_ALARM_NEW)) {
                        SDKVariates.URL_ALARM = SDKVariates.URL_ALARM_NEW;
                    }

                    // The group id is saved with the account, so the next login for this account
                    // can compare it at the check above.
                    QvAccountInfo accountInfo = new QvAccountInfo();
                    accountInfo.setAccount(qvUser.getAccount());
                    accountInfo.setAlarmUrl(SDKVariates.URL_ALARM);
                    accountInfo.setAuthUrl(SDKVariates.URL_AUTH_USER);
                    accountInfo.setGroupId(SDKVariates.ADDRESS_CURRENT_CONNECTING_GROUP_ID);
                    accountInfo.setUstUrl("");
                    SpUtil.getInstance().setAccountInfo(accountInfo);

                    // The user is stored first: the alarm login reads its account id from it.
                    QvVariates.updateUser(user);
                    // The alarm login is not waited for. Its outcome is only logged, and the
                    // caller's listener runs right after the subscription.
                    QvAlarmCore.getInstance().loginAlarm().subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer integer) {
                            LogUtil.i("报警服务器初始化成功 " + integer);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.i("报警服务器初始化失败: " + e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                    listener.onResult(new QvResult<>(user));

                } else if (ret == 100101000) {
                    // The reply names another region id. The manager switches to that group and
                    // calls login again with the same listener, so the caller gets a single result
                    // from the later attempt.
                    int newGroupId = resp.getContent().getIpRegionId();
                    QvLocationManager.getInstance().switchToTargetGroup(newGroupId);
                    login(qvUser, listener);
                } else {
                    listener.onResult(new QvResult<>(ret));
                }
            }
        });
        // This flag goes to DownChannelManager.checkConnect in sendData. Login sends false, while
        // the two-argument sendData sends true.
        task.setNeedLogin(false);
        sendData(task);
    }

    /**
     * With no stored user it reports -1 and sends nothing. Otherwise it logs in again with the
     * stored user and passes on only the result code.
     */
    public void reLogin(final SimpleLoadListener listener) {
        if (qvUser == null) {
            LogUtil.i("no user, not reLogin");
            listener.onResult(-1);
            return;
        }
        login(qvUser, new LoadListener<QvUser>() {
            @Override
            public void onResult(QvResult<QvUser> result) {
                LogUtil.i("reLogin ret = " + result.getCode());
                listener.onResult(result.getCode());
            }
        });
    }

    <T extends UserAuthComResp, V> void sendData(QvRequestBody body, Class<T> respClass, LoadListener<V> orderListener, LoadListener<T> loadListener) {
        // Builds a task with the caller's order listener (failures) and load listener (parsed
        // reply) and sends it with the Task defaults.
        Task<T, V> task = createTask(body, respClass, orderListener, loadListener);
        sendData(task);
    }

    /**
     * Shorthand for sending without first switching to the current group and with needLogin set to
     * true.
     */
    void sendData(QvRequestBody body, final SimpleLoadListener listener) {
        sendData(false, true, body, listener);
    }

    void sendData(boolean needUseCurrentGroup, boolean needLogin, QvRequestBody body, final SimpleLoadListener listener) {
        // The order listener forwards the codes of failed tasks. The load listener from
        // dealWithComResp turns a parsed reply into its header result code.
        Task<UserAuthComResp, Object> task = createTask(body, getComRespClass(), new LoadListener<Object>() {
            @Override
            public void onResult(QvResult<Object> result) {
                listener.onResult(result.getCode());
            }
        }, dealWithComResp(listener));
        task.setNeedUseCurrentGroup(needUseCurrentGroup);
        task.setNeedLogin(needLogin);
        sendData(task);
    }

    <T extends UserAuthComResp, V> void sendData(final Task<T, V> task) {
        LogUtil.d("send data: " + task.getId());

        // The request is sent only after checkConnect emits. The request is sent only after
        // checkConnect emits.
        if (task.isNeedUseCurrentGroup()) {  //如果不是当前正在连接的组，需要立即切换为该组
            QvLocationManager.getInstance().switchToCurrent();
        }

        // The task is registered before the request goes out, so handleDownChannelResponse can
        // match the reply's seq to it through getTask.
        addTask(task);
        // After checkConnect emits, the task's protocol flag picks JSON or XML. An error in either
        // step removes the task and reports -1 to its order listener.
        DownChannelManager.getInstance().checkConnect(task.isNeedLogin(), this).flatMap(new Function<Long, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(Long aLong) throws Exception {
                return task.getRequestBody().isJsonProtocol() ? sendJsonData(task) : sendXmlData(task);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer code) {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.printStackTrace(e);
                QvAuthManager.this.removeTask(task);
                task.getOrderListener().onResult(new QvResult<>(-1));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    <T extends UserAuthComResp, V> void reSendData(Task<T, V> task) {
        // A new request id makes the resent request carry a new seq, so its reply matches this
        // task again after the earlier entry was removed.
        task.setId(getRequestID());
        sendData(task);
    }

    /**
     * 请求发送成功后直接返回0，业务结果通过下行通道返回
     */
    private Observable<Integer> sendXmlData(final Task task) {
        // SDKConfig.getLoginMode() picks the endpoint: modes 1, 2 and 3 each have their own call,
        // and any other value uses upChannel. The task id is put into the body as the request id.
        return RetrofitUtil.getUserApi().flatMap(new Function<UserApi, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(UserApi userApi) throws Exception {
                RequestBody requestBody = UserAuthRequestHelper.getRequestBody(task.getRequestBody().getRequestBody(), task.getId());
                int loginMode = SDKConfig.getLoginMode();
                switch (loginMode) {
                    case 1:
                        return userApi.upChannelForFreeLogin(requestBody);
                    case 2:
                        return userApi.upChannelForThird(requestBody);
                    case 3:
                        return userApi.upChannelForDeli(requestBody);
                }
                return userApi.upChannel(requestBody);
            }
        }).map(new Function<ResponseBody, Integer>() {
            @Override
            public Integer apply(ResponseBody responseBody) throws Exception {
                return 0;
            }
        });
    }

    /**
     * Works like sendXmlData, but wraps the request in an Envelope for the JSON API and picks the
     * endpoint by the same login-mode switch.
     */
    private Observable<Integer> sendJsonData(final Task task) {
        return RetrofitUtil.getUserJsonApi().flatMap(new Function<UserJsonApi, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(UserJsonApi userApi) throws Exception {
                Envelope envelope = UserAuthJsonRequestHelper.getRequestBody(task.getRequestBody().getRequestBody(), task.getId());
                int loginMode = SDKConfig.getLoginMode();
                switch (loginMode) {
                    case 1:
                        return userApi.upChannelForFreeLogin(envelope);
                    case 2:
                        return userApi.upChannelForThird(envelope);
                    case 3:
                        return userApi.upChannelForDeli(envelope);
                }
                return userApi.upChannel(envelope);
            }
        }).map(new Function<ResponseBody, Integer>() {
            @Override
            public Integer apply(ResponseBody responseBody) throws Exception {
                return 0;
            }
        });
    }

    /**
     * Requests a device's dynamic password by umid. The caller gets only the result code, while
     * the device data is stored in QvVariates by dealWithDynamicPwd.
     */
    public void getDeviceDynamicPwd(String deviceId, final SimpleLoadListener listener) {
        QvDevice device = new QvDevice();
        device.setUmid(deviceId);

        final LoadListener<QvDevice> listener1 = new LoadListener<QvDevice>() {
            @Override
            public void onResult(QvResult<QvDevice> qvResult) {
                listener.onResult(qvResult.getCode());
            }
        };
        sendData(UserAuthRequestHelper.getDevDynamicPwd(device), DevDynamicPwdResp.class, listener1, new LoadListener<DevDynamicPwdResp>() {
            @Override
            public void onResult(QvResult<DevDynamicPwdResp> qvResult) {
                dealWithDynamicPwd(qvResult.getResult(), listener1);
            }
        });
    }

    /**
     * Shared by requested replies and by get-device-token messages pushed on the down channel. A
     * reply without content gives -1.
     */
    private void dealWithDynamicPwd(DevDynamicPwdResp resp, LoadListener<QvDevice> listener) {
        DevDynamicPwdResp.Content content = resp.getContent();
        if (content != null) {
            QvDevice device = new QvDevice();
            device.setUmid(content.getDeviceid());
            device.setDataEncodeKey(content.getDataEncodeKey());
            device.setPwdExpiredTime(content.getPwdExpired());
            device.setTransparentBasedata(content.getTransparentBasedata());
            device.setIsDefaultOutAuthcode(content.getIsDefaultOutAuthcode());
            device.setDefaultOutAuthcode(content.getDefaultOutAuthCode());
            device.setPowers(content.getPowers());
            device.setWeekdays(content.getWeekdays());
            device.setPeriods(content.getPeriods());
            device.setAuthCode(content.getAuthCode());

            // The stored direct device, if there is one, affects both the cloud type chosen here
            // and whether an update is announced below.
            QvDevice directDevice = QvVariates.getDirectDevice(content.getDeviceid());
            boolean isInnerHsDevice = content.getIsHsDevice() != null && content.getIsHsDevice() == 1;
            boolean isFromDirectHsDevice = directDevice != null && directDevice.isHsDevice();
            // A device counts as hs if the reply's flag equals 1 or the stored direct device says
            // so. It then gets cloud type 2, and its fields come from QvDeviceHelper; otherwise it
            // gets type 1 and the raw dynamic password.
            if (isInnerHsDevice || isFromDirectHsDevice) {
                device.setCloudType(2);
                QvDeviceHelper.getInstance().setHsDeviceInfoFromDynamicPassword(device, content.getDynamicPwd());
            } else {
                device.setCloudType(1);
                device.setPassword(content.getDynamicPwd());
            }

            // The stored device is compared before updateDeviceInfo replaces it. Example: a stored
            // key "a" and a new key "b" give true, and a null stored key or null password also
            // counts as a change.
            boolean bNeedUpdate = directDevice != null && ((directDevice.getDataEncodeKey() == null || !directDevice.getDataEncodeKey().equals(content.getDataEncodeKey())
                    || directDevice.getPassword() == null || !directDevice.getPassword().equals(device.getPassword())));
            QvVariates.updateDeviceInfo(device);
            if (bNeedUpdate) {  //直连设备数据key或密码变化时，通知更新
                QvDeviceHelper.getInstance().updateDeviceInfo(directDevice.getUmid());
            }
            listener.onResult(new QvResult<>(device));
        } else {
            listener.onResult(new QvResult<>(-1));
        }
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    public Class<UserAuthComResp> getComRespClass() {
        return UserAuthComResp.class;
    }

    /**
     * A failed QvResult passes its own code. Otherwise the header's result code is passed, and a
     * missing result or header throws, which is reported as -1.
     */
    private <T extends UserAuthComResp> LoadListener<T> dealWithComResp(final SimpleLoadListener listener) {
        return new LoadListener<T>() {
            @Override
            public void onResult(QvResult<T> result) {
                if (!result.retSuccess()) {
                    listener.onResult(result.getCode());
                    return;
                }
                try {
                    listener.onResult(result.getResult().getHeader().getResult());
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    listener.onResult(-1);
                }
            }
        };
    }

    private <V extends UserAuthComResp> boolean checkResult(QvResult<V> result, final SimpleLoadListener listener) {
        return checkResult(result, new LoadListener<Object>() {
            @Override
            public void onResult(QvResult<Object> result) {
                listener.onResult(result.getCode());
            }
        });
    }

    /**
     * Reports the failure code and returns false for a failed QvResult, or for any header result
     * other than 0 and 100101000. In every other case it returns true and calls no listener.
     */
    private <T, V extends UserAuthComResp> boolean checkResult(QvResult<V> result, LoadListener<T> listener) {
        if (!result.retSuccess()) {
            listener.onResult(new QvResult<>(result.getCode()));
            return false;
        }

        int ret = result.getResult().getHeader().getResult();
        if (ret != 0 && ret != 100101000) {
            listener.onResult(new QvResult<>(result.getResult().getHeader().getResult()));
            return false;
        }

        return true;
    }

    /**
     * The body is read into a string once, and that string is used both to find the task and,
     * later, to parse the full reply.
     */
    private void handleDownChannelResponse(ResponseBody body) {
        LogUtil.i("handleDownChannelResponse");
        Task task = null;
        String ret;
        UserAuthComResp jsonResp = null;
        boolean isJson = false;
        try {
            ret = body.string();
            if (TextUtils.isEmpty(ret)) {
                return;
            }
            // Text starting with a brace is treated as JSON. It is first parsed as the common
            // response, only to read the header seq.
            if (ret.startsWith("{")) {
                isJson = true;
                jsonResp = getGson().fromJson(ret, UserAuthComResp.class);
                if (jsonResp != null && jsonResp.getHeader() != null) {
                    int seq = jsonResp.getHeader().getSeq();
                    task = getTask(seq);
                } else {
                    LogUtil.i("json resp is null");
                }
            } else {
                // Takes the text between the seq tags; the +5 skips the five characters of
                // "<seq>". Example: "<seq>42</seq>" gives "42" and then 42.
                int startIndex = ret.indexOf("<seq") + 5;
                int endIndex = ret.indexOf("</seq>");
                if (startIndex >= 0 && endIndex >= 0) {
                    String segStr = ret.substring(startIndex, endIndex);
                    int seq = Integer.parseInt(segStr);
                    task = getTask(seq);
                } else {
                    // A message with no seq is handled only if it is a get-device-token push. The
                    // device it yields goes to onDeviceInfoChangeListener, and any other message
                    // is dropped.
                    if (ret.contains("<command>get-device-token</command>")) {
                        dealWithDynamicPwd(getPersiter().read(DevDynamicPwdResp.class, ret), new LoadListener<QvDevice>() {
                            @Override
                            public void onResult(QvResult<QvDevice> result) {
                                if (result.retSuccess() && onDeviceInfoChangeListener != null) {
                                    onDeviceInfoChangeListener.onChange(result.getResult());
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // If reading or parsing fails before a task is found, the message is logged and
            // dropped, and any pending task stays registered.
            LogUtil.printStackTrace(e);
            return;
        }

        if (task != null) {
            // The matched task is removed before its reply is parsed. A resend after relogin
            // registers it again under a new id.
            removeTask(task);
            final Task task1 = task;
            final boolean isJsonProtocol = isJson;
            final UserAuthComResp jsonResp1 = jsonResp;
            // Parsing and the listener calls both run on the main thread or an io thread,
            // according to the task's isRunInMainThread flag.
            Observable.create(new ObservableOnSubscribe<UserAuthComResp>() {
                @Override
                public void subscribe(ObservableEmitter<UserAuthComResp> emitter) throws Exception {
                    UserAuthComResp resp;
                    try {
                        // For JSON, a failure result reuses the common response already parsed,
                        // so it never needs the task's own class. Success and the redirect code
                        // 100101000, which both go to the task's listener, are parsed again into
                        // task1.getType(). XML replies are always read into the task's type.
                        int jsonRet = isJsonProtocol ? jsonResp1.getHeader().getResult() : 0;
                        resp = isJsonProtocol ? (jsonRet != 0 && jsonRet != 100101000 ? jsonResp1 : (UserAuthComResp) getGson().fromJson(ret, task1.getType())) : (UserAuthComResp) getPersiter().read(task1.getType(), ret);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                        // A parse failure reaches onError below and fails the task with -1.
                        EmitterUtils.onError(emitter, -1);
                        return;
                    }
                    emitter.onNext(resp);
                    emitter.onComplete();
                }
            }).subscribeOn(task1.isRunInMainThread() ? AndroidSchedulers.mainThread() : Schedulers.io())
                    .observeOn(task1.isRunInMainThread() ? AndroidSchedulers.mainThread() : Schedulers.io())
                    .subscribe(new Observer<UserAuthComResp>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserAuthComResp result) {
                            // A reply without a header cannot be checked and fails with -1.
                            if (result.getHeader() == null) {
                                setTaskFail(task1, -1);
                                return;
                            }
                            switch (result.getHeader().getResult()) {
                                // Both codes go to the task's load listener. An exception thrown
                                // by that listener fails the task with -1 instead.
                                case 0:
                                case 100101000:
                                    try {
                                        task1.getLoadListener().onResult(new QvResult<>(result));
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                        setTaskFail(task1, -1);
                                    }
                                    break;
                                case 100100001:
                                    // The session is treated as lost. With retries left and a
                                    // stored user, the count goes down by one, the user logs in
                                    // again, and the task is resent under a new id on success.
                                    // Example: count 1 becomes 0, and a second 100100001 fails
                                    // straight away.
                                    QvAuthManager.this.isLogin = false;
                                    if (task1.getRetryCount() > 0 && qvUser != null) {
                                        task1.setRetryCount(task1.getRetryCount() - 1);
                                        reLogin(new SimpleLoadListener() {
                                            @Override
                                            public void onResult(int ret) {
                                                if (ret == 0) {
                                                    reSendData(task1);
                                                } else {
                                                    setTaskFail(task1, 100100001);
                                                }
                                            }
                                        });
                                    } else {
                                        setTaskFail(task1, 100100001);
                                    }
                                    break;
                                default:
                                    // Every other result code is passed unchanged to the task's
                                    // order listener.
                                    setTaskFail(task1, result.getHeader().getResult());
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(e.toString());
                            setTaskFail(task1, -1);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    protected void setTaskFail(final Task task, final int errCode) {
        // The order listener is called through RxJavaUtils.Wait with a delay of 0 rather than
        // directly.
        RxJavaUtils.Wait(0, new RxJavaUtils.WaitCallBack() {
            @Override
            public void onWait() {
                task.getOrderListener().onResult(new QvResult<>(errCode));
            }
        });
    }

    protected void dealWithError(Throwable e, final SimpleLoadListener listener) {
        dealWithError(e, new LoadListener<Object>() {
            @Override
            public void onResult(QvResult<Object> result) {
                listener.onResult(result.getCode());
            }
        });
    }

    /**
     * A TimeoutException gives -10012. Otherwise the message is read as an integer code, such as
     * "100100003" giving 100100003, and -1 is used if that fails. A message containing "timed out"
     * then overrides the code with -10011.
     */
    protected <T> void dealWithError(Throwable e, final LoadListener<T> listener) {
        LogUtil.printStackTrace(e);
        int errCode;
        if (e instanceof TimeoutException) {
            errCode = -10012;
        } else {
            try {
                errCode = Integer.parseInt(e.getMessage());
            } catch (Exception ex) {
                LogUtil.e(ex.getMessage());
                errCode = -1;
            }
            if (e.getMessage() != null && e.getMessage().contains("timed out")) {
                errCode = -10011;
            }
        }
        listener.onResult(new QvResult<>(errCode));
    }

    private Persister getPersiter() {
        // A Persister is created the first time a thread asks for one and is reused on that thread
        // after that.
        if (threadLocalXml.get() == null) {
            threadLocalXml.set(new Persister());
        }
        return threadLocalXml.get();
    }

    private Gson getGson() {
        // Works like getPersiter: a Gson is created the first time each thread asks and is kept in
        // threadLocalJson.
        if (threadLocalJson.get() == null) {
            threadLocalJson.set(new Gson());
        }
        return threadLocalJson.get();
    }
}
