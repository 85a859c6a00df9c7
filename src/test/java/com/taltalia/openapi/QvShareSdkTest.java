package com.taltalia.openapi;

import static com.taltalia.core.SdkTestEnv.code;
import static com.taltalia.core.SdkTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltalia.core.SdkTestEnv;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvShareInfo;
import com.taltalia.qvweb.publico.entity.QvUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CloudStandIn;

/**
 * Device sharing through QvShareSDK as the app's share screens call it: the owner offers a
 * device to another account, that account accepts or ignores it, the owner lists the shares.
 */
@RunWith(RobolectricTestRunner.class)
public class QvShareSdkTest {
    private static final String UID = "QV0000000002";
    private final QvShareSDK share = QvShareSDK.getInstance();
    private CloudStandIn cloud;
    private String friend;
    private String friendId;

    @Before
    public void setUp() {
        cloud = SdkTestEnv.start();
        friend = SdkTestEnv.login();
        friendId = SDKVariates.ACCOUNT_ID;
        logout();
        SdkTestEnv.login();
        SdkTestEnv.bind(UID, "DOOR01");
    }

    @After
    public void tearDown() {
        if (QvOpenSDK.getInstance().getUserInfo() != null) {
            logout();
        }
        SdkTestEnv.stop();
    }

    private static void logout() {
        assertEquals(0, code(QvOpenSDK.getInstance()::loginOut));
    }

    /** The owner offers the device, and the friend logs in. */
    private void offerAndSwitchToFriend() {
        assertEquals(0, code(l -> share.shareDevice(UID, friend, l)));
        logout();
        assertEquals(0, SdkTestEnv.<QvUser>result(l -> QvOpenSDK.getInstance().userLogin(friend, "Passw0rd!", l)).getCode());
    }

    private static QvDevice listed(String uid) {
        assertEquals(0, SdkTestEnv.<List<QvDevice>>result(QvOpenSDK.getInstance()::getDeviceList).getCode());
        return QvVariates.getDirectDevice(uid);
    }

    @Test
    public void offerReachesTheFriendAsWaiting() {
        assertEquals(100100002, code(l -> share.shareDevice(UID, "nobody@example.com", l)));
        offerAndSwitchToFriend();
        QvDevice offered = listed(UID);
        assertTrue(offered.isShareDevice());
        assertEquals(0, offered.getIsRead());
        assertFalse(cloud.devicesOf(friendId).contains(UID));
    }

    @Test
    public void auditAcceptsOrIgnores() {
        offerAndSwitchToFriend();
        // as MainModel: "" answers the device's pending offer
        assertEquals(0, code(l -> share.deviceAuditShare(UID, "", 2, l)));
        assertFalse(cloud.devicesOf(friendId).contains(UID));
        assertEquals(0, code(l -> share.deviceAuditShare(UID, "", 1, l)));
        assertTrue(cloud.devicesOf(friendId).contains(UID));
        assertEquals(1, listed(UID).getIsRead());
        assertEquals(100152004, code(l -> share.deviceAuditShare("QV0000000001", "", 1, l)));
    }

    @Test
    public void ownerListsItsShares() {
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
