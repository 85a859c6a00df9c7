package com.taltalia.openapi;

import static com.taltalia.core.SdkTestEnv.code;
import static com.taltalia.core.SdkTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.core.SdkTestEnv;
import com.taltalia.openapi.impl.QvAuthManager;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvweb.publico.entity.QvUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.CloudStandIn;

/**
 * The account calls of QvOpenSDK as the app's eye/sdk layer makes them, against the cloud
 * stand-in: register, log in (account and guest), reset by mailed code, nickname, password,
 * log out, and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class QvOpenSdkAccountTest {
    private static final String PWD = "Passw0rd!";
    private final QvOpenSDK sdk = QvOpenSDK.getInstance();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = SdkTestEnv.start();
    }

    @After
    public void tearDown() {
        if (sdk.getUserInfo() != null) {
            assertEquals(0, code(sdk::loginOut));
        }
        SdkTestEnv.stop();
    }

    private static String newEmail() {
        return "acc" + System.nanoTime() + "@example.com";
    }

    private int register(String email, String pwd) {
        // as QvSdkApi.userRegisterByEmail: nickname, no verify code
        return code(l -> sdk.accountRegisterByEmail(email, pwd, "", "", l));
    }

    private QvResult<QvUser> login(String account, String pwd) {
        return result(l -> sdk.userLogin(account, pwd, l));
    }

    /** The code of the last mail the stand-in "sent" to this address. */
    private String mailedCode(String email) throws Exception {
        URL url = new URL("http://127.0.0.1:" + cloud.getPort() + "/mail?to=" + email);
        try (InputStream in = url.openStream()) {
            JsonArray mails = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            return mails.get(mails.size() - 1).getAsJsonObject().get("code").getAsString();
        }
    }

    @Test
    public void registerByEmailMakesAnAccountThatLogsIn() {
        String email = newEmail();
        assertEquals(0, register(email, PWD));
        assertEquals(100101100, register(email, PWD));
        assertTrue(cloud.accountIdFor(email, QvEncrypt.sha256(PWD)) != null);
    }

    @Test
    public void loginByAccount() {
        String email = newEmail();
        register(email, PWD);
        QvResult<QvUser> login = login(email, PWD);
        assertEquals(0, login.getCode());
        String id = cloud.accountIdFor(email, QvEncrypt.sha256(PWD));
        assertEquals(id, login.getResult().getId());
        assertEquals(id, SDKVariates.ACCOUNT_ID);
        assertEquals(email, sdk.getUserInfo().getAccount());
        assertTrue(sdk.isLoginSuccess());
    }

    @Test
    public void guestLogin() {
        // LoginPresenter's free login sends this account and password
        QvResult<QvUser> login = login("nologinuser", "nologinuser");
        assertEquals(0, login.getCode());
        assertEquals("Guest", login.getResult().getNick());
        assertTrue(sdk.isLoginSuccess());
    }

    @Test
    public void resetPasswordByMailedCode() throws Exception {
        String email = newEmail();
        register(email, PWD);
        assertEquals(0, code(l -> sdk.resetPasswordSendByEmailVerifyCode(email, l)));
        String mailed = mailedCode(email);
        assertEquals(0, code(l -> sdk.resetPasswordSendByEmailVerify(email, "N3wPassw0rd", mailed, l)));
        assertEquals(100100003, login(email, PWD).getCode());
        assertEquals(0, login(email, "N3wPassw0rd").getCode());
    }

    @Test
    public void logoutEndsTheLogin() {
        String email = SdkTestEnv.login();
        assertEquals(0, code(sdk::loginOut));
        assertNull(sdk.getUserInfo());
        assertNull(QvUserAuthCore.getInstance().getQvUser());
        assertFalse(sdk.isLoginSuccess());
        // calls that need a login are refused, and a new down channel logs nobody in again
        assertEquals(-10005, result(sdk::getDeviceList).getCode());
        assertEquals(-1, code(QvAuthManager.getInstance()::reLogin));
        assertEquals(0, login(email, PWD).getCode());
    }

    @Test
    public void nicknameChangeIsKeptByTheServer() {
        String email = SdkTestEnv.login();
        assertEquals(0, code(l -> sdk.accountModifyNickName("Neo", l)));
        assertEquals("Neo", sdk.getUserInfo().getNick());
        assertEquals(0, code(sdk::loginOut));
        assertEquals("Neo", login(email, PWD).getResult().getNick());
    }

    @Test
    public void passwordChange() {
        String email = SdkTestEnv.login();
        assertEquals(100100003, code(l -> sdk.accountModifyPassword("wrong", "Other123", l)));
        assertEquals(0, code(l -> sdk.accountModifyPassword(PWD, "Other123", l)));
        assertEquals(0, code(sdk::loginOut));
        assertEquals(100100003, login(email, PWD).getCode());
        assertEquals(0, login(email, "Other123").getCode());
    }

    @Test
    public void refusals() throws Exception {
        String email = newEmail();
        register(email, PWD);
        // wrong password, unknown account
        assertEquals(100100003, login(email, "nope").getCode());
        assertNull(sdk.getUserInfo());
        assertEquals(100100002, login(newEmail(), PWD).getCode());
        // wrong reset code
        assertEquals(0, code(l -> sdk.resetPasswordSendByEmailVerifyCode(email, l)));
        String wrong = "0".equals(mailedCode(email).substring(0, 1)) ? "111111" : "000000";
        assertEquals(100101116, code(l -> sdk.resetPasswordSendByEmailVerify(email, "N3wPassw0rd", wrong, l)));
        // wrong auth code; a device bound already
        assertEquals(0, login(email, PWD).getCode());
        QvResult<QvDevice> bad = result(l -> sdk.bindDevice("QV0000000002", "", "WRONG1", l));
        assertEquals(100152003, bad.getCode());
        SdkTestEnv.bind("QV0000000002", "DOOR01");
        assertEquals(0, code(sdk::loginOut));
        SdkTestEnv.login();
        assertEquals(100152002, SdkTestEnv.<QvDevice>result(l -> sdk.bindDevice("QV0000000002", "", "DOOR01", l)).getCode());
        assertEquals(Integer.valueOf(1), SdkTestEnv.<Integer>result(l -> sdk.getDeviceBindStatus("QV0000000002", false, l)).getResult());
        List<String> devices = cloud.devicesOf(cloud.accountIdFor(email, QvEncrypt.sha256(PWD)));
        assertEquals(1, devices.size());
    }
}
