package standin;

// Stand-in for the user-auth server's data and commands (accounts, bound devices, shares, sessions, mails).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Stand-in for the user-auth server's state and commands (used by CloudStandIn): accounts,
 * devices bound per account, shares, down-channel sessions and the mails it "sends". Kept in
 * memory; the devices that exist come from DeviceData.
 */
final class CloudState {
    static final int OK = 0;
    static final int FAIL = -1;
    static final int NOT_LOGIN = 100100001;
    static final int NO_ACCOUNT = 100100002;
    static final int WRONG_PWD = 100100003;
    static final int BAD_EMAIL = 100000001;
    static final int BAD_PWD = 100000003;
    static final int USER_EXISTS = 100101100;
    static final int CODE_MISMATCH = 100101113;
    static final int WAY_UNSUPPORTED = 100101115;
    static final int CODE_ERROR = 100101116;
    static final int DEV_SHARED = 100151013;
    static final int DEV_BOUND = 100152002;
    static final int DEV_CODE_ERROR = 100152003;
    static final int DEV_NOT_EXIST = 100152004;

    /** the guest account of the login screen's free login */
    static final String GUEST = "nologinuser";

    static final class Account {
        final String id;
        final String name;
        String email = "";
        String nick = "";
        String pwd;

        Account(String id, String name, String pwd) {
            this.id = id;
            this.name = name;
            this.pwd = pwd;
        }
    }

    static final class Bound {
        final DeviceData.Dev dev;
        final String ownerId;
        String name;
        String hsUser = "";
        String hsPwd = "";
        int channels;
        String ability;
        String shareCode;
        final Map<String, Integer> visible = new HashMap<>();

        Bound(DeviceData.Dev dev, String ownerId, String name) {
            this.dev = dev;
            this.ownerId = ownerId;
            this.name = name;
            this.channels = dev.channels;
            this.ability = dev.ability;
        }
    }

    static final class Share {
        final String uid;
        final String ownerId;
        final String toId;
        /** 0 waiting, 1 accepted, 2 ignored */
        int status;
        /** the recipient's name for the device; a new share's is the owner's account */
        String memo;
        /** the owner's remark on the share */
        String remark = "";

        Share(String uid, Account owner, String toId, int status) {
            this.uid = uid;
            this.ownerId = owner.id;
            this.toId = toId;
            this.status = status;
            this.memo = owner.name;
        }
    }

    static final class Session {
        final String id;
        String accountId;
        int group;
        int pollGen;
        final LinkedBlockingDeque<String> queue = new LinkedBlockingDeque<>();

        Session(String id) {
            this.id = id;
        }
    }

    static final class Mail {
        final String to;
        final String subject;
        final String text;
        final String code;
        final String time;

        Mail(String to, String subject, String text, String code) {
            this.to = to;
            this.subject = subject;
            this.text = text;
            this.code = code;
            this.time = utc(0);
        }
    }

    /**
     * A reply's result and content (XML elements, or a JSON element), and what is to be done
     * after it outside this state's lock (pushes through other stand-ins).
     */
    static final class Reply {
        final int result;
        final Object content;
        final Runnable after;

        Reply(int result, Object content) {
            this(result, content, null);
        }

        Reply(int result, Object content, Runnable after) {
            this.result = result;
            this.content = content;
            this.after = after;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Bound> bound = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Mail> mails = new ArrayList<>();
    private final Map<String, String> registerCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100001;

    CloudState() {
        addAccount(GUEST, sha256(GUEST)).nick = "Guest";
    }

    // ---- sessions (down channel) ----

    synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    synchronized Session newSession() {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
        sessions.put(s.id, s);
        return s;
    }

    // ---- what other stand-ins ask ----

    /** The devices of an account (own and accepted shares); null for an unknown account. */
    synchronized List<String> devicesOf(String accountId) {
        Account a = accountId == null ? null : accounts.get(accountId);
        if (a == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (Bound b : bound.values()) {
            if (access(a, b.dev.uid) != null) {
                list.add(b.dev.uid);
            }
        }
        return list;
    }

    /** The id of the account with this name (or email) and password (SHA-256), else null. */
    synchronized String accountIdFor(String name, String pwd) {
        Account a = find(name);
        return a != null && a.pwd.equalsIgnoreCase(pwd) ? a.id : null;
    }

    // ---- mail ----

    synchronized List<Mail> mailsTo(String to) {
        List<Mail> list = new ArrayList<>();
        for (Mail m : mails) {
            if (m.to.equalsIgnoreCase(to)) {
                list.add(m);
            }
        }
        return list;
    }

    // ---- XML commands (up channel) ----

    synchronized Reply handleXml(Session s, String command, Element c) {
        switch (command) {
            case "login":
                return login(s, text(c, "account"), text(c, "pwd"));
            case "auth":
                return authCode(text(c, "account"), text(c, "type"));
            case "register":
                return register(c);
            case "third-join-register":
                return thirdJoin(text(c, "account"), text(c, "token"));
            case "reset-password":
                return resetPassword(text(c, "account"), text(c, "type"));
            case "reset-password-verify":
                return resetVerify(text(c, "account"), text(c, "authCode"), text(c, "pwd"));
            case "free-register":
                return freeRegister(c);
            default:
                break;
        }
        Account me = s.accountId == null ? null : accounts.get(s.accountId);
        if (me == null) {
            return new Reply(NOT_LOGIN, null);
        }
        String uid = text(c, "deviceId");
        switch (command) {
            case "modify-account-info":
                me.nick = text(c, "nick");
                return new Reply(OK, null);
            case "modify-password":
                return modifyPassword(me, text(c, "oldPwd"), text(c, "newPwd"));
            case "bind-device":
                return bindDevice(me, c);
            case "bind-hs-device":
                return bindHsDevice(me, c);
            case "update-hs-device":
                return updateHsDevice(me, c);
            case "unbind-device":
                return unbind(me, uid);
            case "friend-delete-device":
                return friendDelete(me, c);
            case "no-login-share-unbind":
                return removeSharesTo(me, Collections.singletonList(uid));
            case "bind-status":
                return bindStatus(uid, text(c, "cloudType"));
            case "get-device-list":
                return deviceList(me, "1".equals(text(c, "directShare")));
            case "modify-device-name":
                return modifyName(me, uid, text(c, "name"));
            case "modify-device-memo":
                return modifyMemo(me, uid, text(c, "memoName"));
            case "get-device-token":
                return deviceToken(me, uid);
            case "share-device":
                return shareDevice(me, uid, text(c, "account"));
            case "audit-share":
                return auditShare(me, uid, text(c, "accountId"), text(c, "status"));
            case "get-share-code":
                return shareCode(me, uid);
            case "accept-share-code":
                return acceptShareCode(me, uid, text(c, "code"));
            case "get-share-list":
                return shareList(me);
            case "modify-share-memo":
                return modifyShare(me, uid, text(c, "accountId"), text(c, "memoName"), false);
            case "delete-share":
                return modifyShare(me, uid, text(c, "accountId"), null, true);
            default:
                return new Reply(FAIL, null);
        }
    }

    private Reply login(Session s, String name, String pwd) {
        Account a = find(name);
        s.accountId = null;
        if (a == null) {
            return new Reply(NO_ACCOUNT, null);
        }
        if (!a.pwd.equalsIgnoreCase(pwd)) {
            return new Reply(WRONG_PWD, null);
        }
        s.accountId = a.id;
        return new Reply(OK, new Xml().el("accountId", a.id).el("nick", a.nick)
                .el("token", UUID.randomUUID().toString()).el("expire", utc(30L * 24 * 3600 * 1000))
                .el("ipRegionId", s.group));
    }

    /** A registration code sent to an email address. */
    private Reply authCode(String email, String type) {
        if (!"auth-email".equals(type)) {
            return new Reply(WAY_UNSUPPORTED, null);
        }
        email = email.toLowerCase(Locale.ROOT);
        if (!isEmail(email)) {
            return new Reply(BAD_EMAIL, null);
        }
        if (find(email) != null) {
            return new Reply(USER_EXISTS, null);
        }
        String code = digits(6);
        registerCodes.put(email, code);
        mail(email, "Verification code", "Your verification code is " + code + ".", code);
        return new Reply(OK, null);
    }

    private Reply register(Element c) {
        String type = text(c, "type");
        if (!"email".equals(type) && !"auth-email".equals(type)) {
            return new Reply(WAY_UNSUPPORTED, null);
        }
        String email = text(c, "email").toLowerCase(Locale.ROOT);
        String pwd = text(c, "pwd");
        String code = text(c, "authCode");
        if (!isEmail(email)) {
            return new Reply(BAD_EMAIL, null);
        }
        if (!isPwd(pwd)) {
            return new Reply(BAD_PWD, null);
        }
        if (find(email) != null) {
            return new Reply(USER_EXISTS, null);
        }
        // A code is checked when one is given; without one the account is made at once.
        if (!code.isEmpty()) {
            String sent = registerCodes.get(email);
            if (sent == null) {
                return new Reply(CODE_MISMATCH, null);
            }
            if (!sent.equals(code)) {
                return new Reply(CODE_ERROR, null);
            }
            registerCodes.remove(email);
        }
        Account a = addAccount(email, pwd);
        a.email = email;
        String nick = text(c, "nick");
        a.nick = nick.isEmpty() ? email.substring(0, email.indexOf('@')) : nick;
        mail(email, "Welcome", "Your account " + email + " is ready.", "");
        return new Reply(OK, null);
    }

    /** A third-party user's account; its latest token is its password. */
    private Reply thirdJoin(String name, String token) {
        if (name.isEmpty() || token.isEmpty()) {
            return new Reply(FAIL, null);
        }
        Account a = find(name);
        if (a == null) {
            a = addAccount(name, sha256(token));
        }
        a.pwd = sha256(token);
        return new Reply(OK, new Xml().el("accountId", a.id));
    }

    private Reply resetPassword(String name, String type) {
        Account a = find(name);
        if (a == null) {
            return new Reply(NO_ACCOUNT, null);
        }
        if (!"email".equals(type) && !"auth-email".equals(type)) {
            return new Reply(WAY_UNSUPPORTED, null);
        }
        String code = digits(6);
        resetCodes.put(a.id, code);
        mail(a.email.isEmpty() ? a.name : a.email, "Password reset",
                "Your password reset code is " + code + ".", code);
        return new Reply(OK, new Xml().el("redirectRegionId", 0));
    }

    private Reply resetVerify(String name, String code, String pwd) {
        Account a = find(name);
        if (a == null) {
            return new Reply(NO_ACCOUNT, null);
        }
        String sent = resetCodes.get(a.id);
        if (sent == null) {
            return new Reply(CODE_MISMATCH, null);
        }
        if (!sent.equals(code)) {
            return new Reply(CODE_ERROR, null);
        }
        if (!isPwd(pwd)) {
            return new Reply(BAD_PWD, null);
        }
        resetCodes.remove(a.id);
        a.pwd = pwd;
        return new Reply(OK, null);
    }

    private Reply modifyPassword(Account me, String oldPwd, String newPwd) {
        if (!me.pwd.equalsIgnoreCase(oldPwd)) {
            return new Reply(WRONG_PWD, null);
        }
        if (!isPwd(newPwd)) {
            return new Reply(BAD_PWD, null);
        }
        me.pwd = newPwd;
        return new Reply(OK, null);
    }

    /** No-login mode: a new account made together with the bind of its first device. */
    private Reply freeRegister(Element c) {
        String pwd = text(c, "pwd");
        if (!isPwd(pwd)) {
            return new Reply(BAD_PWD, null);
        }
        DeviceData.Dev dev = DeviceData.find(text(c, "deviceId"));
        int check = checkBind(dev, text(c, "authCode"), text(c, "pwdEncrypted"));
        if (check != OK) {
            return new Reply(check, null);
        }
        Account a = addAccount("free" + nextId, pwd);
        a.nick = a.name;
        Bound b = bind(dev, a, text(c, "deviceName"));
        return new Reply(OK, bindContent(new Xml().el("account", a.name), b));
    }

    private Reply bindDevice(Account me, Element c) {
        DeviceData.Dev dev = DeviceData.find(text(c, "deviceId"));
        int check = checkBind(dev, text(c, "authCode"), text(c, "pwdEncrypted"));
        if (check != OK) {
            return new Reply(check, null);
        }
        return new Reply(OK, bindContent(new Xml(), bind(dev, me, text(c, "deviceName"))));
    }

    private int checkBind(DeviceData.Dev dev, String code, String encrypted) {
        if (dev == null || dev.isHs()) {
            return DEV_NOT_EXIST;
        }
        if ("1".equals(encrypted)) {
            try {
                code = new String(Base64.getDecoder().decode(code), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return DEV_CODE_ERROR;
            }
        }
        if (!dev.authCode.equals(code)) {
            return DEV_CODE_ERROR;
        }
        return bound.containsKey(dev.uid) ? DEV_BOUND : OK;
    }

    private Bound bind(DeviceData.Dev dev, Account owner, String name) {
        Bound b = new Bound(dev, owner.id, name.isEmpty() ? dev.name : name);
        bound.put(dev.uid, b);
        return b;
    }

    private Reply bindHsDevice(Account me, Element c) {
        DeviceData.Dev dev = DeviceData.find(text(c, "deviceId"));
        if (dev == null || !dev.isHs()) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        if (bound.containsKey(dev.uid)) {
            return new Reply(DEV_BOUND, null);
        }
        Bound b = bind(dev, me, text(c, "deviceName"));
        setHsData(b, c);
        String ability = text(c, "transparentBasedata");
        if (!ability.isEmpty()) {
            b.ability = ability;
        }
        return new Reply(OK, null);
    }

    private Reply updateHsDevice(Account me, Element c) {
        Bound b = bound.get(text(c, "deviceId"));
        if (b == null || !b.ownerId.equals(me.id) || !b.dev.isHs()) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        setHsData(b, c);
        if (!text(c, "deviceName").isEmpty()) {
            b.name = text(c, "deviceName");
        }
        for (Share share : sharesOf(b.dev.uid)) {
            if (share.status == 1) {
                pushToken(b, share.toId, false);
            }
        }
        return new Reply(OK, null);
    }

    /** An HS device's login comes as its dynamic password {"user":..,"pwd":..}. */
    private static void setHsData(Bound b, Element c) {
        String dynamicPwd = text(c, "dynamicPwd");
        if (!dynamicPwd.isEmpty()) {
            JsonObject login = JsonParser.parseString(dynamicPwd).getAsJsonObject();
            if (login.has("user") && !login.get("user").isJsonNull()) {
                b.hsUser = login.get("user").getAsString();
            }
            if (login.has("pwd") && !login.get("pwd").isJsonNull()) {
                b.hsPwd = login.get("pwd").getAsString();
            }
        }
        int channels = toInt(text(c, "channelNum"), 0);
        if (channels > 0) {
            b.channels = channels;
        }
    }

    private Reply unbind(Account me, String uid) {
        Bound b = bound.get(uid);
        if (b == null || !b.ownerId.equals(me.id)) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        for (Share share : sharesOf(uid)) {
            shares.remove(share);
            pushToken(b, share.toId, true);
        }
        bound.remove(uid);
        return new Reply(OK, null);
    }

    private Reply friendDelete(Account me, Element c) {
        List<String> ids = new ArrayList<>();
        for (Element device : children(child(c, "deviceList"), "device")) {
            ids.add(text(device, "id"));
        }
        return removeSharesTo(me, ids);
    }

    /** The recipient drops devices shared with it. */
    private Reply removeSharesTo(Account me, List<String> uids) {
        boolean found = false;
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share share = it.next();
            if (share.toId.equals(me.id) && uids.contains(share.uid)) {
                it.remove();
                found = true;
            }
        }
        return new Reply(found ? OK : DEV_NOT_EXIST, null);
    }

    private Reply bindStatus(String uid, String cloudType) {
        DeviceData.Dev dev = DeviceData.find(uid);
        if (dev == null || dev.isHs() != "2".equals(cloudType)) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        return new Reply(OK, new Xml().el("status", bound.containsKey(dev.uid) ? 1 : 0));
    }

    private Reply deviceList(Account me, boolean withShares) {
        Xml x = new Xml().open("deviceList");
        for (Bound b : bound.values()) {
            if (b.ownerId.equals(me.id)) {
                deviceEntry(x, b, null);
            }
        }
        if (withShares) {
            for (Share share : shares) {
                Bound b = bound.get(share.uid);
                if (share.toId.equals(me.id) && b != null) {
                    deviceEntry(x, b, share);
                }
            }
        }
        return new Reply(OK, x.close("deviceList"));
    }

    private void deviceEntry(Xml x, Bound b, Share share) {
        boolean own = share == null;
        boolean access = own || share.status == 1;
        x.open("device")
                .el("id", b.dev.uid)
                .el("name", b.name)
                .el("authCode", own && !b.dev.isHs() ? b.dev.authCode : "")
                .el("passwordExpired", utc(24L * 3600 * 1000))
                .el("dataEncodeKey", dataKey(b))
                .el("transparentBasedata", b.ability)
                .el("isDefaultOutAuthcode", 0)
                .el("defaultOutAuthCode", "")
                .el("fromShare", own ? 0 : 1)
                .el("accountId", b.ownerId)
                .el("memoName", own ? "" : share.memo)
                .el("powers", own ? "9999" : "1110")
                .el("periods", "")
                .el("weekdays", "")
                .el("isRead", own ? 1 : share.status)
                .el("shareNum", own ? sharesOf(b.dev.uid).size() : 0)
                .el("shareLimits", own ? 10 : 0)
                .el("model", b.dev.model)
                .el("type", b.dev.type)
                .el("channelNum", b.channels)
                .open("authChannel").el("count", b.channels).open("itemList");
        for (int i = 1; i <= b.channels; i++) {
            x.open("item").el("channel", i).el("name", b.name + ":" + i).close("item");
        }
        x.close("itemList").close("authChannel")
                .el("isHsDevice", b.dev.isHs() ? 1 : 0)
                .el("dynamicPassword", access ? dynamicPwd(b) : "")
                .close("device");
    }

    private Reply modifyName(Account me, String uid, String name) {
        Bound b = bound.get(uid);
        if (b == null || !b.ownerId.equals(me.id) || name.isEmpty()) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        b.name = name;
        return new Reply(OK, null);
    }

    private Reply modifyMemo(Account me, String uid, String memo) {
        Share share = shareTo(uid, me.id);
        if (share == null) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        share.memo = memo;
        return new Reply(OK, null);
    }

    private Reply deviceToken(Account me, String uid) {
        Bound b = bound.get(uid);
        Share share = shareTo(uid, me.id);
        if (b == null || !(b.ownerId.equals(me.id) || share != null && share.status == 1)) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        return new Reply(OK, tokenContent(b, b.ownerId.equals(me.id), false));
    }

    private Reply shareDevice(Account me, String uid, String account) {
        Bound b = bound.get(uid);
        if (b == null || !b.ownerId.equals(me.id)) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        Account to = find(account);
        if (to == null) {
            return new Reply(NO_ACCOUNT, null);
        }
        if (to.id.equals(me.id) || shareTo(uid, to.id) != null) {
            return new Reply(DEV_SHARED, null);
        }
        shares.add(new Share(uid, me, to.id, 0));
        int waiting = 0;
        for (Share share : shares) {
            if (share.toId.equals(to.id) && share.status == 0) {
                waiting++;
            }
        }
        Map<String, String> push = new HashMap<>();
        push.put("type", "share");
        push.put("destName", to.name);
        push.put("srcAccountId", me.id);
        push.put("srcName", me.name);
        push.put("requestType", "1");
        push.put("devInfo", "1;" + uid + ":" + b.name);
        push.put("notReadCount", String.valueOf(waiting));
        push.put("additionalInfo", "");
        push.put("requestTime", utc(0));
        return new Reply(OK, null, () -> AlarmStandIn.pushToAccount(to.id, push));
    }

    private Reply auditShare(Account me, String uid, String ownerId, String status) {
        Share share = shareTo(uid, me.id);
        int value = toInt(status, -1);
        if (share == null || !ownerId.isEmpty() && !share.ownerId.equals(ownerId)) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        if (value < 0 || value > 2) {
            return new Reply(FAIL, null);
        }
        share.status = value;
        return new Reply(OK, null);
    }

    private Reply shareCode(Account me, String uid) {
        Bound b = bound.get(uid);
        if (b == null || !b.ownerId.equals(me.id)) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        if (b.shareCode == null) {
            b.shareCode = digits(8);
        }
        return new Reply(OK, new Xml().el("code", b.shareCode));
    }

    /**
     * A share link redeemed: the device and its code decide (the link's owner field may be an id
     * or an account name).
     */
    private Reply acceptShareCode(Account me, String uid, String code) {
        Bound b = bound.get(uid);
        Account owner = b == null ? null : accounts.get(b.ownerId);
        if (owner == null) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        if (b.shareCode == null || !b.shareCode.equals(code)) {
            return new Reply(CODE_ERROR, null);
        }
        if (owner.id.equals(me.id)) {
            return new Reply(DEV_SHARED, null);
        }
        Share share = shareTo(uid, me.id);
        if (share == null) {
            shares.add(new Share(uid, owner, me.id, 1));
        } else {
            share.status = 1;
        }
        return new Reply(OK, null);
    }

    private Reply shareList(Account me) {
        Xml x = new Xml().open("shareList");
        for (Share share : shares) {
            Bound b = bound.get(share.uid);
            Account to = accounts.get(share.toId);
            if (share.ownerId.equals(me.id) && b != null && to != null) {
                x.open("share").el("devId", share.uid).el("devName", b.name).el("accountId", to.id)
                        .el("account", to.name).el("memoName", share.remark).el("status", share.status)
                        .close("share");
            }
        }
        return new Reply(OK, x.close("shareList"));
    }

    /** The owner's remark on a share, or (delete) the end of it. */
    private Reply modifyShare(Account me, String uid, String toId, String remark, boolean delete) {
        Share share = shareTo(uid, toId);
        Bound b = bound.get(uid);
        if (share == null || b == null || !share.ownerId.equals(me.id)) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        if (delete) {
            shares.remove(share);
            pushToken(b, toId, true);
        } else {
            share.remark = remark;
        }
        return new Reply(OK, null);
    }

    // ---- JSON commands (up channel) ----

    synchronized Reply handleJson(Session s, String command, JsonObject c) {
        Account me = s.accountId == null ? null : accounts.get(s.accountId);
        if (me == null) {
            return new Reply(NOT_LOGIN, null);
        }
        switch (command) {
            case "get-sub-device-list":
                return subDeviceList(me, c);
            case "set-sub-device-visibility":
                return subDeviceVisibility(me, c);
            default:
                return new Reply(FAIL, null);
        }
    }

    private Reply subDeviceList(Account me, JsonObject c) {
        JsonArray content = new JsonArray();
        for (JsonElement id : array(c, "duids")) {
            Bound b = access(me, id.getAsString());
            if (b == null) {
                continue;
            }
            JsonObject chns = new JsonObject();
            JsonObject ability = new JsonObject();
            ability.addProperty("switchdirectly", 0);
            chns.add("ability", ability);
            chns.addProperty("total", b.channels);
            JsonObject catalog = new JsonObject();
            catalog.addProperty("type", "cam");
            catalog.addProperty("total", b.channels);
            JsonArray catalogs = new JsonArray();
            catalogs.add(catalog);
            chns.add("catalogs", catalogs);
            JsonObject profile = new JsonObject();
            profile.add("chns", chns);
            JsonArray subs = new JsonArray();
            for (int i = 1; i <= b.channels; i++) {
                JsonObject sub = new JsonObject();
                String code = "chn" + i;
                sub.addProperty("type", "chn");
                sub.addProperty("subtype", "cam");
                sub.addProperty("name", b.name + ":" + i);
                sub.addProperty("code", code);
                sub.addProperty("id", i);
                sub.addProperty("enable", 1);
                sub.addProperty("visible", b.visible.containsKey(code) ? b.visible.get(code) : 1);
                sub.addProperty("talkenable", 0);
                sub.addProperty("monenable", 1);
                sub.addProperty("cctvsrc", 0);
                sub.add("children", new JsonArray());
                subs.add(sub);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("duid", b.dev.uid);
            entry.add("profile", profile);
            entry.add("subdevlist", subs);
            content.add(entry);
        }
        return new Reply(OK, content);
    }

    private Reply subDeviceVisibility(Account me, JsonObject c) {
        Bound b = access(me, c.has("duid") ? c.get("duid").getAsString() : "");
        if (b == null) {
            return new Reply(DEV_NOT_EXIST, null);
        }
        for (JsonElement e : array(c, "subdevlist")) {
            JsonObject sub = e.getAsJsonObject();
            b.visible.put(sub.get("code").getAsString(), sub.get("visible").getAsInt());
        }
        return new Reply(OK, null);
    }

    // ---- helpers ----

    /** The device if it is the account's own or shared with it and accepted. */
    private Bound access(Account me, String uid) {
        Bound b = bound.get(uid);
        Share share = shareTo(uid, me.id);
        return b != null && (b.ownerId.equals(me.id) || share != null && share.status == 1) ? b : null;
    }

    /**
     * Tells every session of the account a device's new data, as a get-device-token message
     * without a seq; cancelled: the share ended (empty dynamic password).
     */
    private void pushToken(Bound b, String accountId, boolean cancelled) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><envelope><header><command>get-device-token</command>"
                + "<result>0</result></header><content>" + tokenContent(b, false, cancelled) + "</content></envelope>";
        for (Session s : sessions.values()) {
            if (accountId.equals(s.accountId)) {
                s.queue.add(xml);
            }
        }
    }

    /**
     * @param owner the device's owner asks (else a recipient of a share)
     */
    private static Xml tokenContent(Bound b, boolean owner, boolean cancelled) {
        return new Xml().el("deviceid", b.dev.uid)
                .el("dataEncodeKey", dataKey(b))
                .el("pwdExpired", utc(24L * 3600 * 1000))
                .el("transparentBasedata", b.ability)
                .el("isDefaultOutAuthcode", 0)
                .el("defaultOutAuthCode", "")
                .el("powers", owner ? "9999" : "1110")
                .el("weekdays", "")
                .el("periods", "")
                .el("authCode", owner && !b.dev.isHs() ? b.dev.authCode : "")
                .el("isHsDevice", b.dev.isHs() ? 1 : 0)
                .el("dynamicPwd", cancelled ? "" : dynamicPwd(b));
    }

    private static Xml bindContent(Xml x, Bound b) {
        return x.el("dynamicPwd", dynamicPwd(b))
                .el("pwdExpired", utc(24L * 3600 * 1000))
                .el("dataEncodeKey", dataKey(b))
                .el("isDefaultOutAuthcode", 0)
                .el("defaultOutAuthCode", "")
                .el("transparentBasedata", b.ability)
                .el("authCode", b.dev.authCode)
                .el("type", b.dev.type)
                .el("model", b.dev.model)
                .el("channelNum", b.channels);
    }

    /**
     * QV devices: derived from the device id and auth code; HS devices: their login as JSON.
     */
    private static String dynamicPwd(Bound b) {
        if (b.dev.isHs()) {
            JsonObject login = new JsonObject();
            login.addProperty("user", b.hsUser);
            login.addProperty("pwd", b.hsPwd);
            return login.toString();
        }
        return sha256("dyn:" + b.dev.uid + ":" + b.dev.authCode).substring(0, 16);
    }

    private static String dataKey(Bound b) {
        return sha256("key:" + b.dev.uid).substring(0, 16);
    }

    private List<Share> sharesOf(String uid) {
        List<Share> list = new ArrayList<>();
        for (Share share : shares) {
            if (share.uid.equals(uid)) {
                list.add(share);
            }
        }
        return list;
    }

    private Share shareTo(String uid, String toId) {
        for (Share share : shares) {
            if (share.uid.equals(uid) && share.toId.equals(toId)) {
                return share;
            }
        }
        return null;
    }

    private Account addAccount(String name, String pwd) {
        Account a = new Account(String.valueOf(nextId++), name.toLowerCase(Locale.ROOT), pwd);
        accounts.put(a.id, a);
        return a;
    }

    /** By account name or email, case ignored. */
    private Account find(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equalsIgnoreCase(name) || !a.email.isEmpty() && a.email.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    private void mail(String to, String subject, String text, String code) {
        mails.add(new Mail(to, subject, text, code));
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static boolean isEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isPwd(String pwd) {
        return pwd.matches("[0-9a-fA-F]{64}");
    }

    static String utc(long fromNowMs) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + fromNowMs));
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int toInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent != null) {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element && nodes.item(i).getNodeName().equals(name)) {
                    list.add((Element) nodes.item(i));
                }
            }
        }
        return list;
    }

    /** The text of a child element, "" when absent. */
    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    /** XML elements written in order, text escaped. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder();

        Xml el(String name, Object value) {
            sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                    .append("</").append(name).append('>');
            return this;
        }

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }

        static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
