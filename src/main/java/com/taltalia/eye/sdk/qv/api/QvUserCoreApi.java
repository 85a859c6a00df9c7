/*
 * Implements IUserCoreApi by forwarding register, login and password-reset calls to the QvSdkApi
 * singleton. It unpacks the parameter objects into plain arguments and passes the listener through
 * unchanged.
 */
package com.taltalia.eye.sdk.qv.api;

import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.sdk.base.api.IUserCoreApi;
import com.taltalia.eye.sdk.base.entity.param.AccountLoginParam;
import com.taltalia.eye.sdk.base.entity.param.AccountRegisterParam;
import com.taltalia.eye.sdk.base.entity.resp.SdkErrorResp;

public class QvUserCoreApi implements IUserCoreApi {
    /**
     * Set by the constructor through getSdkApi and reused afterwards.
     */
    private QvSdkApi mSdkApi;

    private QvUserCoreApi() {
        getSdkApi();
    }

    /**
     * Lazily created singleton using the holder-class idiom.
     */
    public static QvUserCoreApi getInstance(){
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance{
        private static final QvUserCoreApi INSTANCE = new QvUserCoreApi();
    }

    @Override
    public void userRegisterByEmail(AccountRegisterParam param,  LoadListener<Object,SdkErrorResp> listener) {
        getSdkApi().userRegisterByEmail(param.getEmail(),param.getPassword(),param.getQv_nickName(),listener);
    }

    @Override
    public void userLogin(AccountLoginParam param, LoadListener<Object,SdkErrorResp> listener) {
        getSdkApi().userLogin(param.getQv_account(),param.getPassword(),listener);
    }

    @Override
    public void resetUserPwdByEmail(String email, LoadListener<Object,SdkErrorResp> listener) {
        getSdkApi().resetUserPwdByEmail(email,listener);
    }

    /**
     * Fetches the QvSdkApi singleton only while the cached reference is still null.
     */
    private QvSdkApi getSdkApi(){
        if (mSdkApi == null){
            mSdkApi = QvSdkApi.getInstance();
        }
        return mSdkApi;
    }

}
