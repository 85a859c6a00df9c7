/*
 * Per-protocol texts for account results, chosen by SdkUserCoreDispatcher: an error message from
 * an SdkErrorResp plus two fixed success messages.
 */
package com.taltalia.eye.sdk.base.processor;

import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;

/**
 * Protocol-specific pieces of account operations: the texts shown for their results.
 */
public interface IUserCoreProcessor {

    String getRespErrorMsg(SdkErrorResp resp);

    String getRespRegisterSucceedMsg();

    String getRespResetUserPwdByEmailSucceedMsg();
}
