package standin;

// Stand-in for the alarm (push-record) server: XML over HTTP on the cloud stand-in, session by cookie,
// alarm records per device raised as a device would (POST /standin/alarm/raise), pushes handed to PushStandIn.

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public final class AlarmStandIn {
    static final String COOKIE = "ALARMSESSION";
    static final int OK = 0;
    static final int ERR_ACCOUNT = 1001;
    static final int ERR_PARAM = 1004;
    static final int ERR_SESSION = 1012;
    static final int ERR_PERMISSION = 1020;
    static final int ERR_DEVICE = 1021;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DEFAULT_SPAN = 3L * 24 * 3600 * 1000;

    private static volatile AlarmStandIn current;

    private final CloudStandIn cloud;
    private final List<Record> records = new ArrayList<>();
    private final Map<String, Client> sessions = new HashMap<>();
    private final Map<String, Client> clients = new HashMap<>();
    /**
     * Push setting per "account|uid|channel"; channel -1 is the whole device.
     */
    private final Map<String, Setting> settings = new HashMap<>();
    private long lastId;

    private static final class Record {
        long id;
        String alarmId;
        String uid;
        int ch;
        String chName;
        int event;
        String time;
        String info;
        int msgState;
    }

    private static final class Client {
        String clientId;
        String accountId;
        int pushType;
        String token;
    }

    private static final class Setting {
        int ifPush = 1;
        Long detail;
        int ifShare;
    }

    private AlarmStandIn(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    public static void attach(CloudStandIn cloud) {
        AlarmStandIn alarm = new AlarmStandIn(cloud);
        current = alarm;
        cloud.getServer().createContext("/alarm/", alarm::handleApi);
        cloud.getServer().createContext("/standin/alarm/", alarm::handleDevice);
    }

    /**
     * Queues a push (e.g. a share request) to every client logged in with the account.
     */
    public static void pushToAccount(String accountId, Map<String, String> data) {
        AlarmStandIn alarm = current;
        if (alarm == null) {
            return;
        }
        synchronized (alarm) {
            for (Client client : alarm.clients.values()) {
                if (client.accountId.equals(accountId) && client.token != null && !client.token.isEmpty()) {
                    PushStandIn.send(client.token, data);
                }
            }
        }
    }

    // ---- the device side: POST /standin/alarm/raise?uid=&ch=&type=[&info=][&time=] ----

    private void handleDevice(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (!ex.getRequestURI().getPath().endsWith("/raise")) {
            send(ex, 404, "text/plain", "unknown");
            return;
        }
        String uid = q.get("uid");
        if (uid == null || DeviceData.find(uid) == null) {
            send(ex, 404, "text/plain", "unknown device");
            return;
        }
        long id;
        try {
            id = raise(uid, toInt(q.get("ch"), 0), toInt(q.get("type"), 2), q.get("info"), q.get("time"), null);
        } catch (NumberFormatException e) {
            send(ex, 400, "text/plain", "bad parameter");
            return;
        }
        send(ex, 200, "text/plain", String.valueOf(id));
    }

    private synchronized long raise(String uid, int ch, int event, String info, String time, String alarmId) {
        DeviceData.Dev dev = DeviceData.find(uid);
        Record r = new Record();
        r.id = ++lastId;
        r.alarmId = alarmId != null ? alarmId : String.valueOf(r.id);
        r.uid = dev.uid;
        r.ch = ch;
        r.chName = String.format(Locale.US, "%s:CH%02d", dev.name, ch + 1);
        r.event = event;
        r.time = time == null || time.isEmpty() ? new SimpleDateFormat(TIME, Locale.US).format(new Date()) : time;
        r.info = info == null ? "" : info;
        records.add(r);
        for (Client client : clients.values()) {
            List<String> own = cloud.devicesOf(client.accountId);
            if (own == null || !own.contains(r.uid) || client.token == null || client.token.isEmpty()
                    || !pushWanted(client.accountId, r)) {
                continue;
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("type", "alarm");
            data.put("alarmId", String.valueOf(r.id));
            data.put("cid", r.uid);
            data.put("channel", String.valueOf(r.ch));
            data.put("cameraName", r.chName);
            data.put("notReadCount", String.valueOf(unread(own)));
            data.put("alarmEvent", String.valueOf(r.event));
            data.put("alarmTime", r.time);
            data.put("source", "");
            data.put("sourceName", "");
            data.put("alarmInfo", r.info);
            data.put("state", "0");
            data.put("title", dev.name);
            data.put("body", r.chName + " " + r.time);
            PushStandIn.send(client.token, data);
        }
        return r.id;
    }

    /**
     * Alarm channels count from 0, the push settings from 1 (the app's channel numbers); a channel
     * without its own setting follows the device's.
     */
    private boolean pushWanted(String accountId, Record r) {
        Setting s = settings.get(key(accountId, r.uid, r.ch + 1));
        if (s == null) {
            s = settings.get(key(accountId, r.uid, -1));
        }
        if (s == null) {
            return true;
        }
        if (s.ifPush == 0) {
            return false;
        }
        return s.detail == null || (r.event >= 0 && r.event < 63 && (s.detail & (1L << r.event)) != 0);
    }

    private int unread(List<String> own) {
        int n = 0;
        for (Record r : records) {
            if (own.contains(r.uid) && r.msgState == 0) {
                n++;
            }
        }
        return n;
    }

    // ---- the client side: POST /alarm/<command> ----

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Element content;
        try {
            content = parse(ex.getRequestBody());
        } catch (Exception e) {
            send(ex, 400, "text/plain", "bad xml");
            return;
        }
        StringBuilder out = new StringBuilder();
        int result;
        synchronized (this) {
            try {
                result = dispatch(ex, path, content, out);
            } catch (NumberFormatException e) {
                out.setLength(0);
                result = ERR_PARAM;
            }
        }
        if (result < 0) {
            send(ex, 404, "text/plain", "unknown command");
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header><result>" + result + "</result></header>"
                        + (out.length() > 0 ? "<content>" + out + "</content>" : "") + "</response>");
    }

    private int dispatch(HttpExchange ex, String path, Element content, StringBuilder out) {
        int result;
        switch (path) {
            case "/alarm/login":
                result = login(ex, content, out);
                break;
            case "/alarm/logout":
                result = logout(ex, content);
                break;
            case "/alarm/test":
                DeviceData.Dev dev = DeviceData.find(text(content, "uid"));
                if (dev == null) {
                    result = ERR_DEVICE;
                } else {
                    raise(dev.uid, 0, toInt(text(content, "alarmtype"), 2), "", text(content, "time"),
                            text(content, "alarmid"));
                    result = OK;
                }
                break;
            default:
                Client client = sessions.get(cookie(ex));
                if (client == null) {
                    result = ERR_SESSION;
                } else {
                    result = command(path, client, content, out);
                }
                break;
        }
        return result;
    }

    private int login(HttpExchange ex, Element c, StringBuilder out) {
        String clientId = text(c, "clientid");
        String accountId = text(c, "accountid");
        if (clientId.isEmpty() || cloud.devicesOf(accountId) == null) {
            return ERR_ACCOUNT;
        }
        Client client = new Client();
        client.clientId = clientId;
        client.accountId = accountId;
        client.pushType = toInt(text(c, "pushtype"), 0);
        client.token = text(c, "token");
        dropClient(clientId);
        clients.put(clientId, client);
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, client);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        // the HS alarm service (facade's HsCloudStandIn) is on this same server
        out.append("<hs><record>1</record><serviceip>127.0.0.1</serviceip><custom></custom><type>1</type><serviceport>")
                .append(cloud.getPort()).append("</serviceport></hs>");
        return OK;
    }

    private int logout(HttpExchange ex, Element c) {
        Client client = clients.get(text(c, "clientid"));
        if (client != null && client.accountId.equals(text(c, "accountid"))) {
            dropClient(client.clientId);
        }
        sessions.remove(cookie(ex));
        return OK;
    }

    private void dropClient(String clientId) {
        Client old = clients.remove(clientId);
        if (old != null) {
            sessions.values().removeIf(s -> s == old);
        }
    }

    private int command(String path, Client client, Element c, StringBuilder out) {
        List<String> own = cloud.devicesOf(client.accountId);
        if (own == null) {
            return ERR_ACCOUNT;
        }
        switch (path) {
            case "/alarm/settings/query":
            case "/alarm/settings/set": {
                String uid = text(c, "devid");
                if (!own.contains(uid)) {
                    return ERR_PERMISSION;
                }
                String k = key(client.accountId, uid, text(c, "chno").isEmpty() ? -1 : toInt(text(c, "chno"), -1));
                Setting s = settings.get(k);
                if (path.endsWith("/set")) {
                    if (s == null) {
                        s = new Setting();
                        settings.put(k, s);
                    }
                    s.ifPush = toInt(text(c, "enable"), 0) != 0 ? 1 : 0;
                    s.ifShare = toInt(text(c, "ifshare"), 0);
                    if (!text(c, "detail").isEmpty()) {
                        s.detail = Long.parseLong(text(c, "detail"));
                    }
                } else if (s == null) {
                    s = new Setting();
                }
                out.append("<ifpush>").append(s.ifPush).append("</ifpush>");
                if (s.detail != null && (path.endsWith("/set") || toInt(text(c, "detail"), 0) == 1)) {
                    out.append("<detail>").append(s.detail).append("</detail>");
                }
                return OK;
            }
            case "/alarm/list/query":
                return query(own, c, out);
            case "/alarm/list/delete": {
                List<String> ids = texts(c, "id");
                String uid = text(c, "devid");
                String event = text(c, "event");
                String day = text(c, "day");
                records.removeIf(r -> own.contains(r.uid) && (ids.isEmpty()
                        ? (uid.isEmpty() || uid.equals(r.uid)) && (event.isEmpty() || event.equals(String.valueOf(r.event)))
                        && (day.isEmpty() || r.time.startsWith(day))
                        : ids.contains(String.valueOf(r.id))));
                return OK;
            }
            case "/alarm/list/read": {
                List<String> ids = texts(c, "id");
                for (Record r : records) {
                    if (own.contains(r.uid) && ids.contains(String.valueOf(r.id))) {
                        r.msgState = 1;
                    }
                }
                return OK;
            }
            case "/alarm/record/state": {
                int state = toInt(text(c, "state"), -1);
                if (state != 1 && state != 4) {
                    return ERR_PARAM;
                }
                List<String> ids = texts(c, "id");
                for (Record r : records) {
                    if (own.contains(r.uid) && ids.contains(String.valueOf(r.id))) {
                        r.msgState = state == 1 ? 0 : state;
                    }
                }
                return OK;
            }
            default:
                return -1;
        }
    }

    /**
     * Newest first. maxid "" or "0" starts a listing at the newest record; later pages send the
     * maxid they got back, so alarms raised meanwhile do not shift the pages.
     */
    private int query(List<String> own, Element c, StringBuilder out) {
        List<String> devIds = texts(c, "devid");
        Set<String> events = new HashSet<>(texts(c, "event"));
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.US);
        long now = System.currentTimeMillis();
        long start;
        long end;
        try {
            String s = text(c, "starttime");
            String e = text(c, "endtime");
            end = e.isEmpty() ? now : format.parse(e).getTime();
            start = s.isEmpty() ? end - DEFAULT_SPAN : format.parse(s).getTime();
        } catch (Exception e) {
            return ERR_PARAM;
        }
        String maxId = text(c, "maxid");
        long cursor = maxId.isEmpty() || "0".equals(maxId) ? lastId : Long.parseLong(maxId);
        int pageNo = Math.max(0, toInt(text(c, "pageno"), 0));
        int pageCnt = toInt(text(c, "pagecnt"), 0);
        pageCnt = pageCnt <= 0 ? 500 : Math.min(pageCnt, 5000);
        List<Record> match = new ArrayList<>();
        int unread = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            long t;
            try {
                t = format.parse(r.time).getTime();
            } catch (Exception e) {
                continue;
            }
            if (r.id > cursor || !own.contains(r.uid) || (!devIds.isEmpty() && !devIds.contains(r.uid))
                    || (!events.isEmpty() && !events.contains(String.valueOf(r.event))) || t < start || t > end) {
                continue;
            }
            match.add(r);
            if (r.msgState == 0) {
                unread++;
            }
        }
        out.append("<maxid>").append(cursor).append("</maxid><unreadcnt>").append(unread)
                .append("</unreadcnt><totalcnt>").append(match.size()).append("</totalcnt><record>");
        for (int i = pageNo * pageCnt; i < match.size() && i < (pageNo + 1) * pageCnt; i++) {
            Record r = match.get(i);
            out.append("<item><id>").append(r.id).append("</id><alarmid>").append(esc(r.alarmId))
                    .append("</alarmid><devid>").append(esc(r.uid)).append("</devid><chno>").append(r.ch)
                    .append("</chno><chname>").append(esc(r.chName)).append("</chname><event>").append(r.event)
                    .append("</event><time>").append(r.time).append("</time><alarmstate>1</alarmstate><alarminfo>")
                    .append(esc(r.info)).append("</alarminfo><msgstate>").append(r.msgState)
                    .append("</msgstate><msgsavetype>0</msgsavetype><source></source><sourcename></sourcename></item>");
        }
        out.append("</record>");
        return OK;
    }

    // ---- helpers ----

    private static String key(String accountId, String uid, int ch) {
        return accountId + "|" + uid + "|" + ch;
    }

    private static Element parse(InputStream in) throws Exception {
        byte[] body = readAll(in);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList list = doc.getElementsByTagName("content");
        return list.getLength() > 0 ? (Element) list.item(0) : doc.getDocumentElement();
    }

    /**
     * Text of the first element with the tag below parent, "" when absent.
     */
    static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
    }

    static List<String> texts(Element parent, String tag) {
        List<String> values = new ArrayList<>();
        NodeList list = parent.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            String v = list.item(i).getTextContent().trim();
            if (!v.isEmpty()) {
                values.add(v);
            }
        }
        return values;
    }

    static int toInt(String value, int def) {
        if (value == null || value.isEmpty()) {
            return def;
        }
        return Integer.parseInt(value.trim());
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String p = part.trim();
                    if (p.startsWith(COOKIE + "=")) {
                        return p.substring(COOKIE.length() + 1);
                    }
                }
            }
        }
        return "";
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
