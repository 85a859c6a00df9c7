/*
 * QV implementation of IUserCoreProcessor, a singleton that SdkUserCoreDispatcher returns for
 * every protocol. Error texts come from QvSdkProcessor, and success texts come from string
 * resources.
 */
package com.taltalia.eye.sdk.qv.processor;

import com.taltalia.eye.R;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.processor.IUserCoreProcessor;
import com.taltalia.eye.sdk.base.util.SdkBaseUtil;

public class QvUserCoreProcessor implements IUserCoreProcessor {

    private QvUserCoreProcessor(){}

    public static QvUserCoreProcessor getInstance() {
        return QvUserCoreProcessor.SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final QvUserCoreProcessor INSTANCE = new QvUserCoreProcessor();
    }

    @Override
    public String getRespErrorMsg(SdkErrorResp resp) {
        // Passes the whole SdkErrorResp on, so QvSdkProcessor decides which of its fields the text
        // uses.
        return QvSdkProcessor.getInstance().getRespErrorMsg(resp);
    }

    @Override
    public String getRespRegisterSucceedMsg() {
        // Read through the application context on each call, so the text comes from the app's
        // current resources.
        return SdkBaseUtil.getAppContext().getString(R.string.sdk_register_succeed);
    }

    @Override
    public String getRespResetUserPwdByEmailSucceedMsg() {
        return SdkBaseUtil.getAppContext().getString(R.string.sdk_reset_pwd_email_sent);
    }
}
