/*
 * Carries one SDK call's outcome toward the app layer: a local return code, the response data and,
 * on failure, the raw SDK error. convertToAppComResult merges these into an AppComResult with a
 * message.
 */
package com.taltalia.eye.sdk.base.entity;

import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.core.util.SdkLocalRetUtil;

/**
 * 功能描述: SDK 层返回结果, localRet 为本地返回码 (见 SdkLocalRet, 失败码为成功码取负), errorResp 为 SDK 原始返回
 */
public class SdkComResult<T> {
    private int localRet;
    private T respData;
    private SdkErrorResp errorResp;

    /**
     * localRet starts at 0, which bRetSuccess counts as success.
     */
    public SdkComResult() {
    }

    public SdkComResult(int localRet) {
        this.localRet = localRet;
    }

    public SdkComResult(int localRet, T respData) {
        this.localRet = localRet;
        this.respData = respData;
    }

    public int getLocalRet() {
        return localRet;
    }

    public void setLocalRet(int localRet) {
        this.localRet = localRet;
    }

    public T getRespData() {
        return respData;
    }

    public SdkErrorResp getErrorResp() {
        return errorResp;
    }

    /**
     * Only the SDK code is kept: command, extCode and extMsg are empty strings, and the protocol
     * is QV.
     */
    public void setQvErrorResp(int sdkRetCode) {
        this.errorResp = SdkErrorResp.createQvSdkErrorResp(sdkRetCode, "", "", "");
    }

    /**
     * Zero and positive codes are success, so 0 gives true and any negative code gives false.
     */
    public boolean bRetSuccess() {
        return localRet >= 0;
    }

    /**
     * 转换为 App 层结果, retMsg 由本地返回码和 SDK 返回码得出
     */
    public AppComResult<T> convertToAppComResult() {
        AppComResult<T> result = new AppComResult<>(localRet, respData);
        result.setRetMsg(SdkLocalRetUtil.getRetMsgFromSdkComResult(localRet, errorResp));
        return result;
    }
}
