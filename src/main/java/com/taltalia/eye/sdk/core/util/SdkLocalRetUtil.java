/*
 * Turns an SDK result code into user-facing text. Codes of zero or more are looked up in the app's
 * string resources. Negative codes first try the message the QV error table gives for the SDK's
 * own code, and otherwise fall back to the local text with that code appended. Both paths share
 * getRetMsgFromLocalRet, which needs App to be set up so strings can be resolved.
 */
package com.taltalia.eye.sdk.core.util;

import android.text.TextUtils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.core.common.SdkLocalRet;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;

/**
 * 功能描述: 本地封装返回码
 */

public class SdkLocalRetUtil {

    /**
     * 根据SDK的返回结果获取
     */
    public static String getRetMsgFromSdkComResult(int retCode, SdkErrorResp sdkErrorResp) {
        String retMsg;
        // sdkErrorResp is read only when retCode is negative, so it must be non-null in that case;
        // a non-negative code ignores it.
        if (retCode >= 0) {
            retMsg = getRetMsgFromLocalRet(retCode);
        } else {
            String sdkErrorMsg = sdkErrorResp.getSdkProtocol() == SdkErrorResp.SDK_PROTOCOL_QV ?
                    QvSdkErrorUtil.getMsgByErrorCode(sdkErrorResp.getRetCode()) : "";
            if (TextUtils.isEmpty(sdkErrorMsg)) {
                // Example: local text "X" and SDK code 123 give "X (123)"; a local code with no
                // mapping gives just " (123)".
                retMsg = getRetMsgFromLocalRet(retCode) + " (" + sdkErrorResp.getRetCode() + ")";
            } else {
                retMsg = sdkErrorMsg;
            }
        }

        return retMsg;
    }

    private static String getRetMsgFromLocalRet(int retCode) {
        int strResID = 0;
        switch (retCode) {
            case SdkLocalRet.ERR_SDK_PARAM_MISS:
                strResID = R.string.sdk_param_miss;
                break;
            case SdkLocalRet.RET_DEV_MOD_DEV_NAME_S:
                strResID = R.string.device_modify_dev_name_success;
                break;
            case SdkLocalRet.ERR_DEV_MOD_DEV_NAME_F:
                strResID = R.string.device_modify_dev_name_failure;
                break;
            case SdkLocalRet.ERR_DEV_GET_DEV_LIST_F:
                strResID = R.string.device_query_device_list_fail;
                break;
            case SdkLocalRet.RET_DEV_DEL_DEV_S:
                strResID = R.string.delete_succeed;
                break;
            case SdkLocalRet.ERR_DEV_DEL_DEV_F:
                strResID = R.string.delete_failed;
                break;
        }
        // No Android resource id is zero, so zero here means no case matched; such codes return an
        // empty string instead of a lookup.
        if (strResID == 0) {
            return "";
        }

        return App.getInstance().getString(strResID);
    }
}
