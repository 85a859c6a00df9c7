/*
 * Routes account and device operations from the public SDK interface to the shared QvAuthManager,
 * to the native QvJniApi layer and to the alarm server. Account calls hash passwords with SHA-256
 * and build request bodies with UserAuthRequestHelper. They then pass each body to
 * manager.sendData, or wrap it in a task from manager.createTask when flags such as needLogin must
 * change. Device calls go the same way, and server responses are copied into QvDevice objects by
 * setDeviceInfo or the device-list loop. Blocking work (native status, LAN search, list
 * conversion) runs on the RxJava io scheduler, and results reach listeners on the Android main
 * thread.
 */
package com.taltalia.openapi.impl;

import android.text.TextUtils;

import com.taltalia.core.QvAlarmCore;
import com.taltalia.openapi.QvOpenComHelper;
import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.openapi.QvVariates;
import com.taltalia.openapi.api.QvApiInterface;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvLanSearchInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvplayer.jni.QvJniApi;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.publico.common.UpChannelManager;
import com.taltalia.qvweb.publico.entity.QvAccountInfo;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.QvLocationManager;
import com.taltalia.qvweb.userauth.UserAuthJsonRequestHelper;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.json.response.GetSubDeviceListResp;
import com.taltalia.qvweb.userauth.bean.response.DevBindResp;
import com.taltalia.qvweb.userauth.bean.response.DevBindingStatusQueryResp;
import com.taltalia.qvweb.userauth.bean.response.DeviceListResp;
import com.taltalia.qvweb.userauth.bean.response.ThirdJoinRegisterResp;
import com.taltalia.qvweb.userauth.bean.response.UserFreeRegisterResp;
import com.taltalia.qvweb.userauth.bean.response.UserPswResetResp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A process-wide singleton: the private constructor plus the holder class mean every caller shares
 * the same instance and the same manager.
 */
public class QvApi2 implements QvApiInterface {
    /**
     * Captured once when the singleton is built; every network request in this class goes through
     * this QvAuthManager instance, including its login state and cached user.
     */
    QvAuthManager manager = QvAuthManager.getInstance();

    /**
     * Holder idiom: the JVM creates the instance lazily, only the first time getInstance touches
     * this nested class, and class loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final QvApi2 instance = new QvApi2();
    }

    private QvApi2() {

    }

    public static QvApi2 getInstance() {
        return QvApi2.SingletonHolder.instance;
    }

    /**
     * 注册接口
     */
    @Override
    public void accountRegisterSend(String account, String type, SimpleLoadListener listener) {
        // Sends the code request built from the account and type string straight to the manager,
        // with the same two flags that accountRegister uses for the final registration request.
        manager.sendData(true, false, UserAuthRequestHelper.userAuthByPhone(account, type), listener);
    }

    @Override
    public void accountRegisterByPhoneNum(String phoneNumber, String password, String authCode, SimpleLoadListener listener) {
        // Phone registration: the password is hashed before it goes into the QvUser, the phone
        // number fills the last constructor slot, and activeWay 1 makes accountRegister check the
        // mobile and send type "auth-mobile".
        accountRegister(new QvUser("", QvEncrypt.sha256(password), 0, authCode, "", "", "", phoneNumber), 1, listener);
    }

    @Override
    public void accountRegisterByEmail(int type, String email, String psw, String userName, String authCode, SimpleLoadListener listener) {
        // Email registration: the email fills the seventh constructor slot and activeWay 2 selects
        // type "auth-email"; the int type argument is not used on this path.
        accountRegister(new QvUser("", QvEncrypt.sha256(psw), 0, authCode, userName, "", email, ""), 2, listener);
    }

    /**
     * Maps activeWay to the server's type string and checks that the matching field is present
     * before sending. The codes are -10001 for a missing email (ways 0 and 2), -10002 for a
     * missing mobile (way 1) and -10003 for any other way. For example, activeWay 1 with an empty
     * mobile reports -10002 at once, on the caller's thread, and sends no request.
     */
    public void accountRegister(QvUser user, int activeWay, SimpleLoadListener listener) {
        String type;
        switch (activeWay) {
            case 0:
                if (TextUtils.isEmpty(user.getEmail())) {
                    LogUtil.e("email is empty");
                    listener.onResult(-10001);
                    return;
                }
                type = "email";
                break;
            case 1:
                if (TextUtils.isEmpty(user.getMobile())) {
                    LogUtil.e("mobile is empty");
                    listener.onResult(-10002);
                    return;
                }
                type = "auth-mobile";
                break;
            case 2:
                if (TextUtils.isEmpty(user.getEmail())) {
                    LogUtil.e("email is empty");
                    listener.onResult(-10001);
                    return;
                }
                type = "auth-email";
                break;
            default:
                LogUtil.e("active way error");
                listener.onResult(-10003);
                return;
        }
        manager.sendData(true, false, UserAuthRequestHelper.getAccountRegisterReqBody(user, type), listener);
    }

    @Override
    public void thirdCreateToken(String appKey, String account, String token, final LoadListener<String> loadListener) {
        // The caller's loadListener is passed to createTask, and the inner listener narrows the
        // parsed ThirdJoinRegisterResp to just its account id string before handing it back.
        UpChannelManager.Task task = manager.createTask(
                UserAuthRequestHelper.thirdJoinRegister(appKey, account, token),
                ThirdJoinRegisterResp.class,
                loadListener,
                new LoadListener<ThirdJoinRegisterResp>() {
                    @Override
                    public void onResult(QvResult<ThirdJoinRegisterResp> result) {
                        // Reads the account id from the response content; the caller receives only
                        // that string and not the rest of the response.
                        loadListener.onResult(new QvResult<>(result.getResult().getContent().getAccountId()));
                    }
                });
        // The join request is sent before any login exists, so the task must not require one, and
        // it targets whichever server group is current at send time.
        task.setNeedLogin(false);
        task.setNeedUseCurrentGroup(true);
        manager.sendData(task);
    }

    /**
     * 登录接口
     */
    @Override
    public void userLogin(String account, String pwd, final LoadListener<QvUser> listener) {
        // Fills a QvUser with the hashed password, an empty auth code and type 0, then lets
        // manager.login run the request and report the logged-in user.
        QvUser user = new QvUser();
        user.setAccount(account);
        user.setPwd(QvEncrypt.sha256(pwd));
        user.setAuthCode("");
        user.setType(0);
        manager.login(user, listener);
    }

    @Override
    public void resetPasswordSendByEmail(final String email, final SimpleLoadListener listener) {
        // The email reset uses type "email", unlike the code-based variants below, which use the
        // "auth-" prefixed types.
        resetUserPwd(email, "email", listener);
    }

    @Override
    public void resetPasswordBySendCode(int type, final String account, final SimpleLoadListener listener) {
        // Type 0 resets via a mobile code and type 1 via an email code; any other type reports
        // -10004 without a request.
        switch (type) {
            case 0:
                resetUserPwd(account, "auth-mobile", listener);
                break;
            case 1:
                resetUserPwd(account, "auth-email", listener);
                break;
            default:
                listener.onResult(-10004);
                break;
        }
    }

    /**
     * Builds a reset task for the account and reduces the outcome to an int code for the caller.
     * If the response asks for a redirect, it switches the location group and calls itself again.
     * Because the retry reuses the same account, type and listener, the caller hears only the
     * outcome of the final attempt.
     */
    private void resetUserPwd(final String account, final String type, final SimpleLoadListener listener) {
        final QvUser user = new QvUser();
        user.setAccount(account);
        // Raw LoadListener passed to createTask; it reduces any result it receives to the bare
        // code for the caller's SimpleLoadListener.
        LoadListener orderListener = new LoadListener<Object>() {
            @Override
            public void onResult(QvResult<Object> result) {
                listener.onResult(result.getCode());
            }
        };
        UpChannelManager.Task task = manager.createTask(
                UserAuthRequestHelper.resetUserPwd(user, type),
                UserPswResetResp.class, orderListener,
                new LoadListener<UserPswResetResp>() {
                    @Override
                    public void onResult(QvResult<UserPswResetResp> result) {
                        // The account lives in another region: switch there and retry
                        if (result.getResult().getHeader().getResult() == 100101000) {
                            QvLocationManager.getInstance().switchToTargetGroup(
                                    result.getResult().getContent().getRedirectRegionId());
                            // The recursive call builds a fresh task after switchToTargetGroup, so
                            // the retried request goes to the redirected region rather than the
                            // old one.
                            resetUserPwd(account, type, listener);
                        } else {
                            listener.onResult(result.getCode());
                        }
                    }
                });
        // A password reset happens while logged out, so the task must be sendable without a login.
        task.setNeedLogin(false);
        manager.sendData(task);
    }

    @Override
    public void resetPasswordBySendCodeVerify(int type, String account, String psw, String authCode, SimpleLoadListener listener) {
        // Only the account, the auth code and the SHA-256 hash of the new password go into the
        // request; the first flag here is false, unlike the registration requests.
        manager.sendData(false, false, UserAuthRequestHelper.resetUserPwdByPhone(account, authCode, QvEncrypt.sha256(psw)), listener);
    }

    @Override
    public void loginOUt(SimpleLoadListener listener) {
        // Logout is done against the alarm server using the stored client id and account id. The
        // request runs on the io scheduler, and checkResult turns the outcome into a code for the
        // listener on the main thread.
        QvAlarmCore.getInstance().alarmServerLogout(SDKVariates.ALARM_CLIENT_ID, SDKVariates.ACCOUNT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QvOpenComHelper.checkResult(listener));
    }

    @Override
    public void accountModifyNickName(String nickName, SimpleLoadListener listener) {
        // Uses the sendData overload without flags, so the manager's default request settings
        // apply to the nickname change.
        manager.sendData(UserAuthRequestHelper.AccountInfoModify(nickName), listener);
    }

    @Override
    public void accountModifyPassword(String psw,final String newPassWord, final SimpleLoadListener listener) {
        // Both the old and new passwords are hashed before sending; the wrapper listener runs
        // first, so the cached user is updated before the caller learns the result.
        manager.sendData(UserAuthRequestHelper.getPasswordModifyReqBody(
                        QvEncrypt.sha256(psw),
                        QvEncrypt.sha256(newPassWord)),
                new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                // Only code 0 updates the cached user's stored hash, so that later use of the
                // cached credentials matches the server; the caller receives the code in every
                // case.
                if(code == 0) {
                    manager.getQvUser().setPwd(QvEncrypt.sha256(newPassWord));
                }
                listener.onResult(code);
            }
        });
    }

    @Override
    public void bindDevice(String umid, String devName, String pwd, LoadListener<QvDevice> listener) {
        // The user-entered device password is encoded by EncodeDevicePassword and marked with
        // encryption type 1 before it goes into either the register or the bind request.
        QvDevice qvDevice = new QvDevice();
        qvDevice.setUmid(umid);
        qvDevice.setDevName(devName);
        qvDevice.setAuthCode(QvEncrypt.EncodeDevicePassword(pwd));
        qvDevice.setTypeOfPwdEncrypted(1);

        // In no-login mode the first bind, when no user name is stored yet, also creates the
        // account. It registers a free user together with the device, saves the returned name and
        // password, and then logs in with them. Every other bind (a logged-in account, or a stored
        // no-login name) sends the plain bind request in the else branch.
        if (SDKConfig.isNoLoginMode() && TextUtils.isEmpty(SpUtil.getInstance().getNoLoginUserName())) {
                // A random UUID string becomes the no-login account's password: its SHA-256 hash
                // goes to the server, and the plain string is stored locally for later logins.
                final String localPwd = UUID.randomUUID().toString();
                manager.sendData(UserAuthRequestHelper.getUserFreeRegisterReqBody(qvDevice, QvEncrypt.sha256(localPwd)),
                        UserFreeRegisterResp.class, listener, new LoadListener<UserFreeRegisterResp>() {
                            @Override
                            public void onResult(QvResult<UserFreeRegisterResp> result) {
                                // The content supplies both the generated account name and the
                                // device data; the name and password are saved before the login
                                // below so that they persist even if that login fails.
                                UserFreeRegisterResp.Content content = result.getResult().getContent();
                                String noLoginName = content.getAccount();
                                SpUtil.getInstance().setNoLoginUserName(noLoginName);
                                SpUtil.getInstance().setNoLoginPassword(localPwd);
                                // The account info records the server group and the auth and alarm
                                // URLs in use when the registration completed, together with the
                                // new account name.
                                QvAccountInfo accountInfo = new QvAccountInfo();
                                accountInfo.setGroupId(SDKVariates.ADDRESS_CURRENT_CONNECTING_GROUP_ID);
                                accountInfo.setAuthUrl(SDKVariates.URL_AUTH_USER_NEW);
                                accountInfo.setAlarmUrl(SDKVariates.URL_ALARM_NEW);
                                accountInfo.setAccount(noLoginName);
                                SpUtil.getInstance().setAccountInfo(accountInfo);
                                setDeviceInfo(qvDevice,
                                        content.getDynamicPwd(),
                                        content.getPwdExpired(),
                                        content.getDataEncodeKey(),
                                        content.getIsDefaultOutAuthcode(),
                                        content.getDefaultOutAuthCode(),
                                        content.getTransparentbasedata(),
                                        content.getAuthCode(),
                                        content.getType(),
                                        content.getModel(),
                                        content.getChannelNum());

                                // userLogin hashes localPwd again, which produces the same hash
                                // that was sent in the registration request, so the stored pair
                                // can log in.
                                userLogin(noLoginName, localPwd, new LoadListener<QvUser>() {
                                    @Override
                                    public void onResult(QvResult<QvUser> result) {
                                        // On login failure the caller gets only the error code;
                                        // the device data already written into qvDevice is not
                                        // returned in that case.
                                        if (!result.retSuccess()) {
                                            listener.onResult(new QvResult<QvDevice>(result.getCode()));
                                        } else {
                                            listener.onResult(new QvResult<>(qvDevice));
                                        }
                                    }
                                });
                            }
                        });
        } else {
                // Plain bind for a logged-in account or an existing no-login user; on success the
                // response fields are copied into qvDevice and the same object is returned.
                manager.sendData(UserAuthRequestHelper.getBindDeviceReqBody(qvDevice), DevBindResp.class, listener, new LoadListener<DevBindResp>() {
                    @Override
                    public void onResult(QvResult<DevBindResp> result) {
                        DevBindResp.Content content = result.getResult().getContent();
                        setDeviceInfo(qvDevice,
                                content.getDynamicPwd(),
                                content.getPwdExpired(),
                                content.getDataEncodeKey(),
                                content.getIsDefaultOutAuthcode(),
                                content.getDefaultOutAuthCode(),
                                content.getTransparentBasedata(),
                                content.getAuthCode(),
                                content.getType(),
                                content.getModel(),
                                content.getChannelNum());
                        // The caller receives the qvDevice built at the start of bindDevice, now
                        // carrying the server's dynamic password, keys and model data.
                        listener.onResult(new QvResult<>(qvDevice));
                    }
                });
        }
    }

    /**
     * Copies bind or register response fields onto the device. This overwrites the encoded
     * authCode that bindDevice set with the server's value, and it parses the channel count. For
     * example, "4" gives 4, while an empty string or "abc" leaves the default of 1 (the parse
     * error is logged).
     */
    private void setDeviceInfo(QvDevice qvDevice,
                               String dynamicPwd,
                               String pwdExpired,
                               String dataEncodeKey,
                               int IsDefaultOutAuthcode,
                               String defaultOutAuthcode,
                               String transparentBasedata,
                               String authCode,
                               String type,
                               String model,
                               String channelNum){
        qvDevice.setPassword(dynamicPwd);
        qvDevice.setPwdExpiredTime(pwdExpired);
        qvDevice.setDataEncodeKey(dataEncodeKey);
        qvDevice.setIsDefaultOutAuthcode(IsDefaultOutAuthcode);
        qvDevice.setDefaultOutAuthcode(defaultOutAuthcode);
        qvDevice.setTransparentBasedata(transparentBasedata);
        qvDevice.setAuthCode(authCode);
        qvDevice.setType(type);
        qvDevice.setModel(model);
        int mChannelNum = 1;
        if (!TextUtils.isEmpty(channelNum)){
            try{
                mChannelNum = Integer.parseInt(channelNum);
            } catch (Exception e){
                LogUtil.e(e.toString());
            }
        }
        qvDevice.setChannelNum(mChannelNum);
        // Called last, once type, model and channel count are in place, so the helper sees the
        // final values.
        QvDeviceHelper.getInstance().setDeviceModelInfo(qvDevice);
    }

    @Override
    public void unbindDevice(QvDevice device, boolean isLocalDevice, SimpleLoadListener listener) {
        // There are three unbind paths. A local device in no-login mode is removed from the share
        // by umid. A local device on a logged-in account goes through a friend-delete request,
        // where HS-compatible builds send the whole QvDevice and others send its umid. A non-local
        // device uses the regular unbind request.
        if (isLocalDevice) {
            if (SDKConfig.isNoLoginMode()) {
                manager.sendData(UserAuthRequestHelper.noLoginShareUnbind(device.getUmid()), listener);
            } else {
                if (SDKVariates.isCompatHsDevice())
                {
                    List<QvDevice> deviceList = new ArrayList<>(1);
                    deviceList.add(device);
                    manager.sendData(UserAuthRequestHelper.friendDeleteDevice(deviceList),listener);
                }else {
                    List<String> deviceIDs = new ArrayList<>();
                    deviceIDs.add(device.getUmid());
                    manager.sendData(UserAuthRequestHelper.friendDelDevice(deviceIDs), listener);
                }
            }
        } else {
            manager.sendData(UserAuthRequestHelper.getDevUnbindReqBody(device), listener);
        }
    }

    @Override
    public void getDeviceBindStatus(String umid, boolean isHsClound, LoadListener<Integer> listener) {
        QvDevice qvDevice = new QvDevice();
        qvDevice.setUmid(umid);
        // Cloud type 2 marks an HS device and 1 any other, the same mapping that getDeviceList
        // applies.
        qvDevice.setCloudType(isHsClound ? 2 : 1);
        manager.sendData(UserAuthRequestHelper.getDevBindingStatusReqBody(qvDevice),
                DevBindingStatusQueryResp.class,
                listener, new LoadListener<DevBindingStatusQueryResp>() {
                    @Override
                    public void onResult(QvResult<DevBindingStatusQueryResp> result) {
                        // Success is reported as code 0, with the server's binding status as the
                        // result value.
                        listener.onResult(new QvResult<Integer>(0, result.getResult().getContent().getStatus()));
                    }
                });
    }

    @Override
    public void getDeviceOnlineStatus(final String uid, final SimpleLoadListener listener) {
        // Runs the blocking native state query on the io scheduler and posts the code to the
        // listener on the main thread. If the query throws, the error is only logged and the
        // listener is never called.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                emitter.onNext(getDeviceOnlineStatusDirect(uid));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer code) {
                        listener.onResult(code);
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

    @Override
    public int getDeviceOnlineStatusDirect(String uid) {
        // Synchronous native call; it blocks the calling thread, which is why
        // getDeviceOnlineStatus moves it off the main thread.
        return QvJniApi.getDevState(uid);
    }

    @Override
    public void getDeviceList(final LoadListener<List<QvDevice>> listLoadListener) {
        // SDKConfig.DIRECT_SHARE_DEVICE selects list mode 1 when set and 0 otherwise.
        manager.sendData(UserAuthRequestHelper.getDevList(SDKConfig.DIRECT_SHARE_DEVICE ? 1 : 0), DeviceListResp.class, listLoadListener, new LoadListener<DeviceListResp>() {
            @Override
            public void onResult(final QvResult<DeviceListResp> result) {
                // A failed request is forwarded with its code before any conversion, so the io
                // work below runs only for successful responses.
                if (!result.retSuccess()) {
                    listLoadListener.onResult(new QvResult<List<QvDevice>>(result.getCode()));
                    return;
                }
                // Converting each server record into a QvDevice runs on the io scheduler; the
                // finished list is delivered on the main thread.
                Observable.create(new ObservableOnSubscribe<List<QvDevice>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<QvDevice>> emitter) throws Exception {
                        DeviceListResp response = result.getResult();
                        LogUtil.i(response.toString());
                        List<QvDevice> list = new ArrayList<>();
                        QvDevice qvDevice;
                        for (DeviceListResp.Device device : response.getContent().getDeviceList()) {
                            qvDevice = new QvDevice();
                            qvDevice.setUmid(device.getId());
                            qvDevice.setDevName(device.getName());
                            qvDevice.setAuthCode(device.getAuthCode());
                            qvDevice.setPwdExpiredTime(device.getPasswordExpired());
                            qvDevice.setDataEncodeKey(device.getDataEncodeKey());
                            qvDevice.setTransparentBasedata(device.getTransparentBasedata());
                            qvDevice.setIsDefaultOutAuthcode(device.getIsDefaultOutAuthcode());
                            qvDevice.setDefaultOutAuthcode(device.getDefaultOutAuthCode());
                            qvDevice.setFromShare(device.getFromShare());
                            qvDevice.setAccountId(device.getAccountId());
                            qvDevice.setMemoName(device.getMemoName());
                            qvDevice.setPowers(device.getPowers());
                            qvDevice.setPeriods(device.getPeriods());
                            qvDevice.setWeekdays(device.getWeekdays());
                            qvDevice.setIsRead(device.getIsRead());
                            qvDevice.setShareNum(device.getShareNum());
                            qvDevice.setShareLimits(device.getShareLimits());
                            qvDevice.setModel(device.getModel());
                            qvDevice.setType(device.getType());
                            qvDevice.setChannelNum(device.getChannelNum());
                            // A channel list is set only when the server includes authChannel; the
                            // list is pre-sized from its count, and each item keeps its channel
                            // number and name.
                            if (device.getAuthChannel() != null) {
                                List<QvDevice.Channel> channels = new ArrayList<>(device.getAuthChannel().getCount());
                                for (DeviceListResp.Device.Item item : device.getAuthChannel().getItemList()) {
                                    channels.add(new QvDevice.Channel(item.getChannel(), item.getName()));
                                }
                                qvDevice.setChannelList(channels);
                            }
                            // getIsHsDevice returns a boxed Integer, so it is null-checked before
                            // the comparison. HS devices pass their dynamic password to the helper
                            // for parsing, while others store it as the device password.
                            if (device.getIsHsDevice() != null && device.getIsHsDevice() == 1) {
                                qvDevice.setCloudType(2);
                                QvDeviceHelper.getInstance().setHsDeviceInfoFromDynamicPassword(qvDevice, device.getDynamicPassword());
                            } else {
                                qvDevice.setCloudType(1);
                                qvDevice.setPassword(device.getDynamicPassword());
                            }
                            QvDeviceHelper.getInstance().setDeviceModelInfo(qvDevice);
                            list.add(qvDevice);
                        }
                        // The converted list replaces the globally cached list in QvVariates
                        // before the caller receives it, so both see the same objects.
                        QvVariates.setDeviceList(list);
                        emitter.onNext(list);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<QvDevice>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(List<QvDevice> list) {
                                listLoadListener.onResult(new QvResult<List<QvDevice>>(list));
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.printStackTrace(e);
                                // Any exception thrown during conversion ends the stream here, and
                                // the caller gets code -1 with no list.
                                listLoadListener.onResult(new QvResult<List<QvDevice>>(-1));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

    @Override
    public void deviceModifyName(String umid, final String name, boolean isLocalName, final Integer isHs, final SimpleLoadListener listener) {
        // A local name is sent as a memo and otherwise as the device name; note that the two
        // helpers take isHs and name in different argument orders.
        if (isLocalName) {
            manager.sendData(UserAuthRequestHelper.deviceModifyMemo(umid, isHs, name), listener);
        } else {
            manager.sendData(UserAuthRequestHelper.deviceModifyName(umid, name, isHs), listener);
        }
    }

    @Override
    public void getLanOnlineDevice(LoadListener<List<QvDevice>> listener) {
        // Observable.create is lazy, so the native LAN search runs only when doRxJavaFunction
        // subscribes to this observable.
        Observable<List<QvDevice>> observable = Observable.create(new ObservableOnSubscribe<List<QvDevice>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QvDevice>> emitter) throws Exception {
                emitter.onNext(QvJniApi.getLanSearchDevices());
                emitter.onComplete();
            }
        });
        QvOpenComHelper.doRxJavaFunction(listener, observable);
    }

    @Override
    public void getLanOnlineDeviceInfo(LoadListener<List<QvLanSearchInfo>> listener) {
        // Same pattern as getLanOnlineDevice, but the native call returns the richer
        // QvLanSearchInfo records instead of QvDevice objects.
        Observable<List<QvLanSearchInfo>> observable = Observable.create(new ObservableOnSubscribe<List<QvLanSearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QvLanSearchInfo>> emitter) throws Exception {
                emitter.onNext(QvJniApi.getLanSearchInfo());
                emitter.onComplete();
            }
        });

        QvOpenComHelper.doRxJavaFunction(listener, observable);
    }

    @Override
    public void getDeviceDynamicPwd(String umid, SimpleLoadListener listener) {
        // Delegated entirely to the manager, which builds the request and reports the dynamic
        // password through the listener.
        manager.getDeviceDynamicPwd(umid,listener);
    }

    @Override
    public void setDeviceInfoChangeListener(QvOpenSDK.OnDeviceInfoChangeListener listener) {
        manager.setOnDeviceInfoChangeListener(listener);
    }

    @Override
    public void getSubDeviceList(final List<String> devIDList, final LoadListener<List<QvDeviceAttachmentInfo>> listener){
        // The helper converts the JSON response into attachment info; a null conversion is
        // reported as code -1, not as an empty list.
        manager.sendData(UserAuthJsonRequestHelper.getSubDeviceList(devIDList), GetSubDeviceListResp.class,
                listener, new LoadListener<GetSubDeviceListResp>() {
            @Override
            public void onResult(QvResult<GetSubDeviceListResp> result) {
                List<QvDeviceAttachmentInfo> attachmentInfo = QvDeviceHelper.getInstance().getAttachmentInfo(result.getResult());
                listener.onResult(attachmentInfo != null ? new QvResult<List<QvDeviceAttachmentInfo>>(attachmentInfo) : new QvResult<List<QvDeviceAttachmentInfo>>(-1));
            }
        });
    }

    @Override
    public void setSubDeviceVisibility(final String umid, final List<QvDeviceAttachmentInfo.SubDevice> subUmids, final SimpleLoadListener listener){
        manager.sendData(UserAuthJsonRequestHelper.setSubDeviceVisibility(umid, subUmids), listener);
    }

    @Override
    public void bindHsDevice(QvDevice device, final SimpleLoadListener listener){
        manager.sendData(UserAuthRequestHelper.bindHsDevice(device),listener);
    }

    @Override
    public void updateHsDevice(QvDevice device, SimpleLoadListener listener){
        manager.sendData(UserAuthRequestHelper.updateHsDevice(device),listener);
    }

    @Override
    public boolean isLoginSuccess() {
        // Reflects the manager's login flag, so it changes only as manager.login and related calls
        // update it.
        return manager.isLogin();
    }
}
