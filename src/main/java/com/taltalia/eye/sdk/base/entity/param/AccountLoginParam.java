/*
 * Login credentials for the SDK account layer, filled by SdkUserCoreDispatcher from a UserCard.
 */
package com.taltalia.eye.sdk.base.entity.param;

/**
 * 功能描述: 账号登录时传递的参数实体
 */
public class AccountLoginParam {
    private String qv_account;
    private String password;

    public AccountLoginParam(String account, String password) {
        this.qv_account = account;
        this.password = password;
    }

    /**
     * A null field reads as an empty string here and in getPassword, so callers never get null.
     */
    public String getQv_account() {
        return qv_account == null ? "" : qv_account;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }
}
