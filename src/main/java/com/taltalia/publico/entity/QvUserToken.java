/*
 * Immutable holder of three strings returned after a third-party login, set once in the
 * constructor; none is checked for null or empty, so callers handle missing values themselves.
 */
package com.taltalia.publico.entity;

/**
 * A third-party login token: the account id the server made for the third-party user, the token
 * and the third-party user id.
 */
public class QvUserToken {
    private String accountId;
    private String token;
    private String thirdUserId;

    public QvUserToken(String accountId, String token, String thirdUserId) {
        this.accountId = accountId;
        this.token = token;
        this.thirdUserId = thirdUserId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }
}
