/*
 * Declares login, email registration and email password reset as callback calls. Each reports its
 * outcome through a LoadListener typed with an Object result and an SdkErrorResp error, not
 * through Observables as IDeviceCoreApi does.
 */
package com.taltalia.eye.sdk.base.api;

import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.sdk.base.entity.param.AccountLoginParam;
import com.taltalia.eye.sdk.base.entity.param.AccountRegisterParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;

public interface IUserCoreApi {

    /**
     * 用户账号登录
     */
    void userLogin(AccountLoginParam param, LoadListener<Object, SdkErrorResp> listener);

    /**
     * 用户注册(邮箱)
     */
    void userRegisterByEmail(AccountRegisterParam param,
                             LoadListener<Object, SdkErrorResp> listener);

    /**
     * 重置用户密码 (邮箱)
     */
    void resetUserPwdByEmail(String email, LoadListener<Object, SdkErrorResp> listener);

}
