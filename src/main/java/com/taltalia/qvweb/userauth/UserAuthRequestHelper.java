/*
 * Each builder adds named values to a private Request, which collects escaped XML elements, and
 * wraps that Request in a QvRequestBody built with false. The XML is finished only in
 * getRequestBody, which adds the header (current VERSION, command and the caller's sequence
 * number) around the collected content and returns UTF-8 XML. Because null values leave their
 * element out, one builder serves several variants of a command. Nested lists use open and close,
 * which the caller must pair.
 */
package com.taltalia.qvweb.userauth;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.QvDeviceHelper;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the XML requests of the user-auth up channel:
 * &lt;envelope&gt;&lt;header&gt;&lt;version/&gt;&lt;command/&gt;&lt;seq/&gt;&lt;/header&gt;&lt;content&gt;...&lt;/content&gt;&lt;/envelope&gt;,
 * one element per content field. Passwords travel as their SHA-256, device auth codes in the
 * form QvEncrypt.EncodeDevicePassword gives (pwdEncrypted 1).
 */
public class UserAuthRequestHelper {
    /**
     * Protocol version put in each request header ("", "v1.10" or "v1.13", see QvCore).
     */
    public static String VERSION = "";

    /**
     * The charset in this type makes OkHttp encode the XML string as UTF-8, matching the
     * declaration written in getRequestBody.
     */
    private static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");

    public static QvRequestBody getLoginReq(QvUser user) {
        // A user with no auth code or type sends no such element, since put skips nulls.
        return new Request("login")
                .put("account", user.getAccount())
                .put("pwd", user.getPwd())
                .put("type", user.getType())
                .put("authCode", user.getAuthCode())
                .build();
    }

    /**
     * Asks the server to send a verification code (type "auth-email" or "auth-mobile") to the
     * account.
     */
    public static QvRequestBody userAuthByPhone(String account, String type) {
        return new Request("auth")
                .put("account", account)
                .put("type", type)
                .build();
    }

    public static QvRequestBody getAccountRegisterReqBody(QvUser user, String type) {
        // Fields the user lacks are left out, so an email registration with no mobile sends no
        // mobile element.
        return new Request("register")
                .put("type", type)
                .put("account", user.getAccount())
                .put("email", user.getEmail())
                .put("mobile", user.getMobile())
                .put("pwd", user.getPwd())
                .put("nick", user.getNick())
                .put("authCode", user.getAuthCode())
                .build();
    }

    /**
     * Makes (or finds) the account of a third-party user; the token becomes its password.
     */
    public static QvRequestBody thirdJoinRegister(String appKey, String account, String token) {
        return new Request("third-join-register")
                .put("appKey", appKey)
                .put("account", account)
                .put("token", token)
                .build();
    }

    /**
     * type "email" mails a reset notice, "auth-email" / "auth-mobile" a code for
     * resetUserPwdByPhone.
     */
    public static QvRequestBody resetUserPwd(QvUser user, String type) {
        return new Request("reset-password")
                .put("account", user.getAccount())
                .put("type", type)
                .build();
    }

    public static QvRequestBody resetUserPwdByPhone(String account, String authCode, String pwd) {
        return new Request("reset-password-verify")
                .put("account", account)
                .put("authCode", authCode)
                .put("pwd", pwd)
                .build();
    }

    public static QvRequestBody AccountInfoModify(String nick) {
        return new Request("modify-account-info")
                .put("nick", nick)
                .build();
    }

    public static QvRequestBody getPasswordModifyReqBody(String oldPwd, String newPwd) {
        return new Request("modify-password")
                .put("oldPwd", oldPwd)
                .put("newPwd", newPwd)
                .build();
    }

    /**
     * No-login mode: the server makes an account with this password and binds the device to it.
     */
    public static QvRequestBody getUserFreeRegisterReqBody(QvDevice device, String pwd) {
        // pwd comes first in the XML, followed by the device fields that putBind adds.
        return putBind(new Request("free-register").put("pwd", pwd), device).build();
    }

    public static QvRequestBody getBindDeviceReqBody(QvDevice device) {
        return putBind(new Request("bind-device"), device).build();
    }

    public static QvRequestBody noLoginShareUnbind(String deviceId) {
        return new Request("no-login-share-unbind")
                .put("deviceId", deviceId)
                .build();
    }

    /**
     * Removes devices shared with this account from its list.
     */
    public static QvRequestBody friendDeleteDevice(List<QvDevice> devices) {
        // Produces
        // <deviceList><device><id>..</id><isHsDevice>..</isHsDevice></device>...</deviceList>. An
        // empty list sends an empty deviceList element, and a device with no HS info sends only
        // its id.
        Request request = new Request("friend-delete-device").open("deviceList");
        for (QvDevice device : devices) {
            request.open("device")
                    .put("id", device.getUmid())
                    .put("isHsDevice", device.getHsDeviceInfo())
                    .close("device");
        }
        return request.close("deviceList").build();
    }

    public static QvRequestBody friendDelDevice(List<String> deviceIds) {
        // Same command as friendDeleteDevice, but with ids only, so isHsDevice is never sent.
        Request request = new Request("friend-delete-device").open("deviceList");
        for (String id : deviceIds) {
            request.open("device").put("id", id).close("device");
        }
        return request.close("deviceList").build();
    }

    public static QvRequestBody getDevUnbindReqBody(QvDevice device) {
        return new Request("unbind-device")
                .put("deviceId", device.getUmid())
                .put("isHsDevice", device.getHsDeviceInfo())
                .build();
    }

    public static QvRequestBody getDevBindingStatusReqBody(QvDevice device) {
        return new Request("bind-status")
                .put("deviceId", device.getUmid())
                .put("cloudType", device.getCloudType())
                .build();
    }

    /**
     * @param directShare 1: the devices shared with the account come in the list too
     */
    public static QvRequestBody getDevList(int directShare) {
        // An int is never null, so directShare is always sent, for example
        // <directShare>1</directShare>.
        return new Request("get-device-list")
                .put("directShare", directShare)
                .build();
    }

    /**
     * The name this account gives a device shared with it.
     */
    public static QvRequestBody deviceModifyMemo(String deviceId, Integer isHs, String memo) {
        // A null isHs leaves the isHsDevice element out.
        return new Request("modify-device-memo")
                .put("deviceId", deviceId)
                .put("isHsDevice", isHs)
                .put("memoName", memo)
                .build();
    }

    public static QvRequestBody deviceModifyName(String deviceId, String name, Integer isHs) {
        return new Request("modify-device-name")
                .put("deviceId", deviceId)
                .put("name", name)
                .put("isHsDevice", isHs)
                .build();
    }

    /**
     * An HS device's login travels as its dynamic password ({"user":..,"pwd":..}).
     */
    public static QvRequestBody bindHsDevice(QvDevice device) {
        // The dynamic password is computed by QvDeviceHelper when the body is built, so a body
        // sent later still carries the build-time value.
        return putHs(new Request("bind-hs-device"), device)
                .put("transparentBasedata", device.getTransparentBasedata())
                .put("cgiType", device.getCgiType())
                .build();
    }

    public static QvRequestBody updateHsDevice(QvDevice device) {
        return putHs(new Request("update-hs-device"), device).build();
    }

    public static QvRequestBody getDevDynamicPwd(QvDevice device) {
        return new Request("get-device-token")
                .put("deviceId", device.getUmid())
                .build();
    }

    /**
     * The account answers a share offered to it: status 1 accept, 2 ignore. An empty accountId
     * means the offer of that device to this account, whoever made it.
     */
    public static QvRequestBody deviceAuditShare(String deviceId, String accountId, int status) {
        // A null accountId leaves the element out entirely. An empty one sends
        // <accountId></accountId>.
        return new Request("audit-share")
                .put("deviceId", deviceId)
                .put("accountId", accountId)
                .put("status", status)
                .build();
    }

    /**
     * The owner offers a device to another account (by account name).
     */
    public static QvRequestBody deviceShare(String deviceId, String account) {
        return new Request("share-device")
                .put("deviceId", deviceId)
                .put("account", account)
                .build();
    }

    public static QvRequestBody getShareCode(String deviceId) {
        return new Request("get-share-code")
                .put("deviceId", deviceId)
                .build();
    }

    public static QvRequestBody acceptShareByCode(String deviceId, String ownerId, String code) {
        return new Request("accept-share-code")
                .put("deviceId", deviceId)
                .put("ownerId", ownerId)
                .put("code", code)
                .build();
    }

    public static QvRequestBody getShareList() {
        // There are no fields, so the content element is empty.
        return new Request("get-share-list").build();
    }

    public static QvRequestBody shareModifyMemo(String deviceId, String accountId, String memo) {
        return new Request("modify-share-memo")
                .put("deviceId", deviceId)
                .put("accountId", accountId)
                .put("memoName", memo)
                .build();
    }

    public static QvRequestBody shareDelete(String deviceId, String accountId) {
        return new Request("delete-share")
                .put("deviceId", deviceId)
                .put("accountId", accountId)
                .build();
    }

    /**
     * The body sent for a request built here, with its seq in the header.
     */
    public static RequestBody getRequestBody(Object body, int seq) {
        // The cast needs a body built by this class. A JSON body from UserAuthJsonRequestHelper
        // throws ClassCastException.
        Request request = (Request) body;
        // VERSION is escaped here; the command goes in as is, and the content already holds
        // escaped elements. Example: get-share-list with seq 7 and VERSION "v1.13" gives
        // ...<header><version>v1.13</version><command>get-share-list</command><seq>7</seq></header><content></content></envelope>.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><envelope><header>"
                + "<version>" + escape(VERSION) + "</version>"
                + "<command>" + request.command + "</command>"
                + "<seq>" + seq + "</seq>"
                + "</header><content>" + request.content + "</content></envelope>";
        return RequestBody.create(XML, xml);
    }

    private static Request putBind(Request request, QvDevice device) {
        // Shared by free-register and bind-device so both send the same device fields. It returns
        // the same Request for further chaining.
        return request.put("deviceId", device.getUmid())
                .put("deviceName", device.getDevName())
                .put("authCode", device.getAuthCode())
                .put("pwdEncrypted", device.getTypeOfPwdEncrypted());
    }

    private static Request putHs(Request request, QvDevice device) {
        // Shared by the bind and update requests for HS devices, so both send the same device
        // fields.
        return request.put("deviceId", device.getUmid())
                .put("deviceName", device.getDevName())
                .put("dynamicPwd", QvDeviceHelper.getInstance().generateHsDeviceDynamicPassword(device))
                .put("channelNum", device.getChannelNum());
    }

    static String escape(String text) {
        // Replaces the four characters that could open, close or break an element or a quoted
        // value; all others, including the apostrophe, pass unchanged. Example: "a<b&c" becomes
        // "a&lt;b&amp;c".
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A command and its content elements; a null value is left out.
     */
    private static class Request {
        private final String command;
        /**
         * Element text builds up here in call order. It is not a full document until
         * getRequestBody wraps it.
         */
        private final StringBuilder content = new StringBuilder();

        Request(String command) {
            this.command = command;
        }

        Request put(String name, Object value) {
            // String.valueOf turns numbers into text, so Integer 1 becomes "1". Element names are
            // not escaped; every name passed in this class is a literal.
            if (value != null) {
                content.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
            return this;
        }

        Request open(String name) {
            // open and close only append tags. Nothing checks that they pair, so each open needs
            // its matching close.
            content.append('<').append(name).append('>');
            return this;
        }

        Request close(String name) {
            content.append("</").append(name).append('>');
            return this;
        }

        QvRequestBody build() {
            // The Request itself is wrapped, not its text, so the seq can be added when the
            // request is sent.
            return new QvRequestBody(false, this);
        }
    }
}
