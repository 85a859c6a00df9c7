/*
 * Plain bean for one account's last-login data: the account name, the three server addresses and
 * the group id. It is filled either all at once by the full constructor or field by field through
 * the setters.
 */
package com.taltalia.qvweb.publico.entity;

/**
 * What the SDK remembers of an account's last login: the server group and the addresses used.
 */
public class QvAccountInfo {
    private String account;
    private String authUrl;
    private String alarmUrl;
    private String ustUrl;
    private int groupId;

    /**
     * Leaves every string null and groupId at 0 until the setters are called.
     */
    public QvAccountInfo() {
    }

    /**
     * Copies the five values as given, with no null or range checks.
     */
    public QvAccountInfo(String account, String authUrl, String alarmUrl, String ustUrl, int groupId) {
        this.account = account;
        this.authUrl = authUrl;
        this.alarmUrl = alarmUrl;
        this.ustUrl = ustUrl;
        this.groupId = groupId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAlarmUrl() {
        return alarmUrl;
    }

    public void setAlarmUrl(String alarmUrl) {
        this.alarmUrl = alarmUrl;
    }

    public String getUstUrl() {
        return ustUrl;
    }

    public void setUstUrl(String ustUrl) {
        this.ustUrl = ustUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
