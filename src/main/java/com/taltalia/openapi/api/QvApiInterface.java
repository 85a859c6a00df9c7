/*
 * Declares the cloud account and device operations QvOpenSDK calls. Almost every method is
 * asynchronous and answers through a LoadListener or SimpleLoadListener.
 * getDeviceOnlineStatusDirect and isLoginSuccess return their answer directly.
 */
package com.taltalia.openapi.api;

import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvLanSearchInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.publico.entity.QvUser;

import java.util.List;

/**
 * The account and device API of the cloud, as QvOpenSDK uses it.
 */
public interface QvApiInterface {
    /**
     * Sends the registration code to the account of the given type, which is needed by the
     * register calls below.
     */
    void accountRegisterSend(String account, String type, SimpleLoadListener listener);

    void accountRegisterByPhoneNum(String phoneNumber, String password, String authCode, SimpleLoadListener listener);

    void accountRegisterByEmail(int type, String email, String psw, String userName, String authCode, SimpleLoadListener listener);

    /**
     * Trades a third-party account and token for a String result under the given appKey.
     */
    void thirdCreateToken(String appKey, String account, String token, LoadListener<String> loadListener);

    void userLogin(String account, String pwd, LoadListener<QvUser> listener);

    void resetPasswordSendByEmail(String email, SimpleLoadListener listener);

    /**
     * The send/verify pair resets a password by code: the first sends the code, the second checks
     * it with the new password.
     */
    void resetPasswordBySendCode(int type, String account, SimpleLoadListener listener);

    void resetPasswordBySendCodeVerify(int type, String account, String psw, String authCode, SimpleLoadListener listener);

    void loginOUt(SimpleLoadListener listener);

    void accountModifyNickName(String nickName, SimpleLoadListener listener);

    void accountModifyPassword(String psw, String newPassWord, SimpleLoadListener listener);

    /**
     * On success the listener receives the bound device.
     */
    void bindDevice(String umid, String devName, String pwd, LoadListener<QvDevice> listener);

    /**
     * isLocalDevice tells apart a device kept only locally from a cloud-bound one.
     */
    void unbindDevice(QvDevice device, boolean isLocalDevice, SimpleLoadListener listener);

    /**
     * isHsClound chooses which cloud is asked. The status comes back as an Integer.
     */
    void getDeviceBindStatus(String umid, boolean isHsClound, LoadListener<Integer> listener);

    void getDeviceOnlineStatus(String uid, SimpleLoadListener listener);

    /**
     * The synchronous form of getDeviceOnlineStatus: the status is the return value.
     */
    int getDeviceOnlineStatusDirect(String uid);

    void getDeviceList(LoadListener<List<QvDevice>> listLoadListener);

    /**
     * isLocalName chooses whether a local name or the cloud name is changed. isHs is an Integer
     * and may be null.
     */
    void deviceModifyName(String umid, String name, boolean isLocalName, Integer isHs, SimpleLoadListener listener);

    /**
     * Both LAN calls search the local network. One yields devices, the other the raw search info.
     */
    void getLanOnlineDevice(LoadListener<List<QvDevice>> listener);

    void getLanOnlineDeviceInfo(LoadListener<List<QvLanSearchInfo>> listener);

    void getDeviceDynamicPwd(String umid, SimpleLoadListener listener);

    /**
     * Registers the single listener for device info changes.
     */
    void setDeviceInfoChangeListener(QvOpenSDK.OnDeviceInfoChangeListener listener);

    void getSubDeviceList(List<String> devIDList, LoadListener<List<QvDeviceAttachmentInfo>> listener);

    /**
     * Sets which of a device's sub-devices are visible.
     */
    void setSubDeviceVisibility(String umid, List<QvDeviceAttachmentInfo.SubDevice> subUmids, SimpleLoadListener listener);

    void bindHsDevice(QvDevice device, SimpleLoadListener listener);

    void updateHsDevice(QvDevice device, SimpleLoadListener listener);

    /**
     * Answered synchronously, without a listener.
     */
    boolean isLoginSuccess();
}
