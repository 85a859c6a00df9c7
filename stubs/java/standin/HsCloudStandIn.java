package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the HS vendor's cloud as QvCompatHsManager calls it (JSON POSTs under /hs/ on the
 * CloudStandIn server): HS account login and its device list for import (accounts in
 * /standin/hs_accounts.txt, devices from DeviceData), and the HS alarm service (records per
 * device, raised through /hs/alarm/raise as a device would).
 */
public final class HsCloudStandIn implements HttpHandler {
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private int nextAlarmId = 1;

    private static final class Account {
        String user;
        String pwd;
        List<String> entries = new ArrayList<>();
    }

    private static final class Alarm {
        String id;
        String devId;
        int channel;
        String chName;
        int event;
        String time;
        int state;
        String info;
    }

    private HsCloudStandIn() {
        loadAccounts();
    }

    public static void attach(CloudStandIn cloud) {
        cloud.getServer().createContext("/hs/", new HsCloudStandIn());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject req = readBody(exchange.getRequestBody());
            synchronized (this) {
                reply = dispatch(path.substring("/hs/".length()), req);
            }
        } catch (RuntimeException e) {
            reply = result(-1);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(String command, JsonObject req) {
        switch (command) {
            case "login":
                return login(req);
            case "devices":
                return devices(req);
            case "alarm/list":
                return alarmList(req);
            case "alarm/delete":
                return alarmDelete(req);
            case "alarm/raise":
                return alarmRaise(req);
            default:
                return result(-1);
        }
    }

    private JsonObject login(JsonObject req) {
        Account account = accounts.get(str(req, "user"));
        if (account == null) {
            return result(100100002);
        }
        if (!account.pwd.equals(str(req, "pwd"))) {
            return result(100100003);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject reply = result(0);
        reply.addProperty("token", token);
        return reply;
    }

    private JsonObject devices(JsonObject req) {
        Account account = tokens.get(str(req, "token"));
        if (account == null) {
            return result(100100001);
        }
        JsonArray list = new JsonArray();
        for (String entry : account.entries) {
            JsonObject d = new JsonObject();
            if (entry.startsWith("ip=")) {
                String[] ipName = entry.substring(3).split("/", 2);
                d.addProperty("uid", "");
                d.addProperty("name", ipName.length > 1 ? ipName[1] : ipName[0]);
                d.addProperty("user", "admin");
                d.addProperty("pwd", "");
                d.addProperty("channels", 1);
                d.addProperty("ip", ipName[0]);
                d.addProperty("lan", true);
            } else {
                DeviceData.Dev dev = DeviceData.find(entry);
                if (dev == null) {
                    continue;
                }
                d.addProperty("uid", dev.uid);
                d.addProperty("name", dev.name);
                d.addProperty("user", dev.hsUser);
                d.addProperty("pwd", dev.hsPwd);
                d.addProperty("channels", dev.channels);
                d.addProperty("ip", "");
                d.addProperty("lan", false);
            }
            list.add(d);
        }
        JsonObject reply = result(0);
        reply.add("devices", list);
        return reply;
    }

    private JsonObject alarmList(JsonObject req) {
        Set<String> devices = strings(req, "devices");
        int channel = req.has("channel") ? req.get("channel").getAsInt() : 0;
        Set<String> types = strings(req, "types");
        String begin = str(req, "begin");
        String end = str(req, "end");
        int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
        int pageNum = Math.max(1, req.has("pageNum") ? req.get("pageNum").getAsInt() : 20);
        List<Alarm> found = new ArrayList<>();
        int unread = 0;
        for (int i = alarms.size() - 1; i >= 0; i--) {
            Alarm a = alarms.get(i);
            if (!devices.contains(a.devId)
                    || (channel > 0 && a.channel != channel)
                    || (req.has("types") && !types.contains(String.valueOf(a.event)))
                    || (!begin.isEmpty() && a.time.compareTo(begin) < 0)
                    || (!end.isEmpty() && a.time.compareTo(end) > 0)) {
                continue;
            }
            found.add(a);
            if (a.state == 0) {
                unread++;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageNum; i < found.size() && i < page * pageNum; i++) {
            list.add(gson.toJsonTree(found.get(i)));
        }
        JsonObject reply = result(0);
        reply.addProperty("total", found.size());
        reply.addProperty("unread", unread);
        reply.add("alarms", list);
        return reply;
    }

    private JsonObject alarmDelete(JsonObject req) {
        Set<String> devices = strings(req, "devices");
        Set<String> ids = strings(req, "ids");
        boolean all = ids.isEmpty();
        for (Iterator<Alarm> it = alarms.iterator(); it.hasNext(); ) {
            Alarm a = it.next();
            if (devices.contains(a.devId) && (all || ids.contains(a.id))) {
                it.remove();
            }
        }
        return result(0);
    }

    private JsonObject alarmRaise(JsonObject req) {
        DeviceData.Dev dev = DeviceData.find(str(req, "devId"));
        if (dev == null || !dev.isHs()) {
            return result(100152004);
        }
        Alarm a = new Alarm();
        a.id = String.valueOf(nextAlarmId++);
        a.devId = dev.uid;
        a.channel = req.has("channel") ? req.get("channel").getAsInt() : 1;
        a.chName = dev.name + ":" + a.channel;
        a.event = req.has("event") ? req.get("event").getAsInt() : 2;
        a.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        a.info = str(req, "info");
        alarms.add(a);
        JsonObject reply = result(0);
        reply.addProperty("id", a.id);
        return reply;
    }

    private static JsonObject result(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Set<String> strings(JsonObject o, String key) {
        Set<String> set = new HashSet<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                set.add(item.getAsString());
            }
        }
        return set;
    }

    private JsonObject readBody(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
        }
        JsonObject o = sb.length() == 0 ? null : gson.fromJson(sb.toString(), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private void loadAccounts() {
        try (InputStream in = HsCloudStandIn.class.getResourceAsStream("/standin/hs_accounts.txt");
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                Account account = new Account();
                account.user = f[0].trim();
                account.pwd = f[1].trim();
                for (String entry : f[2].split(",")) {
                    if (!entry.trim().isEmpty()) {
                        account.entries.add(entry.trim());
                    }
                }
                accounts.put(account.user, account);
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stand-in HS accounts missing", e);
        }
    }
}
