/*
 * Email registration input, built by SdkUserCoreDispatcher from a UserCard with the account used
 * as the email.
 */
package com.taltalia.eye.sdk.base.entity.param;

/**
 * 功能描述: 邮箱注册账号时传递的参数实体
 */
public class AccountRegisterParam {
    private String email;
    private String password;
    private String qv_nickName;

    public AccountRegisterParam(String email, String password, String nickName) {
        this.email = email;
        this.password = password;
        this.qv_nickName = nickName;
    }

    /**
     * All three getters return an empty string for a null field, so the SDK call never receives
     * null.
     */
    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public String getQv_nickName() {
        return qv_nickName == null ? "" : qv_nickName;
    }
}
