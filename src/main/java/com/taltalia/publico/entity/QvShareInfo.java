/*
 * Immutable record of one share entry, built in a single constructor call and read through
 * getters. Nothing here checks status against its three listed values, so any other integer passes
 * through unchanged, and no string field is checked for null or empty.
 */
package com.taltalia.publico.entity;

/**
 * One share of an own device with another account. status: 0 waiting, 1 accepted, 2 ignored.
 */
public class QvShareInfo {
    private String deviceId;
    private String deviceName;
    private String accountId;
    private String account;
    private String memoName;
    private int status;

    public QvShareInfo(String deviceId, String deviceName, String accountId, String account, String memoName, int status) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.accountId = accountId;
        this.account = account;
        this.memoName = memoName;
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccount() {
        return account;
    }

    public String getMemoName() {
        return memoName;
    }

    public int getStatus() {
        return status;
    }
}
