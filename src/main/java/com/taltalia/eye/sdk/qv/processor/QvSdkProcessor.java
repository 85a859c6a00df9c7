/*
 * Package-private singleton that turns SDK error codes into messages through QvSdkErrorUtil and
 * reports 0 as the server-supported language.
 */
package com.taltalia.eye.sdk.qv.processor;

import android.text.TextUtils;

import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.processor.BaseSdkProcessor;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;

class QvSdkProcessor extends BaseSdkProcessor {

    private QvSdkProcessor(){}

    public static QvSdkProcessor getInstance(){return SingletonInstance.INSTANCE;}

    private static class SingletonInstance{
        private static final QvSdkProcessor INSTANCE = new QvSdkProcessor();
    }

    @Override
    public String getRespErrorMsg(SdkErrorResp resp) {
        String mainMsg = QvSdkErrorUtil.getMsgByErrorCode(resp.getRetCode());
        // Without a main message the result is empty, even when extension fields exist.
        if (TextUtils.isEmpty(mainMsg)){
            return "";
        }

        String bsCode = resp.getQv_extCode();
        String bsMsg = resp.getQv_extMsg();
        // The extension is appended only when both fields are present. For example, main "M", ext
        // message "X" and ext code "7" give "M(X,7)".
        if (TextUtils.isEmpty(bsCode) || TextUtils.isEmpty(bsMsg)) {
            return mainMsg;
        }
        return mainMsg + "(" + bsMsg + "," + bsCode + ")";
    }

    @Override
    public int getServerSupportLanguage() {
        return 0;
    }

    @Override
    public String getRespErrorMsg(int errorCode) {
        return QvSdkErrorUtil.getMsgByErrorCode(errorCode);
    }
}
