/*
 * Raw error from an SDK call, created by createQvSdkErrorResp and read through getters.
 * SdkUserCoreDispatcher picks the message processor by its sdkProtocol.
 */
package com.taltalia.eye.sdk.base.entity.resp;

/**
 * 功能描述: SDK 返回的错误信息, sdkProtocol 标明由哪个 SDK 返回 (0 为 QV)
 */
public class SdkErrorResp {
    public static final int SDK_PROTOCOL_QV = 0;

    private int retCode;
    private int sdkProtocol;
    private String qv_command;
    private String qv_extCode;
    private String qv_extMsg;

    /**
     * Sets the protocol to QV and stores the strings as given, which is why
     * SdkComResult.setQvErrorResp passes empty strings rather than null.
     */
    public static SdkErrorResp createQvSdkErrorResp(int ret, String command, String extCode, String extMsg) {
        SdkErrorResp resp = new SdkErrorResp();
        resp.sdkProtocol = SDK_PROTOCOL_QV;
        resp.retCode = ret;
        resp.qv_command = command;
        resp.qv_extCode = extCode;
        resp.qv_extMsg = extMsg;
        return resp;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getSdkProtocol() {
        return sdkProtocol;
    }

    public String getQv_command() {
        return qv_command;
    }

    public String getQv_extCode() {
        return qv_extCode;
    }

    public String getQv_extMsg() {
        return qv_extMsg;
    }

    /**
     * The three strings are quoted, so an empty value shows as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "SdkErrorResp{retCode=" + retCode + ", sdkProtocol=" + sdkProtocol + ", qv_command='" + qv_command
                + "', qv_extCode='" + qv_extCode + "', qv_extMsg='" + qv_extMsg + "'}";
    }
}
