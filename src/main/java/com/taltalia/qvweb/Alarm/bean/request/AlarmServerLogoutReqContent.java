/*
 * The client and account to log out; both elements are required, so neither may be null when the
 * request is written.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of the alarm-server request "logout".
 */
@Root(name = "content")
public class AlarmServerLogoutReqContent {
    @Element(name = "clientid")
    private String clientId;
    @Element(name = "accountid")
    private String accountId;

    public AlarmServerLogoutReqContent(String clientId, String accountId) {
        this.clientId = clientId;
        this.accountId = accountId;
    }
}
