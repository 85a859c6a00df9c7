/*
 * Drives the sharing SDK through the test environment as the owner of device UID. setUp logs in
 * once only to keep that account's login name and ACCOUNT_ID as the friend, then logs out. It logs
 * in again and binds UID, so every test runs signed in as the owner of one bound device. tearDown
 * logs out if a user is still signed in, then stops the environment.
 */
package com.taltalia.openapi;

import static com.taltalia.core.SdkTestEnv.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltalia.core.SdkTestEnv;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvShareInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Device sharing through QvShareSDK: its refusals, and the owner's list of shares (offering,
 * accepting and ignoring are made through the app's screens in ShareJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class QvShareSdkTest {
    private static final String UID = "QV0000000002";
    private final QvShareSDK share = QvShareSDK.getInstance();
    private String friend;
    private String friendId;

    @Before
    public void setUp() {
        SdkTestEnv.start();
        friend = SdkTestEnv.login();
        // Captured here, between the first login and the logout, because the share entry's account
        // id is later compared against the friend's.
        friendId = SDKVariates.ACCOUNT_ID;
        logout();
        SdkTestEnv.login();
        SdkTestEnv.bind(UID, "DOOR01");
    }

    @After
    public void tearDown() {
        // loginOut is asserted to give code 0, so it is only called while a user is still signed
        // in.
        if (QvOpenSDK.getInstance().getUserInfo() != null) {
            logout();
        }
        SdkTestEnv.stop();
    }

    private static void logout() {
        assertEquals(0, code(QvOpenSDK.getInstance()::loginOut));
    }

    @Test
    public void refusals() {
        // an unknown account; a device without an offer
        assertEquals(100100002, code(l -> share.shareDevice(UID, "nobody@example.com", l)));
        assertEquals(100152004, code(l -> share.deviceAuditShare("QV0000000001", "", 1, l)));
    }

    @Test
    public void ownerListsItsShares() {
        // The owner starts with an empty list. Sharing UID to the friend's login name must add
        // exactly one entry, whose device, account id, login name and status 0 all match.
        assertTrue(SdkTestEnv.<List<QvShareInfo>>result(share::getShareList).getResult().isEmpty());
        assertEquals(0, code(l -> share.shareDevice(UID, friend, l)));
        List<QvShareInfo> shares = SdkTestEnv.<List<QvShareInfo>>result(share::getShareList).getResult();
        assertEquals(1, shares.size());
        assertEquals(UID, shares.get(0).getDeviceId());
        assertEquals(friendId, shares.get(0).getAccountId());
        assertEquals(friend, shares.get(0).getAccount());
        assertEquals(0, shares.get(0).getStatus());
    }
}
