package standin;

// Stand-in for the cloud servers on loopback: the user-auth server (up channel, down channel), the
// mail service and the app's version file; the alarm, OAuth and HS cloud stand-ins attach their
// contexts to its HTTP server.

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the cloud servers, on loopback: it plays the user-auth server itself (/auth/...:
 * up-channel POSTs, XML or JSON; the down channel, a long poll whose messages answer the requests
 * by seq), the mail service (GET /mail?to=EMAIL lists the mails sent there, e.g. codes) and the app's
 * version file (GET /app/version.json, read from /standin/version.json on each request); the alarm,
 * OAuth and HS cloud stand-ins add their own contexts to the same server.
 */
public final class CloudStandIn {
    public static final int DEFAULT_PORT = 18086;
    private static final String COOKIE = "QVAUTH";
    private static final long HOLD_MS = 20000;

    private static volatile CloudStandIn current;

    private final HttpServer server;
    private final ExecutorService executor;
    private final CloudState state = new CloudState();
    private final Gson gson = new Gson();

    private CloudStandIn(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts a server on 127.0.0.1 (port 0: a free one); it becomes current().
     */
    public static synchronized CloudStandIn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "cloud-standin");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            CloudStandIn cloud = new CloudStandIn(server, executor);
            server.createContext("/auth/", cloud::handleAuth);
            server.createContext("/mail", cloud::handleMail);
            server.createContext("/app/version.json", cloud::handleVersion);
            AlarmStandIn.attach(cloud);
            OAuthStandIn.attach(cloud);
            HsCloudStandIn.attach(cloud);
            server.start();
            current = cloud;
            return cloud;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CloudStandIn current() {
        return current;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public HttpServer getServer() {
        return server;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (CloudStandIn.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /**
     * The devices of an account (own and accepted shares); null for an unknown account.
     */
    public List<String> devicesOf(String accountId) {
        return state.devicesOf(accountId);
    }

    /**
     * The id of the account with this name (or email) and password (its SHA-256), else null.
     */
    public String accountIdFor(String account, String pwdSha256) {
        return state.accountIdFor(account, pwdSha256);
    }

    public static void main(String[] args) {
        CloudStandIn cloud = start(DEFAULT_PORT);
        System.out.println("cloud stand-in on http://127.0.0.1:" + cloud.getPort() + "/");
    }

    private void handleAuth(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/auth/".length());
            if (path.equals("down/init")) {
                initChannel(ex);
            } else if (path.equals("down")) {
                poll(ex);
            } else if (path.matches("up(/free|/third|/deli)?")) {
                upXml(ex);
            } else if (path.matches("json/up(/free|/third|/deli)?")) {
                upJson(ex);
            } else {
                send(ex, 404, null, null);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /**
     * Opens the channel of the cookie's session, or of a new session (then sets the cookie).
     */
    private void initChannel(HttpExchange ex) throws IOException {
        CloudState.Session s = state.session(cookie(ex));
        if (s == null) {
            s = state.newSession();
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.id + "; Path=/auth; HttpOnly");
        }
        String group = query(ex).get("group");
        synchronized (s) {
            s.group = group == null ? 0 : Integer.parseInt(group);
            s.pollGen++;
        }
        send(ex, 200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><envelope><header>"
                + "<command>down-init</command><result>0</result><session><id>" + s.id + "</id></session>"
                + "</header></envelope>");
    }

    /**
     * Hands out the next message of the session, waiting up to 20 s (204 if none). Only the
     * latest poll of a session takes messages.
     */
    private void poll(HttpExchange ex) throws IOException {
        CloudState.Session s = state.session(cookie(ex));
        if (s == null) {
            send(ex, 401, null, null);
            return;
        }
        int gen;
        synchronized (s) {
            gen = ++s.pollGen;
        }
        long end = System.currentTimeMillis() + HOLD_MS;
        try {
            while (System.currentTimeMillis() < end) {
                String message = s.queue.poll(500, TimeUnit.MILLISECONDS);
                synchronized (s) {
                    if (gen != s.pollGen) {
                        if (message != null) {
                            s.queue.addFirst(message);
                        }
                        break;
                    }
                }
                if (message != null) {
                    send(ex, 200, message.startsWith("{") ? "application/json; charset=utf-8"
                            : "application/xml; charset=utf-8", message);
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        send(ex, 204, null, null);
    }

    private void upXml(HttpExchange ex) throws IOException {
        CloudState.Session s = state.session(cookie(ex));
        if (s == null) {
            send(ex, 401, null, null);
            return;
        }
        Element envelope;
        try {
            envelope = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(body(ex)))).getDocumentElement();
        } catch (Exception e) {
            send(ex, 400, "text/plain", "bad xml: " + e);
            return;
        }
        Element header = CloudState.child(envelope, "header");
        String command = CloudState.text(header, "command");
        CloudState.Reply reply = state.handleXml(s, command, CloudState.child(envelope, "content"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><envelope><header>")
                .append("<version>").append(CloudState.Xml.escape(CloudState.text(header, "version"))).append("</version>")
                .append("<command>").append(CloudState.Xml.escape(command)).append("</command>")
                .append("<seq>").append(CloudState.text(header, "seq")).append("</seq>")
                .append("<result>").append(reply.result).append("</result>")
                .append("<session><id>").append(s.id).append("</id></session>")
                .append("</header>");
        if (reply.content != null) {
            xml.append("<content>").append(reply.content).append("</content>");
        }
        s.queue.add(xml.append("</envelope>").toString());
        if (reply.after != null) {
            reply.after.run();
        }
        send(ex, 200, null, null);
    }

    private void upJson(HttpExchange ex) throws IOException {
        CloudState.Session s = state.session(cookie(ex));
        if (s == null) {
            send(ex, 401, null, null);
            return;
        }
        JsonObject envelope = JsonParser.parseString(body(ex)).getAsJsonObject();
        JsonObject header = envelope.getAsJsonObject("header");
        JsonObject content = envelope.has("content") && envelope.get("content").isJsonObject()
                ? envelope.getAsJsonObject("content") : new JsonObject();
        String command = header.get("command").getAsString();
        CloudState.Reply reply = state.handleJson(s, command, content);
        JsonObject replyHeader = new JsonObject();
        replyHeader.add("version", header.get("version"));
        replyHeader.addProperty("command", command);
        replyHeader.add("seq", header.get("seq"));
        replyHeader.addProperty("result", reply.result);
        JsonObject session = new JsonObject();
        session.addProperty("id", s.id);
        replyHeader.add("session", session);
        JsonObject out = new JsonObject();
        out.add("header", replyHeader);
        if (reply.content != null) {
            out.add("content", (JsonElement) reply.content);
        }
        s.queue.add(out.toString());
        send(ex, 200, null, null);
    }

    private void handleMail(HttpExchange ex) throws IOException {
        try {
            String to = query(ex).get("to");
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(state.mailsTo(to == null ? "" : to)));
        } finally {
            ex.close();
        }
    }

    private void handleVersion(HttpExchange ex) throws IOException {
        try (InputStream in = CloudStandIn.class.getResourceAsStream("/standin/version.json")) {
            send(ex, 200, "application/json; charset=utf-8", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                String[] kv = part.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        if (text == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
