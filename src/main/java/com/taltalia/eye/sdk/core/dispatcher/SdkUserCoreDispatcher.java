/*
 * Stateless singleton between the account code and the SDK processors. It copies UserCard fields
 * into login and register params, and routes result texts to the IUserCoreProcessor for a
 * protocol. The protocol switch has only a default branch, so every request reaches
 * QvUserCoreProcessor whatever its protocol.
 */
package com.taltalia.eye.sdk.core.dispatcher;

import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.sdk.base.entity.param.AccountLoginParam;
import com.taltalia.eye.sdk.base.entity.param.AccountRegisterParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;
import com.taltalia.eye.sdk.base.processor.IUserCoreProcessor;
import com.taltalia.eye.sdk.qv.processor.QvUserCoreProcessor;

/**
 * Builds the account params from a UserCard and picks the result texts by protocol.
 */
public class SdkUserCoreDispatcher {

    private SdkUserCoreDispatcher() {
    }

    private static class SingletonInstance {
        private static final SdkUserCoreDispatcher INSTANCE = new SdkUserCoreDispatcher();
    }

    public static SdkUserCoreDispatcher getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * card must not be null; a null account or password is passed on and read back as an empty
     * string by AccountLoginParam.
     */
    public AccountLoginParam getAccountLoginParam(UserCard card) {
        return new AccountLoginParam(card.getAccount(), card.getPwd());
    }

    /**
     * 邮箱注册: 账号即邮箱
     */
    public AccountRegisterParam getAccountRegisterParam(UserCard card) {
        return new AccountRegisterParam(card.getAccount(), card.getPwd(), card.getNickName());
    }

    /**
     * resp must not be null, because its sdkProtocol picks the processor.
     */
    public String getRespErrorMsg(SdkErrorResp resp) {
        return getProcessorByProtocol(resp.getSdkProtocol()).getRespErrorMsg(resp);
    }

    public String getRespRegisterSucceedMsg() {
        return getProcessor().getRespRegisterSucceedMsg();
    }

    public String getRespResetUserPwdByEmailSucceedMsg() {
        return getProcessor().getRespResetUserPwdByEmailSucceedMsg();
    }

    /**
     * The success texts come with no SdkErrorResp to read a protocol from, so they always use the
     * QV protocol.
     */
    private IUserCoreProcessor getProcessor() {
        return getProcessorByProtocol(SdkErrorResp.SDK_PROTOCOL_QV);
    }

    private IUserCoreProcessor getProcessorByProtocol(int protocol) {
        switch (protocol) {
            default:
                return QvUserCoreProcessor.getInstance();
        }
    }
}
