/*
 * Client identity and push routing for the alarm-server login, all set in the constructor. The
 * client id, account id and the three int fields are required elements, while the optional string
 * fields are dropped when null.
 */
package com.taltalia.qvweb.Alarm.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of the alarm-server request "login": who this client is and where pushes go.
 */
@Root(name = "content")
public class AlarmLoginReqContent {
    /**
     * Required elements: a null clientId or accountId makes Simple XML fail to write the request
     * rather than drop the element.
     */
    @Element(name = "clientid")
    private String clientId;
    @Element(name = "accountid")
    private String accountId;
    @Element(name = "cid", required = false)
    private String cid;
    /**
     * clientType, appId and pushType are primitives, so they are always sent, even as 0.
     */
    @Element(name = "clienttype")
    private int clientType;
    @Element(name = "appid")
    private int appId;
    @Element(name = "oemid", required = false)
    private String oemId;
    @Element(name = "uuid", required = false)
    private String uuid;
    @Element(name = "language", required = false)
    private String language;
    @Element(name = "pushtype")
    private int pushType;
    @Element(name = "token", required = false)
    private String token;
    @Element(name = "pushflag", required = false)
    private String pushFlag;

    public AlarmLoginReqContent(String clientId, String accountId, String cid, int clientType, int appId, String oemId, String uuid, String language, int pushType, String token, String pushFlag) {
        this.clientId = clientId;
        this.accountId = accountId;
        this.cid = cid;
        this.clientType = clientType;
        this.appId = appId;
        this.oemId = oemId;
        this.uuid = uuid;
        this.language = language;
        this.pushType = pushType;
        this.token = token;
        this.pushFlag = pushFlag;
    }
}
