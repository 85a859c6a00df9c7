/*
 * Checks the SDK start that SdkTestEnv performs against the cloud's port. It covers the service
 * addresses start sets, the open down channel and the init callback, then the log switch, and
 * finally how a new server setting and clearLocalServerAddress drop cached addresses. Each test
 * starts the environment fresh and stops it in tearDown.
 */
package com.taltalia.openapi;

import static com.taltalia.core.SdkTestEnv.await;
import static com.taltalia.core.SdkTestEnv.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltalia.core.QvCore;
import com.taltalia.core.SdkTestEnv;
import com.taltalia.p2pv1.QvP2PClientV1;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.qvweb.oauth.QvOAuthSpUtil;
import com.taltalia.qvweb.publico.utils.SpUtil;
import com.taltalia.qvweb.userauth.DownChannelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.CloudStandIn;

/**
 * The SDK's start as the app makes it (SdkTestEnv starts it the way QvSdkApi.initSdk does, with
 * the server setting on the cloud stand-in), its log switch, and the cached addresses a server
 * change drops.
 */
@RunWith(RobolectricTestRunner.class)
public class QvOpenSdkStartTest {
    /**
     * Built with a trailing slash to match the form of the addresses the SDK stores.
     */
    private String server;

    @Before
    public void setUp() {
        CloudStandIn cloud = SdkTestEnv.start();
        server = "http://127.0.0.1:" + cloud.getPort() + "/";
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop();
    }

    @Test
    public void startAddressesTheServicesAndOpensTheDownChannel() {
        // the P2P client connected to the configured server and addressed auth, alarm and OAuth
        assertTrue(QvP2PClientV1.getInstance().isConnectUst());
        assertEquals("127.0.0.1", SDKVariates.ADDRESS);
        // The alarm and OAuth addresses are set asynchronously and are awaited, while the auth
        // address is already set by this point.
        await(() -> server.equals(SDKVariates.URL_ALARM_NEW) && server.equals(QvOAuthSpUtil.getInstance().getOAuthUrl(0)));
        assertEquals(server, SDKVariates.URL_AUTH_USER);
        // the down channel is open, and "init complete" reached the app's listener
        assertTrue(DownChannelManager.getInstance().isRunning());
        await(() -> SdkTestEnv.initCompleted);
        // a login works only over that channel
        SdkTestEnv.login();
        assertEquals(0, code(QvOpenSDK.getInstance()::loginOut));
    }

    @Test
    public void logSwitch() {
        // lines go to android.util.Log, not to a logger the application may have set
        com.taltalia.publico.utils.LogUtil.customLogger = null;
        // Logging is switched on and the buffer cleared, so only the setAuthMode line is checked.
        // With logging off, the same call must leave no line under the tag.
        QvOpenSDK.getInstance().showSDKLog(true);
        ShadowLog.clear();
        QvOpenSDK.getInstance().setAuthMode(0);
        assertTrue(ShadowLog.getLogsForTag("QvSDK").stream().anyMatch(l -> l.msg.equals("setAuthMode: 0")));
        QvOpenSDK.getInstance().showSDKLog(false);
        ShadowLog.clear();
        QvOpenSDK.getInstance().setAuthMode(0);
        assertEquals(0, ShadowLog.getLogsForTag("QvSDK").size());
    }

    @Test
    public void serverChangeDropsCachedAddresses() {
        SpUtil sp = SpUtil.getInstance();
        String email = SdkTestEnv.login();
        // The auth URL is cached asynchronously after login, so it is awaited before the account
        // info is checked.
        await(() -> server.equals(sp.getAuthUrl()));
        assertNotNull(sp.getAccountInfo(email));
        assertEquals(0, code(QvOpenSDK.getInstance()::loginOut));

        // a start with another server setting forgets the cached auth server
        Context app = RuntimeEnvironment.getApplication();
        int port = SDKVariates.PORT;
        String dir = app.getFilesDir().getPath();
        QvCore.getInstance().initParams(app, "127.0.0.1", port + 1, "A0102,C0102", 3001, dir + "/a/", dir + "/v/", dir + "/t/");
        assertEquals("", sp.getAuthUrl());
        assertEquals("127.0.0.1:" + (port + 1), sp.getLocalUrl());
        // the app's reset on a changed address drops the rest (accounts' servers)
        QvCore.getInstance().clearLocalServerAddress();
        assertNull(sp.getAccountInfo(email));
        assertEquals("", sp.getLocalUrl());
        // Starts again with the original port so tearDown stops the SDK under its first setting.
        QvCore.getInstance().initParams(app, "127.0.0.1", port, "A0102,C0102", 3001, dir + "/a/", dir + "/v/", dir + "/t/");
    }
}
