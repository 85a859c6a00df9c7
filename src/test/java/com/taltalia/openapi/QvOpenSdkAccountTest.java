/*
 * Checks the refusal codes of QvOpenSDK's account and bind calls. SdkTestEnv starts a fresh cloud
 * before each test and stops it after. The code and result helpers turn listener callbacks into a
 * return code or a QvResult. A user still logged in is logged out in tearDown, so every test
 * starts logged out.
 */
package com.taltalia.openapi;

import static com.taltalia.core.SdkTestEnv.code;
import static com.taltalia.core.SdkTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltalia.core.SdkTestEnv;
import com.taltalia.openapi.impl.QvAuthManager;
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
 * The refusals of QvOpenSDK's account calls, against the cloud stand-in (the calls that succeed
 * are made through the app's screens in AccountJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class QvOpenSdkAccountTest {
    /**
     * Also hashed with sha256 at the end to find the account id the cloud stored.
     */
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

    /**
     * nanoTime makes each call return a new address, so the second one in refusals is an account
     * that was never registered.
     */
    private static String newEmail() {
        return "acc" + System.nanoTime() + "@example.com";
    }

    /**
     * The nickname and verify code are both passed empty.
     */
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
    public void refusals() throws Exception {
        String email = newEmail();
        // The first registration's code is not checked; only the repeat must be refused with
        // 100101100.
        register(email, PWD);
        assertEquals(100101100, register(email, PWD));
        // wrong password, unknown account
        assertEquals(100100003, login(email, "nope").getCode());
        assertNull(sdk.getUserInfo());
        assertEquals(100100002, login(newEmail(), PWD).getCode());
        // wrong reset code
        assertEquals(0, code(l -> sdk.resetPasswordSendByEmailVerifyCode(email, l)));
        // The wrong code differs from the mailed one in its first character, so it can never
        // match: a mailed code starting with '0' gets "111111", and any other gets "000000".
        String wrong = "0".equals(mailedCode(email).substring(0, 1)) ? "111111" : "000000";
        assertEquals(100101116, code(l -> sdk.resetPasswordSendByEmailVerify(email, "N3wPassw0rd", wrong, l)));
        // wrong old password; wrong auth code; a device bound already
        assertEquals(0, login(email, PWD).getCode());
        assertEquals(100100003, code(l -> sdk.accountModifyPassword("wrong", "Other123", l)));
        // The refused bind must leave the device unbound, so SdkTestEnv.bind with the right code
        // can then succeed.
        QvResult<QvDevice> bad = result(l -> sdk.bindDevice("QV0000000002", "", "WRONG1", l));
        assertEquals(100152003, bad.getCode());
        SdkTestEnv.bind("QV0000000002", "DOOR01");
        assertEquals(0, code(sdk::loginOut));
        // after logout: calls that need a login, and a new down channel logs nobody in again
        assertEquals(-10005, result(sdk::getDeviceList).getCode());
        // With nobody logged in, a relogin over the down channel returns -1.
        assertEquals(-1, code(QvAuthManager.getInstance()::reLogin));
        SdkTestEnv.login();
        // After a new login, binding the device bound earlier is refused, and its bind status
        // reads 1.
        assertEquals(100152002, SdkTestEnv.<QvDevice>result(l -> sdk.bindDevice("QV0000000002", "", "DOOR01", l)).getCode());
        assertEquals(Integer.valueOf(1), SdkTestEnv.<Integer>result(l -> sdk.getDeviceBindStatus("QV0000000002", false, l)).getResult());
        // Exactly one device for the account proves that neither refused bind added one.
        List<String> devices = cloud.devicesOf(cloud.accountIdFor(email, QvEncrypt.sha256(PWD)));
        assertEquals(1, devices.size());
    }
}
