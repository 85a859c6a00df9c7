/*
 * Tests how QvOAuthManager gets the logged-in user's access token. The first token comes from a
 * password grant, is stored per user id and is reused. After the access token expires it is
 * refreshed, and once the refresh token expires too a new password grant is made. Lifetimes are
 * shortened through OAuthStandIn, so each step needs a real sleep past them.
 */
package com.taltalia.core;

import static com.taltalia.core.SdkTestEnv.*;
import static org.junit.Assert.*;

import com.taltalia.openapi.QvVariates;
import com.taltalia.qvweb.oauth.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.OAuthStandIn;

/**
 * The OAuth token of the logged-in user: password grant, cache, refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthTest {
    private final QvOAuthManager oauth = QvOAuthManager.getInstance();

    @Before
    public void setUp() {
        SdkTestEnv.start();
        SdkTestEnv.login();
    }

    @After
    public void tearDown() {
        // Restores the default lifetimes, one hour for access and 30 days for refresh, so later
        // tests do not see tokens expiring after one second.
        OAuthStandIn.setTokenLifetime(3600, 30L * 24 * 3600);
        SdkTestEnv.stop();
    }

    @Test
    public void tokenCachedRefreshedAndGranted() throws Exception {
        // a password grant, kept and then reused
        String token = first(oauth.getAccessToken());
        assertEquals(token, QvOAuthSpUtil.getInstance().getAuthAccessToken(QvVariates.getUser().getId()));
        assertEquals(token, first(oauth.getAccessToken()));

        // an expired access token is refreshed with the refresh token
        oauth.clearCurrentToken();
        // Access tokens now last 1 s and refresh tokens an hour. The 2.1 s sleep below therefore
        // lets only the access token expire.
        OAuthStandIn.setTokenLifetime(1, 3600);
        String shortLived = first(oauth.getAccessToken());
        Thread.sleep(2100);
        String refreshed = first(oauth.getAccessToken());
        assertNotEquals(shortLived, refreshed);
        assertNotEquals(token, refreshed);

        // with both expired, the password grant again
        OAuthStandIn.setTokenLifetime(1, 1);
        oauth.clearCurrentToken();
        String again = first(oauth.getAccessToken());
        Thread.sleep(2100);
        assertNotEquals(again, first(oauth.getAccessToken()));
    }

    @Test
    public void refusals() {
        // no user after logout
        oauth.unInit();
        assertEquals(-10004, error(oauth.getAccessToken()));
        // a wrong password is refused by the server
        Throwable refused = SdkTestEnv.failure(oauth.getAccessToken("http://127.0.0.1:"
                + standin.CloudStandIn.current().getPort() + "/", "999", "nobody@example.com", "wrong"));
        // The overload with an explicit server reports the rejected grant as a retrofit
        // HttpException carrying the HTTP status.
        assertEquals(400, ((retrofit2.HttpException) refused).code());
    }
}
