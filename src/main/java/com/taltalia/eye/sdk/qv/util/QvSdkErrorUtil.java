/*
 * Maps an integer result code from the SDK and its server calls to a localized, user-facing
 * message drawn from the app's string resources. getMsgByErrorCode picks a resource ID in a
 * switch, then resolves it through the application Context supplied by SdkBaseUtil, so that
 * context must already be available when this is called. Codes with no case fall back to a generic
 * failure text that carries the raw code, and every result is logged before it is returned.
 */
package com.taltalia.eye.sdk.qv.util;

import android.content.Context;

import com.taltalia.eye.R;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.qvlib.util.LogUtil;

public class QvSdkErrorUtil {

    /**
     * Returns the text for one code; the switch only chooses a resource ID, and the string lookup
     * happens once afterwards. For example, 100152004 resolves to the device-not-found string,
     * while an unlisted code such as 42 yields the default failure text followed by "(42)".
     */
    public static String getMsgByErrorCode(int code) {
        // Zero marks "no match", which works because Android never assigns 0 as a generated
        // resource ID; a new case must assign a real R.string value or it will be treated as
        // unknown.
        int sourceID = 0;
        switch (code) {
            case 0:
                sourceID = R.string.sdk_ret_success;
                break;
            case -999:
                sourceID = R.string.loginfail;
                // A login failure also logs the authentication URL currently configured, so the
                // endpoint in use appears next to the failure.
                LogUtil.d("SDK_QV", "URL_AUTH_USER = " + SDKVariates.URL_AUTH_USER);
                break;
            case -10015:
                sourceID = R.string.sdk_err_connect_server_timeout;
                break;

            // 校验用户名失败
            case 100000000:
                sourceID = R.string.sdk_invalid_username;
                break;
            // 校验手机号失败
            case 100000002:
                sourceID = R.string.sdk_invalid_phone;
                break;
            // 校验邮箱失败
            case 100000001:
                sourceID = R.string.email_error;
                break;
            // 校验密码失败
            case 100000003:
                sourceID = R.string.key_ret_auth_invalid_password;
                break;

            // 设备已被分享
            case 100151013:
                sourceID = R.string.sdk_err_dev_already_share;
                break;
            // 设备已被人绑定
            case 100152002:
                sourceID = R.string.sdk_device_bind_by_others;
                break;
            // 设备验证码错误
            case 100152003:
                sourceID = R.string.sdk_device_code_error;
                break;
            // 设备不存在
            case 100152004:
                sourceID = R.string.sdk_device_no_exist;
                break;
            // 设备从未上线
            case 100152005:
                sourceID = R.string.sdk_err_device_never_online;
                break;
            // 账号存在
            case 100101100:
                sourceID = R.string.user_exist;
                break;
            // 用户不存在
            case 100100002:
                sourceID = R.string.sdk_account_no_exist;
                break;
            // 密码错误
            case 100100003:
                sourceID = R.string.PASS_ERROR;
                break;
            // 账号未激活
            case 100101001:
                sourceID = R.string.account_not_activated;
                break;
            // 账号锁定
            case 100101002:
                sourceID = R.string.sdk_account_locking;
                break;
            // 请求的邮箱被占用
            case 100101101:
                sourceID = R.string.sdk_email_conflict;
                break;
            // 请求的手机号被占用
            case 100101102:
                sourceID = R.string.sdk_mobile_conflict;
                break;
            // 第三方接口返回失败
            case 100108000:
                sourceID = R.string.sdk_third_error;
                break;


            //请求验证码错误 或 提交验证码错误
            case 100101112:
            case 100101116:
                sourceID = R.string.sdk_auth_code_error;
                break;


            // Authorization code mode not supported
            case 100101115:
                sourceID = R.string.sdk_err_active_way_no_support;
                break;
            // The account does not match the verification code
            case 100101113:
                sourceID = R.string.sdk_auth_code_unlikeness_phone_number_error;
                break;
            // OEM mismatch
            case 100101119:
                sourceID = R.string.sdk_auth_mismatch_oem_error;
                break;
            // Unknown encryption method
            case 100101121:
                sourceID = R.string.sdk_auth_unknown_enc_way;
                break;
            // Unsupported OEM
            case 100101122:
                sourceID = R.string.sdk_auth_unsupported_oem;
                break;
            // Verification SMS sent too frequently
            case 100101120:
                sourceID = R.string.sdk_auth_send_sms_frequently;
                break;
        }
        // The code is appended only to the fallback text, which keeps unknown codes identifiable
        // in what the user sees or reports.
        String msg = sourceID == 0 ? getAppContext().getString(R.string.sdk_err_default_fail) + "(" + code + ")" : getAppContext().getString(sourceID);
        LogUtil.d("getCode = " + code + ", msg = " + msg);
        return msg;
    }

    private static Context getAppContext() {
        return SdkBaseUtil.getAppContext();
    }
}
