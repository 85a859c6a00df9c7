/*
 * Runs one loopback HTTP server per device listed by DeviceData. Each server is made on first use
 * by portFor and kept in a static map keyed by uid. In handle, /api/ requests are parsed as a JSON
 * envelope whose "body" object goes to json, the two file paths return picture or recording bytes,
 * and other /cgi-bin/ paths are parsed as XML and passed to cgi. Each reply carries an error or
 * result code; unknown commands get 404 and anything that throws gets 400. The per-device state
 * (event enables, alarm outputs, faces and pictures, capture ids, PIR settings, QR codes, rooms
 * with lights and switches, modes) is read and changed inside synchronized(this), so requests from
 * the server's thread pool reach it one at a time. Search results, captures and pictures are
 * computed from times and hashes rather than stored, so names from media/search are later served
 * by media/file and capture picids by face/picture.
 */
package standin;

// Stand-in for the cameras' and NVRs' own HTTP interface (XML CGI under /cgi-bin/ for DeviceApi and
// HsDeviceApi, JSON commands under /api/ for DeviceJsonApi): one loopback server per device of
// DeviceData, answering from the state it keeps for that device.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

public final class DeviceStandIn {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FILE_TIME = "yyyyMMddHHmmss";
    /**
     * Alarm events the device detects (device codes): motion, video loss, shelter, line crossing,
     * area intrusion, region entrance, region exiting, fast moving.
     */
    private static final int[] EVENTS = {0, 1, 2, 3, 4, 5, 6, 7};
    private static final int RECORD_SPAN = 30 * 60 * 1000;
    private static final int PICTURE_SPAN = 10 * 60 * 1000;
    private static final int CAPTURE_SPAN = 15 * 60 * 1000;
    private static final int CAPTURE_PIC_BASE = 1000000;
    private static final int ERR_PARAM = 4;
    private static final int ERR_PASSWORD = 2;
    private static final Map<String, DeviceStandIn> devices = new HashMap<>();

    private final DeviceData.Dev dev;
    private final HttpServer server;
    private final long bornAt = System.currentTimeMillis();

    private final Map<Integer, boolean[]> eventEnable = new HashMap<>();
    private final int[] alarmOutType;
    private final String[] faceDatabases = {"Face database 1", "Face database 2"};
    private final List<Face> faces = new ArrayList<>();
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    private final Map<String, Integer> captureIds = new HashMap<>();
    private int nextPicId = 1;
    private JsonObject pir = new JsonObject();
    private final List<JsonObject> qrCodes = new ArrayList<>();
    private final int elevators = 2;
    private int lastElevator;
    private int lightMode;
    private int infraredMode;
    private final List<JsonObject> rooms = new ArrayList<>();
    private int armMode;

    private static final class Face {
        int db;
        int picId;
        String name;
        int gender;
        String birthday;
        String province;
        String city;
        int certType;
        String licenseNo;
        String contact;
    }

    private DeviceStandIn(DeviceData.Dev dev) throws IOException {
        this.dev = dev;
        for (int ch = 1; ch <= channels(); ch++) {
            boolean[] enable = new boolean[20];
            enable[0] = true;
            enable[1] = true;
            eventEnable.put(ch, enable);
        }
        alarmOutType = new int[dev.type.toUpperCase(Locale.US).contains("NVR") ? 2 : 1];
        Face face = new Face();
        face.picId = nextPicId++;
        face.name = "Face 1";
        face.birthday = "1990-01-01";
        faces.add(face);
        pictures.put(face.picId, png(face.picId));
        pir.addProperty("enabled", 1);
        pir.addProperty("sensitivity", 3);
        pir.addProperty("linkRecord", 1);
        JsonArray schedule = new JsonArray();
        for (String week : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            JsonObject time = new JsonObject();
            time.addProperty("enabled", 1);
            time.addProperty("start", "00:00");
            time.addProperty("end", "23:59");
            JsonArray times = new JsonArray();
            times.add(time);
            JsonObject day = new JsonObject();
            day.addProperty("week", week);
            day.add("time", times);
            schedule.add(day);
        }
        pir.add("schedule", schedule);
        rooms.add(room(1, "Living room", 2, 1));
        rooms.add(room(2, "Bedroom", 1, 1));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "device-" + dev.uid);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The loopback port that reaches the device's HTTP interface (started on first use); -1 for a
     * device that does not exist.
     */
    public static synchronized int portFor(String uid) {
        DeviceData.Dev dev = uid == null ? null : DeviceData.find(uid);
        if (dev == null) {
            return -1;
        }
        DeviceStandIn device = devices.get(dev.uid);
        if (device == null) {
            try {
                device = new DeviceStandIn(dev);
            } catch (IOException e) {
                return -1;
            }
            devices.put(dev.uid, device);
        }
        return device.server.getAddress().getPort();
    }

    private int channels() {
        return Math.max(1, dev.channels);
    }

    private JsonObject room(int number, String name, int lights, int switches) {
        JsonObject room = new JsonObject();
        room.addProperty("number", number);
        room.addProperty("name", name);
        JsonArray lightList = new JsonArray();
        for (int i = 1; i <= lights; i++) {
            JsonObject light = new JsonObject();
            light.addProperty("number", i);
            light.addProperty("name", "Light " + i);
            light.addProperty("status", 0);
            light.addProperty("brightness", 100);
            lightList.add(light);
        }
        room.add("lights", lightList);
        JsonArray switchList = new JsonArray();
        for (int i = 1; i <= switches; i++) {
            switchList.add(newSwitch(i));
        }
        room.add("switchs", switchList);
        return room;
    }

    private static JsonObject newSwitch(int number) {
        JsonObject sw = new JsonObject();
        sw.addProperty("number", number);
        sw.addProperty("name", "Switch " + number);
        sw.addProperty("online", 1);
        sw.addProperty("switchchntotal", 2);
        JsonArray chns = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject chn = new JsonObject();
            chn.addProperty("name", "Channel " + i);
            chn.addProperty("number", i);
            chn.addProperty("state", 0);
            chns.add(chn);
        }
        sw.add("switchchn", chns);
        return sw;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = AlarmStandIn.query(ex.getRequestURI().getRawQuery());
        byte[] body = AlarmStandIn.readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/api/")) {
                JsonObject req = body.length == 0 ? new JsonObject() : JsonParser.parseString(
                        new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject params = req.has("body") && req.get("body").isJsonObject()
                        ? req.getAsJsonObject("body") : new JsonObject();
                JsonObject content = new JsonObject();
                int error;
                synchronized (this) {
                    error = json(path.substring(5), params, content, ex);
                }
                if (error < 0) {
                    AlarmStandIn.send(ex, 404, "text/plain", "unknown");
                    return;
                }
                JsonObject bodyOut = new JsonObject();
                bodyOut.addProperty("error", error);
                bodyOut.add("content", content);
                JsonObject resp = new JsonObject();
                resp.add("body", bodyOut);
                AlarmStandIn.send(ex, 200, "application/json", resp.toString());
            } else if (path.equals("/cgi-bin/face/picture") || path.equals("/cgi-bin/media/file")) {
                byte[] data;
                synchronized (this) {
                    data = path.endsWith("picture") ? facePicture(AlarmStandIn.toInt(q.get("id"), -1))
                            : mediaFile(q.get("name"));
                }
                if (data == null) {
                    AlarmStandIn.send(ex, 404, "text/plain", "no such file");
                } else {
                    AlarmStandIn.send(ex, 200, q.get("name") != null && q.get("name").endsWith(".h264")
                            ? "application/octet-stream" : "image/png", data);
                }
            } else if (path.startsWith("/cgi-bin/")) {
                Element req = body.length == 0 ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
                StringBuilder out = new StringBuilder();
                int result;
                synchronized (this) {
                    result = cgi(path.substring(9), ex.getRequestMethod(), q, req, out);
                }
                if (result < 0) {
                    AlarmStandIn.send(ex, 404, "text/plain", "unknown");
                    return;
                }
                AlarmStandIn.send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<response><result>" + result + "</result>" + out + "</response>");
            } else {
                AlarmStandIn.send(ex, 404, "text/plain", "unknown");
            }
        } catch (Exception e) {
            AlarmStandIn.send(ex, 400, "text/plain", "bad request: " + e);
        }
    }

    // ---- XML CGI ----

    private int cgi(String path, String method, Map<String, String> q, Element req, StringBuilder out)
            throws Exception {
        boolean post = "POST".equals(method);
        switch (path) {
            case "alarm/event": {
                boolean[] enable = eventEnable.get(AlarmStandIn.toInt(q.get("ch"), -1));
                if (enable == null) {
                    return ERR_PARAM;
                }
                if (post) {
                    for (Element e : elements(req, "event")) {
                        int type = AlarmStandIn.toInt(e.getAttribute("type"), -1);
                        if (supported(type)) {
                            enable[type] = AlarmStandIn.toInt(e.getAttribute("enable"), 0) != 0;
                        }
                    }
                    return 0;
                }
                for (int type : EVENTS) {
                    out.append("<event type=\"").append(type).append("\" enable=\"").append(enable[type] ? 1 : 0)
                            .append("\"/>");
                }
                return 0;
            }
            case "alarm/out": {
                if (post) {
                    int index = AlarmStandIn.toInt(AlarmStandIn.text(req, "index"), -1);
                    int type = AlarmStandIn.toInt(AlarmStandIn.text(req, "type"), -1);
                    if (index < 0 || index >= alarmOutType.length || type < 0 || type > 2) {
                        return ERR_PARAM;
                    }
                    alarmOutType[index] = type;
                    return 0;
                }
                for (int i = 0; i < alarmOutType.length; i++) {
                    out.append("<out index=\"").append(i).append("\" name=\"Alarm out ").append(i + 1)
                            .append("\" type=\"").append(alarmOutType[i]).append("\"/>");
                }
                return 0;
            }
            case "face/db":
                for (int i = 0; i < faceDatabases.length; i++) {
                    int count = 0;
                    for (Face f : faces) {
                        count += f.db == i ? 1 : 0;
                    }
                    out.append("<database index=\"").append(i).append("\" name=\"")
                            .append(AlarmStandIn.esc(faceDatabases[i])).append("\" count=\"").append(count).append("\"/>");
                }
                return 0;
            case "face/list": {
                int db = AlarmStandIn.toInt(q.get("db"), -1);
                String name = q.get("name") == null ? "" : q.get("name").toLowerCase(Locale.US);
                int start = Math.max(0, AlarmStandIn.toInt(q.get("start"), 0));
                int count = AlarmStandIn.toInt(q.get("count"), 20);
                if (db < 0 || db >= faceDatabases.length) {
                    return ERR_PARAM;
                }
                List<Face> match = new ArrayList<>();
                for (Face f : faces) {
                    if (f.db == db && (name.isEmpty() || f.name.toLowerCase(Locale.US).contains(name))) {
                        match.add(f);
                    }
                }
                out.append("<total>").append(match.size()).append("</total>");
                for (int i = start; i < match.size() && i < start + count; i++) {
                    appendFace(out, match.get(i));
                }
                return 0;
            }
            case "face/add":
            case "face/modify": {
                int db = AlarmStandIn.toInt(q.get("db"), -1);
                if (!post || req == null || db < 0 || db >= faceDatabases.length
                        || AlarmStandIn.text(req, "name").isEmpty()) {
                    return ERR_PARAM;
                }
                Face face = null;
                if (path.endsWith("add")) {
                    String picture = AlarmStandIn.text(req, "picture");
                    if (picture.isEmpty()) {
                        return ERR_PARAM;
                    }
                    face = new Face();
                    face.db = db;
                    face.picId = nextPicId++;
                    pictures.put(face.picId, Base64.getMimeDecoder().decode(picture));
                    faces.add(face);
                } else {
                    int picId = AlarmStandIn.toInt(AlarmStandIn.text(req, "picid"), -1);
                    for (Face f : faces) {
                        if (f.db == db && f.picId == picId) {
                            face = f;
                        }
                    }
                    if (face == null) {
                        return ERR_PARAM;
                    }
                }
                face.name = AlarmStandIn.text(req, "name");
                face.gender = AlarmStandIn.toInt(AlarmStandIn.text(req, "gender"), 0);
                face.birthday = AlarmStandIn.text(req, "birthday");
                face.province = AlarmStandIn.text(req, "province");
                face.city = AlarmStandIn.text(req, "city");
                face.certType = AlarmStandIn.toInt(AlarmStandIn.text(req, "certtype"), 0);
                face.licenseNo = AlarmStandIn.text(req, "licenseno");
                face.contact = AlarmStandIn.text(req, "contact");
                return 0;
            }
            case "face/capture":
                return req == null ? ERR_PARAM : captures(req, out);
            case "media/search":
                return search(q, out);
            case "hs/info": {
                if (!dev.hsUser.isEmpty() && (!dev.hsUser.equals(q.get("user")) || !dev.hsPwd.equals(q.get("pwd")))) {
                    return 1;
                }
                out.append("<channelnum>").append(channels()).append("</channelnum><cgitype>1</cgitype><ability>")
                        .append(AlarmStandIn.esc(dev.ability)).append("</ability>");
                for (int ch = 1; ch <= channels(); ch++) {
                    out.append("<channel num=\"").append(ch).append("\" name=\"CH").append(ch)
                            .append("\" type=\"").append(dev.channels > 1 ? 1 : 0).append("\"/>");
                }
                return 0;
            }
            default:
                return -1;
        }
    }

    private static boolean supported(int type) {
        for (int e : EVENTS) {
            if (e == type) {
                return true;
            }
        }
        return false;
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        if (parent != null) {
            org.w3c.dom.NodeList nodes = parent.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private static void appendFace(StringBuilder out, Face f) {
        out.append("<face><picid>").append(f.picId).append("</picid><name>").append(AlarmStandIn.esc(f.name))
                .append("</name><gender>").append(f.gender).append("</gender><birthday>").append(AlarmStandIn.esc(f.birthday))
                .append("</birthday><province>").append(AlarmStandIn.esc(f.province)).append("</province><city>")
                .append(AlarmStandIn.esc(f.city)).append("</city><certtype>").append(f.certType).append("</certtype><licenseno>")
                .append(AlarmStandIn.esc(f.licenseNo)).append("</licenseno><contact>").append(AlarmStandIn.esc(f.contact))
                .append("</contact></face>");
    }

    /**
     * The device keeps a face capture every 15 minutes on each channel; how alike one is to the
     * samples follows from the samples and the capture.
     */
    private int captures(Element req, StringBuilder out) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.US);
        long begin = format.parse(AlarmStandIn.text(req, "begin")).getTime();
        long end = Math.min(format.parse(AlarmStandIn.text(req, "end")).getTime(), System.currentTimeMillis());
        int similarity = AlarmStandIn.toInt(AlarmStandIn.text(req, "similarity"), -1);
        int maxCount = AlarmStandIn.toInt(AlarmStandIn.text(req, "maxcount"), -1);
        similarity = similarity < 0 ? 60 : similarity;
        maxCount = maxCount < 0 ? 100 : maxCount;
        List<String> samples = AlarmStandIn.texts(req, "picture");
        if (samples.isEmpty() || end < begin) {
            return ERR_PARAM;
        }
        List<Integer> chs = new ArrayList<>();
        for (String ch : AlarmStandIn.texts(req, "ch")) {
            chs.add(Integer.parseInt(ch));
        }
        if (chs.isEmpty()) {
            for (int ch = 1; ch <= channels(); ch++) {
                chs.add(ch);
            }
        }
        int sampleHash = samples.hashCode();
        int found = 0;
        for (long t = (begin + CAPTURE_SPAN - 1) / CAPTURE_SPAN * CAPTURE_SPAN; t <= end && found < maxCount; t += CAPTURE_SPAN) {
            for (int ch : chs) {
                // Unlike a real face search, no picture is compared here. The score is 50 to 99,
                // taken from the samples' hash, the channel and the capture's minute, so repeating
                // the same request gives the same scores.
                int sim = 50 + Math.floorMod(31 * (31 * sampleHash + ch) + (int) (t / 60000), 50);
                if (sim < similarity || found >= maxCount) {
                    continue;
                }
                String key = ch + "|" + t;
                Integer picId = captureIds.get(key);
                if (picId == null) {
                    picId = CAPTURE_PIC_BASE + captureIds.size();
                    captureIds.put(key, picId);
                }
                out.append("<capture channel=\"").append(ch).append("\" time=\"").append(format.format(t))
                        .append("\" similarity=\"").append(sim).append("\" picid=\"").append(picId).append("\"/>");
                found++;
            }
        }
        return 0;
    }

    private byte[] facePicture(int picId) {
        if (pictures.containsKey(picId)) {
            return pictures.get(picId);
        }
        return captureIds.containsValue(picId) ? png(picId) : null;
    }

    /**
     * Recordings in 30-minute files (every fourth an alarm recording), pictures every 10 minutes,
     * all cut to the asked window and to now.
     */
    private int search(Map<String, String> q, StringBuilder out) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.US);
        SimpleDateFormat fileTime = new SimpleDateFormat(FILE_TIME, Locale.US);
        int type = AlarmStandIn.toInt(q.get("type"), 1);
        int recType = AlarmStandIn.toInt(q.get("rectype"), 255);
        int ch = AlarmStandIn.toInt(q.get("ch"), -1);
        long begin = format.parse(q.get("begin")).getTime();
        long end = Math.min(format.parse(q.get("end")).getTime(), System.currentTimeMillis());
        if (ch < 0 || ch > channels() || (type != 1 && type != 2)) {
            return ERR_PARAM;
        }
        int count = 0;
        if (type == 1) {
            for (long t = begin / RECORD_SPAN * RECORD_SPAN; t < end && count < 2000; t += RECORD_SPAN) {
                long from = Math.max(t, begin);
                long to = Math.min(t + RECORD_SPAN, end);
                int rec = (t / RECORD_SPAN) % 4 == 3 ? 2 : 0;
                if (to <= from || (recType != 255 && recType != rec)) {
                    continue;
                }
                out.append("<file name=\"").append(String.format(Locale.US, "ch%02d_%s.h264", ch, fileTime.format(from)))
                        .append("\" type=\"").append(rec).append("\" channel=\"").append(ch).append("\" begin=\"")
                        .append(format.format(from)).append("\" end=\"").append(format.format(to)).append("\" size=\"")
                        .append((to - from) / 1000 * 64 * 1024).append("\"/>");
                count++;
            }
        } else {
            for (long t = (begin + PICTURE_SPAN - 1) / PICTURE_SPAN * PICTURE_SPAN; t <= end && count < 500; t += PICTURE_SPAN) {
                out.append("<file name=\"").append(String.format(Locale.US, "ch%02d_%s.png", ch, fileTime.format(t)))
                        .append("\" type=\"0\" channel=\"").append(ch).append("\" begin=\"").append(format.format(t))
                        .append("\" end=\"\" size=\"").append(png((int) (t / 1000)).length).append("\"/>");
                count++;
            }
        }
        return 0;
    }

    /**
     * A file named by search: a picture is drawn from its time, a recording is a stream of its length.
     */
    private byte[] mediaFile(String name) throws Exception {
        if (name == null || !name.matches("ch\\d{2}_\\d{14}\\.(png|h264)")) {
            return null;
        }
        long time = new SimpleDateFormat(FILE_TIME, Locale.US).parse(name.substring(5, 19)).getTime();
        if (time > System.currentTimeMillis() || Integer.parseInt(name.substring(2, 4)) > channels()) {
            return null;
        }
        if (name.endsWith(".png")) {
            return png((int) (time / 1000));
        }
        // A recording here is always 64 KiB, whatever span its name covers. It holds only the
        // start time and the name's hash, followed by zeros, rather than encoded video.
        byte[] data = new byte[64 * 1024];
        ByteBuffer.wrap(data).putLong(time).putInt(name.hashCode());
        return data;
    }

    // ---- JSON commands ----

    private int json(String command, JsonObject p, JsonObject content, HttpExchange ex) {
        switch (command) {
            case "hardware/get": {
                long minutes = (System.currentTimeMillis() - bornAt) / 60000;
                content.addProperty("batQuantity", Math.max(5, 100 - (int) (minutes / 10)));
                content.addProperty("voltameterTemp", 253);
                content.addProperty("chargeStatus", 0);
                content.addProperty("chargeSource", 0);
                return 0;
            }
            case "pir/get":
                for (Map.Entry<String, JsonElement> e : pir.entrySet()) {
                    content.add(e.getKey(), e.getValue());
                }
                return 0;
            case "pir/set":
                if (!p.has("enabled") || !p.has("schedule")) {
                    return ERR_PARAM;
                }
                pir = p.deepCopy();
                return 0;
            case "qrcode/get": {
                content.addProperty("url", qrUrl(ex));
                JsonArray list = new JsonArray();
                for (JsonObject code : qrCodes) {
                    JsonObject c = code.deepCopy();
                    long remain;
                    try {
                        SimpleDateFormat utc = new SimpleDateFormat(TIME, Locale.US);
                        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                        remain = (utc.parse(c.get("starttime").getAsString()).getTime()
                                + c.get("times").getAsLong() * 60000 - System.currentTimeMillis()) / 60000;
                    } catch (Exception e) {
                        remain = 0;
                    }
                    c.addProperty("remainperiod", Math.max(0, remain));
                    list.add(c);
                }
                content.add("qrcodes", list);
                return 0;
            }
            case "qrcode/create": {
                if (!p.has("name") || !p.has("starttime") || !p.has("times") || !p.has("channels")) {
                    return ERR_PARAM;
                }
                JsonObject code = new JsonObject();
                code.add("name", p.get("name"));
                code.add("channels", p.get("channels"));
                code.add("starttime", p.get("starttime"));
                code.add("times", p.get("times"));
                String info = UUID.randomUUID().toString().replace("-", "");
                code.addProperty("qrcodeinfo", info);
                qrCodes.add(code);
                content.addProperty("newqrcode", info);
                content.addProperty("url", qrUrl(ex));
                return 0;
            }
            case "qrcode/rename":
                for (JsonObject code : qrCodes) {
                    if (code.get("qrcodeinfo").equals(p.get("qrcodeinfo"))) {
                        code.add("name", p.get("name"));
                        return 0;
                    }
                }
                return ERR_PARAM;
            case "qrcode/delete": {
                if (!p.has("qrcodeinfo") || !p.get("qrcodeinfo").isJsonArray()) {
                    return ERR_PARAM;
                }
                JsonArray infos = p.getAsJsonArray("qrcodeinfo");
                qrCodes.removeIf(code -> infos.contains(code.get("qrcodeinfo")));
                return 0;
            }
            case "elevator/call": {
                int number = p.has("number") ? p.get("number").getAsInt() : -1;
                if (number < 1 || number > elevators) {
                    return ERR_PARAM;
                }
                lastElevator = number;
                return 0;
            }
            case "light/status":
                if (!p.has("mode")) {
                    return ERR_PARAM;
                }
                lightMode = p.get("mode").getAsInt();
                for (JsonObject room : rooms) {
                    for (JsonElement light : room.getAsJsonArray("lights")) {
                        light.getAsJsonObject().addProperty("status", lightMode != 0 ? 1 : 0);
                    }
                }
                return 0;
            case "light/infrared":
                if (!p.has("mode")) {
                    return ERR_PARAM;
                }
                infraredMode = p.get("mode").getAsInt();
                return 0;
            case "alarm/status": {
                String password = dev.authCode.isEmpty() ? (dev.hsPwd.isEmpty() ? "123456" : dev.hsPwd) : dev.authCode;
                if (!p.has("mode") || !p.has("password")) {
                    return ERR_PARAM;
                }
                if (!password.equals(p.get("password").getAsString())) {
                    return ERR_PASSWORD;
                }
                armMode = p.get("mode").getAsInt();
                return 0;
            }
            case "light/get":
            case "switch/get": {
                JsonArray list = new JsonArray();
                for (JsonObject room : rooms) {
                    JsonObject r = new JsonObject();
                    r.add("number", room.get("number"));
                    r.add("name", room.get("name"));
                    String key = command.startsWith("light") ? "lights" : "switchs";
                    r.add(key, room.get(key).deepCopy());
                    list.add(r);
                }
                content.add("room", list);
                return 0;
            }
            case "room/rename":
                for (JsonElement item : array(p, "room")) {
                    JsonObject room = find(rooms, item.getAsJsonObject().get("number"));
                    if (room == null) {
                        return ERR_PARAM;
                    }
                    room.add("name", item.getAsJsonObject().get("name"));
                }
                return 0;
            case "light/rename":
                for (JsonElement item : array(p, "lights")) {
                    JsonObject i = item.getAsJsonObject();
                    JsonObject room = find(rooms, i.get("room"));
                    JsonObject light = room == null ? null : find(room.getAsJsonArray("lights"), i.get("number"));
                    if (light == null) {
                        return ERR_PARAM;
                    }
                    light.add("name", i.get("name"));
                }
                return 0;
            case "room/edit": {
                if ("add".equals(p.has("action") ? p.get("action").getAsString() : "")) {
                    int number = 1;
                    for (JsonObject room : rooms) {
                        number = Math.max(number, room.get("number").getAsInt() + 1);
                    }
                    rooms.add(room(number, p.has("name") ? p.get("name").getAsString() : "Room " + number, 0, 0));
                    return 0;
                }
                JsonObject room = find(rooms, p.get("number"));
                return room != null && rooms.remove(room) ? 0 : ERR_PARAM;
            }
            case "switch/rename":
            case "switch/control": {
                JsonObject room = find(rooms, p.get("room"));
                JsonObject sw = room == null ? null : find(room.getAsJsonArray("switchs"), p.get("switch"));
                if (sw == null) {
                    return ERR_PARAM;
                }
                int channel = p.has("channel") ? p.get("channel").getAsInt() : -1;
                JsonObject chn = channel < 0 ? null : find(sw.getAsJsonArray("switchchn"), p.get("channel"));
                if (command.endsWith("rename")) {
                    (chn != null ? chn : sw).add("name", p.get("name"));
                    return channel >= 0 && chn == null ? ERR_PARAM : 0;
                }
                if (chn == null || !p.has("state")) {
                    return ERR_PARAM;
                }
                chn.addProperty("state", p.get("state").getAsInt() != 0 ? 1 : 0);
                return 0;
            }
            case "switch/add": {
                JsonObject room = find(rooms, p.get("room"));
                if (room == null) {
                    return ERR_PARAM;
                }
                int number = 1;
                for (JsonElement sw : room.getAsJsonArray("switchs")) {
                    number = Math.max(number, sw.getAsJsonObject().get("number").getAsInt() + 1);
                }
                room.getAsJsonArray("switchs").add(newSwitch(number));
                return 0;
            }
            case "switch/delete": {
                JsonObject room = find(rooms, p.get("room"));
                JsonObject sw = room == null ? null : find(room.getAsJsonArray("switchs"), p.get("switch"));
                return sw != null && room.getAsJsonArray("switchs").remove(sw) ? 0 : ERR_PARAM;
            }
            default:
                return -1;
        }
    }

    private String qrUrl(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/qrcode/" + dev.uid;
    }

    private static JsonArray array(JsonObject p, String key) {
        return p.has(key) && p.get(key).isJsonArray() ? p.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, JsonElement number) {
        if (number == null) {
            return null;
        }
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get("number").getAsInt() == number.getAsInt()) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A small picture (PNG, 64x48) whose colours follow from seed.
     */
    static byte[] png(int seed) {
        // The picture is a generated 8-pixel checkerboard of one colour and its inverse, not a
        // camera image. The same seed always gives the same bytes.
        int w = 64;
        int h = 48;
        int rgb = 0x404040 + (seed * 0x9E3779B1 & 0x7F7F7F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = (x / 8 + y / 8) % 2 == 0 ? rgb : ~rgb;
                raw.write(c >> 16 & 0xFF);
                raw.write(c >> 8 & 0xFF);
                raw.write(c & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            z.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
