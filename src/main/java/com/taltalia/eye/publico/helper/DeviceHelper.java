/*
 * Turns scanned QR text into device bind details or device share details, builds and parses share
 * links, decides whether a device type counts as VSU, and maps SDK error codes to localized
 * messages. A single instance is created lazily through a holder class, and its constructor fills
 * the type table used by isVsuDevice. dealQrCodeInfo is the entry point for scans: it tries the
 * JSON (V2) format, then the whitespace-separated (V1) format, and then a share link. It reports
 * the outcome to the caller through the QrCodeInfoCallBack interface.
 */
package com.taltalia.eye.publico.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltalia.eye.R;
import com.taltalia.eye.device.entity.DeviceBindQrCodeInfo;
import com.taltalia.eye.device.entity.DeviceQrCodeV2;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.qvlib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceHelper {
    /**
     * Flags for the type argument of dealQrCodeInfo, tested with bitwise AND; ALL sets the low 16
     * bits, so both BIND and SHARE tests pass.
     */
    public static final int SUPPORT_QR_TYPE_DEVICE_BIND= 0x00000001;
    public static final int SUPPORT_QR_TYPE_DEVICE_SHARE= 0x00000002;
    public static final int SUPPORT_QR_TYPE_ALL= 0x0000FFFF;

    /**
     * Negative codes handed to QrCodeInfoCallBack.onFail.
     */
    public static final int QRCODE_ERR_NO_FOUND = -1;
    public static final int QRCODE_ERR_NO_SUPPORT = -2;
    public static final int QRCODE_ERR_DEVICE_EXIST = -3;

    /**
     * Device type names counted as VSU; isVsuDevice only checks whether a key is present, so the
     * integer values are never read in this class.
     */
    private Map<String, Integer> listVSU;
    
    private DeviceHelper() {
        listVSU = new HashMap<>();
        listVSU.put("V-BULLET",6);
        listVSU.put("TUBE",7);
        listVSU.put("HEMISPHERE",8);
        listVSU.put("CONCH",9);
        listVSU.put("FLYSAUCER",10);
        listVSU.put("UVR",5);
        listVSU.put("NVR",11);
        listVSU.put("XVR",14);
        listVSU.put("IPC",15);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the helper is built
     * once, lazily, with no explicit locking.
     */
    private static class SingletonInstance {
        private static final DeviceHelper INSTANCE = new DeviceHelper();
    }

    public static DeviceHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Empty text fails at once with NO_FOUND. Otherwise each branch below calls at most one
     * callback method.
     */
    public void dealQrCodeInfo(String text, int type, QrCodeInfoCallBack callBack) {
        if (TextUtils.isEmpty(text)) {
            callBack.onFail(QRCODE_ERR_NO_FOUND);
            return;
        }

        // The share format is only tried inside this block, after both bind formats have failed to
        // parse.
        if ((type & SUPPORT_QR_TYPE_DEVICE_BIND) > 0) {
            // 解析 V2 版本二维码信息
            DeviceBindQrCodeInfo bindInfo = getDeviceQrCodeInfoV2(text);
            // A V2 result with an empty "u" field, or malformed JSON, comes back as null, so V1
            // parsing is tried next.
            if (bindInfo == null) {
                // 重新获取 V1 版本二维码信息
                bindInfo = parseToDeviceBindQrCodeInfo(text);
            }

            if (bindInfo != null) {
                // Parsed bind codes whose device is not VSU are rejected with NO_SUPPORT rather
                // than falling through to share parsing.
                if (bindInfo.isVsuDevice()) {
                    callBack.findDevcieBindInfo(bindInfo);
                } else {
                    callBack.onFail(QRCODE_ERR_NO_SUPPORT);
                }
            } else if ((type & SUPPORT_QR_TYPE_DEVICE_SHARE) > 0) {
                DeviceShareInfo shareInfo = getShareInfo(text);
                if (shareInfo != null) {
                    // A share link for a device that DeviceManager already holds is reported as
                    // DEVICE_EXIST instead of being offered again.
                    if (DeviceManager.getDevice(shareInfo.getUid()) != null) {
                        callBack.onFail(QRCODE_ERR_DEVICE_EXIST);
                    } else {
                        callBack.findDeviceShareInfo(shareInfo);
                    }
                } else {
                    callBack.onFail(QRCODE_ERR_NO_FOUND);
                }
            } else {
                callBack.onFail(QRCODE_ERR_NO_FOUND);
            }
        }
    }

    /**
     * V1 text is split on runs of whitespace. With at least four tokens, they are read as AP name,
     * AP password, auth code and model, and any extra tokens are ignored. For example, "apX pw1
     * ac2 ipc-200" gives model "ipc-200", which counts as VSU. A single token starting with "um"
     * becomes a uid-only result with type 0. Two or three tokens, or a single token without that
     * prefix, give null.
     */
    private DeviceBindQrCodeInfo parseToDeviceBindQrCodeInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        String[] resultList = result.split("\\s+");
        if (resultList.length < 4) {
            // 如果满足uid的格式，则直接返回uid
            if (resultList.length == 1 && result.startsWith("um")) {
                return new DeviceBindQrCodeInfo(0, result);
            }

            return null;
        }

        DeviceBindQrCodeInfo entity = new DeviceBindQrCodeInfo(SUPPORT_QR_TYPE_DEVICE_BIND);
        entity.setDevApName(resultList[0]);
        entity.setDevApPwd(resultList[1]);
        entity.setUid(resultList[1]);
        entity.setOutAuthCode(resultList[2]);
        entity.setDevModelNumber(resultList[3]);
        entity.setVsuDevice(getIsVsuDevByDevModel(resultList[3]));

        return entity;
    }

    /**
     * The model is matched case-insensitively as a substring, so "ipc-200" and "MyNVR8" both
     * return true, while "DVR4" returns false.
     */
    private boolean getIsVsuDevByDevModel(String devModel) {
        if (TextUtils.isEmpty(devModel)) {
            return false;
        }

        String str = devModel.toUpperCase();
        if (str.contains("NVR") || str.contains("UVR") || str.contains("IPC")) {
            return true;
        }

        return false;
    }

    /**
     * The text is parsed as JSON into DeviceQrCodeV2. Any exception during parsing or logging is
     * caught and gives null, and so does an empty "u" value. Those fields are then copied into a
     * new bind-info object.
     */
    private static DeviceBindQrCodeInfo getDeviceQrCodeInfoV2(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        DeviceQrCodeV2 deviceQrCode = null;
        try {
            deviceQrCode = new Gson().fromJson(str, DeviceQrCodeV2.class);
            LogUtil.i("v2 info: " + deviceQrCode.toString());
            if (TextUtils.isEmpty(deviceQrCode.getU())) {
                deviceQrCode = null;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            deviceQrCode = null;
        }

        if (deviceQrCode == null) {
            return null;
        }

        // A failure while building the result is caught as well, so callers only ever see a full
        // object or null.
        DeviceBindQrCodeInfo deviceBindQrCodeInfo = null;
        try {
            deviceBindQrCodeInfo = new DeviceBindQrCodeInfo(SUPPORT_QR_TYPE_DEVICE_SHARE);
            deviceBindQrCodeInfo.setUid(deviceQrCode.getU());
            deviceBindQrCodeInfo.setOutAuthCode(deviceQrCode.getC());
            deviceBindQrCodeInfo.setDevModelNumber(deviceQrCode.getM());
            deviceBindQrCodeInfo.setVsuDevice(deviceQrCode.isVsuDevice());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            deviceBindQrCodeInfo = null;
        }

        LogUtil.i("device add info: " + (deviceBindQrCodeInfo != null ? deviceBindQrCodeInfo.toString() : "null"));

        return deviceBindQrCodeInfo;
    }

    /**
     * Lookup in listVSU is exact and case-sensitive: "IPC" returns true, but "ipc" returns false.
     * Only the literal "UNDEF" falls back to checking the model name by substring. Any other
     * unknown type, or an empty type, returns false.
     */
    public boolean isVsuDevice(String deviceType, String modelName) {
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }
        Integer typeCode = listVSU.get(deviceType);
        if (typeCode == null) {
            if (deviceType.equals("UNDEF")) {
                return getIsVsuDevByDevModel(modelName);
            }

            return false;
        }

        return true;
    }

    /**
     * Builds the link as the info URL, then "?", then Key=value pairs. Each non-empty field is
     * followed by "&", and AppId is always added last. For example, base "B" with share code "A1",
     * uid "u9" and phone "p" gives "B?InviteCode=A1&DeviceId=u9&From=p&AppId=3001".
     */
    public String generateShareUrl(DeviceShareInfo info, String phone) {
        LogUtil.i("generateShareUrl: " + info.toString());

        StringBuilder sb = new StringBuilder();
        sb.append(info.getUrl());
        sb.append("?");
        if (!TextUtils.isEmpty(info.getShareCode())) {
            sb.append("InviteCode");
            sb.append("=");
            sb.append(info.getShareCode());
            sb.append("&");
        }
        if (!TextUtils.isEmpty(info.getOwnerId())) {
            sb.append("OwnerId");
            sb.append("=");
            sb.append(info.getOwnerId());
            sb.append("&");
        }
        if (!TextUtils.isEmpty(info.getOemId())) {
            sb.append("OemId");
            sb.append("=");
            sb.append(info.getOemId());
            sb.append("&");
        }
        if (!TextUtils.isEmpty(info.getUid())) {
            sb.append("DeviceId");
            sb.append("=");
            sb.append(info.getUid());
            sb.append("&");
        }
        if (!TextUtils.isEmpty(phone)) {
            sb.append("From");
            sb.append("=");
            sb.append(phone);
        }
        sb.append("&");
        sb.append("AppId");
        sb.append("=");
        sb.append(3001);

        LogUtil.i("url = " + sb.toString());
        return sb.toString();
    }

    /**
     * The link must contain both "DeviceId" and "OemId"; otherwise the result is null. A link
     * containing "invite_nologin" gets type 1, and any other link gets type 0.
     */
    public static DeviceShareInfo getShareInfo(String link) {
        LogUtil.i("getShareInfo: " + link);
        if (link == null ||
                !link.contains("DeviceId") ||
                !link.contains("OemId")) {
            return null;
        }

        int type = link.contains("invite_nologin") ? 1 : 0;

        // Without a "?", indexOf returns -1, so the whole link is treated as the parameter string.
        String params = link.substring(link.indexOf("?") + 1);
        // At least two "&"-separated pieces are required, so a single parameter gives null.
        String[] split = params.split("&");
        if (split.length < 2) {
            return null;
        }

        DeviceShareInfo shareInfo = new DeviceShareInfo();
        shareInfo.setType(type);

        try {
            // Each piece is matched by a substring of the key name, and its value is taken after
            // the first "=". For "DeviceId=u9", the uid becomes "u9". A piece without "=" keeps
            // the whole piece as its value.
            for (String item : split) {
                if (item.contains("InviteCode")) {
                    shareInfo.setShareCode(item.substring(item.indexOf("=") + 1));
                }
                if (item.contains("OwnerId")) {
                    shareInfo.setOwnerId(item.substring(item.indexOf("=") + 1));
                }
                if (item.contains("OemId")) {
                    shareInfo.setOemId(item.substring(item.indexOf("=") + 1));
                }
                if (item.contains("AppVersion")) {
                    shareInfo.setAppVersion(item.substring(item.indexOf("=") + 1));
                }
                if (item.contains("DeviceId")) {
                    shareInfo.setUid(item.substring(item.indexOf("=") + 1));
                }
                if (item.contains("From")) {
                    shareInfo.setFrom(item.substring(item.indexOf("=") + 1));
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }

        // Share info whose OEM id is filtered by QvDeviceHelper is dropped, and the method returns
        // null.
        if (QvDeviceHelper.getInstance().isFilterDevice(shareInfo.getOemId())) {
            LogUtil.i("oem id error");
            return null;
        }

        return shareInfo;
    }

    /**
     * Same as the two-argument form, with the success message enabled.
     */
    public String getSdkResult(int errorCode) {
        return getSdkResult(errorCode, true);
    }

    /**
     * Maps a numeric SDK result to a string resource. Several codes share one message, for example
     * the password-incorrect text. Any code with no case falls back to the default failure text
     * plus " : " and the code, so 123 becomes "<default text> : 123".
     */
    public String getSdkResult(int errorCode, boolean isShowSuccess) {
        Integer errorId = null;
        switch (errorCode) {
            case 0:
                if (isShowSuccess) {
                    errorId = R.string.sdk_ret_success;
                }
                break;
            case 100000000:
                errorId = R.string.sdk_invalid_username;
                break;
            case 100000001:
                errorId = R.string.key_ret_auth_invalid_email;
                break;
            case 100000002:
                errorId = R.string.sdk_invalid_phone;
                break;
            case 100000003:
                errorId = R.string.key_ret_auth_invalid_password;
                break;
            case 100000004:
                errorId = R.string.key_ret_auth_invalid_nickname;
                break;
            case 100000005:
                errorId = R.string.key_ret_auth_invalid_address;
                break;
            case 100100002:
            case -10009:
                errorId = R.string.key_ret_account_not_exist;
                break;
            case 100100003:
                errorId = R.string.key_ret_password_incorrect;
                break;
            case 100101119:
                errorId = R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS;
                break;
            case 100101001:
                errorId = R.string.key_ret_auth_account_not_active;
                break;
            case 100101002:
                errorId = R.string.key_sdk_account_locking;
                break;
            case 100101113:
                errorId = R.string.sdk_auth_code_unlikeness_phone_number_error;
                break;
            case 100101100:
                errorId = R.string.key_ret_auth_conflict_username;
                break;
            case 100101101:
                errorId = R.string.sdk_email_conflict;
                break;
            case 100101102:
                errorId = R.string.sdk_mobile_conflict;
                break;
            case 100101116:
            case 100101112:
                errorId = R.string.key_ret_auth_verify_code_incorrect;
                break;
            case 100101120:
                errorId = R.string.sdk_auth_send_sms_frequently;
                break;
            case 100108000:
                errorId = R.string.sdk_third_error;
                break;
            case 100151001:
            case 100151007:
                errorId = R.string.key_share_accept_fail_hint;
                break;
            case 100152007:
                errorId = R.string.key_share_accept_used_hint;
                break;
            case 100152002:
                errorId = R.string.key_ret_auth_device_already_bind;
                break;
            case 100152004:
                errorId = R.string.sdk_device_no_exist;
                break;
            case 100152003:
                errorId = R.string.key_ret_password_incorrect;
                break;
            case 100152005:
                errorId = R.string.sdk_err_device_never_online;
                break;
            case -1:
                errorId = R.string.sdk_err_default_fail;
                break;
            case -3:
                errorId = R.string.key_ret_password_incorrect;
                break;
            case -10004:
                errorId = R.string.key_ret_illegal_input;
                break;
            case -10005:
                errorId = R.string.key_ret_no_login;
                break;
            case -10006:
                errorId = R.string.key_ret_no_device;
                break;
            case -10007:
                errorId = R.string.key_ret_connect_device_fail;
                break;
            case -10008:
                errorId = R.string.sdk_device_offline;
                break;
            case -10011:
            case -10012:
                errorId = R.string.general_timeout;
                break;
            case -10010:
                errorId = R.string.key_ret_password_incorrect;
                break;
            case -999:
                errorId = R.string.key_ret_connect_service_fail;
                break;
            case 401:
                errorId = R.string.key_ret_password_incorrect;
                break;
        }

        return errorId != null ?
                App.getInstance().getString(errorId) :
                App.getInstance().getString(R.string.sdk_err_default_fail) +
                        " : " + errorCode;
    }

    /**
     * Receives the result of dealQrCodeInfo: bind details, share details, or one of the QRCODE_ERR
     * codes.
     */
    public interface QrCodeInfoCallBack {
        void findDevcieBindInfo(DeviceBindQrCodeInfo eitity);
        void findDeviceShareInfo(DeviceShareInfo qrCode);
        void onFail(int errorCode);
    }
}
