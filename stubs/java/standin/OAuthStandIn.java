package standin;

// Stand-in for the OAuth server: POST /oauth/token with a password grant (accounts of the cloud
// stand-in) or a refresh-token grant; signed tokens that carry their expiry (exp, epoch seconds).

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OAuthStandIn {
    private static volatile long accessSeconds = 3600;
    private static volatile long refreshSeconds = 30L * 24 * 3600;

    private final CloudStandIn cloud;
    private final byte[] secret = new byte[32];
    /**
     * Live refresh tokens and the account each belongs to; a refresh uses one up.
     */
    private final Map<String, String> refreshTokens = new HashMap<>();

    private OAuthStandIn(CloudStandIn cloud) {
        this.cloud = cloud;
        new SecureRandom().nextBytes(secret);
    }

    public static void attach(CloudStandIn cloud) {
        OAuthStandIn oauth = new OAuthStandIn(cloud);
        cloud.getServer().createContext("/oauth/", oauth::handle);
    }

    /**
     * Lifetimes of the tokens issued from now on.
     */
    public static void setTokenLifetime(long accessSec, long refreshSec) {
        accessSeconds = accessSec;
        refreshSeconds = refreshSec;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!"/oauth/token".equals(ex.getRequestURI().getPath()) || !"POST".equals(ex.getRequestMethod())) {
            AlarmStandIn.send(ex, 404, "application/json", "{\"error\":\"not_found\"}");
            return;
        }
        Map<String, String> form = AlarmStandIn.query(new String(AlarmStandIn.readAll(ex.getRequestBody()),
                StandardCharsets.UTF_8));
        String accountId;
        synchronized (this) {
            String grant = form.get("grant_type");
            if ("password".equals(grant)) {
                accountId = form.get("usr") == null ? null : cloud.accountIdFor(form.get("usr"), form.get("pwd"));
            } else if ("refresh_token".equals(grant)) {
                String token = form.get("refresh_token");
                accountId = token == null || expired(token) ? null : refreshTokens.remove(token);
            } else {
                AlarmStandIn.send(ex, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
                return;
            }
            if (accountId == null) {
                AlarmStandIn.send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                return;
            }
            String access = token(accountId, "access", accessSeconds);
            String refresh = token(accountId, "refresh", refreshSeconds);
            refreshTokens.put(refresh, accountId);
            AlarmStandIn.send(ex, 200, "application/json", "{\"access_token\":\"" + access + "\",\"refresh_token\":\""
                    + refresh + "\",\"token_type\":\"bearer\",\"expires_in\":" + accessSeconds + "}");
        }
    }

    private String token(String accountId, String type, long seconds) {
        byte[] nonce = new byte[8];
        new SecureRandom().nextBytes(nonce);
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(("{\"sub\":\"" + AlarmStandIn.esc(accountId) + "\",\"typ\":\"" + type
                + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + seconds) + ",\"jti\":\""
                + enc.encodeToString(nonce) + "\"}").getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + enc.encodeToString(sign(head + "." + body));
    }

    private boolean expired(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !Base64.getUrlEncoder().withoutPadding()
                .encodeToString(sign(parts[0] + "." + parts[1])).equals(parts[2])) {
            return true;
        }
        String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        int i = json.indexOf("\"exp\":") + 6;
        int j = i;
        while (j < json.length() && Character.isDigit(json.charAt(j))) {
            j++;
        }
        return Long.parseLong(json.substring(i, j)) <= System.currentTimeMillis() / 1000;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
