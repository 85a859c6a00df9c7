/*
 * Exercises QvOpenSDK's device queries: bind status, the device list with NVR channels, refusal of
 * an unknown unbind, and online state. Each test starts the cloud through SdkTestEnv and logs in
 * first, binds what it needs with SdkTestEnv.bind, and logs out and stops the cloud after.
 */
package com.taltalia.openapi;

import static com.taltalia.core.SdkTestEnv.code;
import static com.taltalia.core.SdkTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltalia.core.SdkTestEnv;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Device calls of QvOpenSDK against the cloud and P2P stand-ins (devices of
 * stubs/resources/standin/devices.txt); bind, rename, unbind, HS update and LAN search are made
 * through the app's screens in DeviceJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class QvOpenSdkDeviceTest {
    private final QvOpenSDK sdk = QvOpenSDK.getInstance();

    @Before
    public void setUp() {
        SdkTestEnv.start();
        SdkTestEnv.login();
    }

    @After
    public void tearDown() {
        if (sdk.getUserInfo() != null) {
            assertEquals(0, code(sdk::loginOut));
        }
        SdkTestEnv.stop();
    }

    /**
     * Fails the test unless the list call returns code 0, so callers get only a successful list.
     */
    private List<QvDevice> deviceList() {
        QvResult<List<QvDevice>> list = result(sdk::getDeviceList);
        assertEquals(0, list.getCode());
        return list.getResult();
    }

    /**
     * A linear search by UMID that returns null when no device matches.
     */
    private static QvDevice find(List<QvDevice> list, String uid) {
        for (QvDevice device : list) {
            if (device.getUmid().equals(uid)) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void bindStateBeforeAndAfterBind() {
        // The bind status is checked before and after the bind: 0 before, 1 after.
        assertEquals(Integer.valueOf(0), SdkTestEnv.<Integer>result(l -> sdk.getDeviceBindStatus("QV0000000003", false, l)).getResult());
        SdkTestEnv.bind("QV0000000003", "WARE03");
        assertEquals(Integer.valueOf(1), SdkTestEnv.<Integer>result(l -> sdk.getDeviceBindStatus("QV0000000003", false, l)).getResult());
    }

    @Test
    public void deviceListWithSubDevices() {
        SdkTestEnv.bind("QV0000000002", "DOOR01");
        SdkTestEnv.bind("QV0000000001", "NVR4CH");
        List<QvDevice> list = deviceList();
        assertEquals(2, list.size());
        QvDevice nvr = find(list, "QV0000000001");
        // Only the NVR carries channels; its four arrive in the direct device's attachment info,
        // and the door device has none.
        assertEquals(4, nvr.getChannelNum());
        // the NVR has sub-devices (ability 47): its channels came with the list
        assertEquals(4, QvVariates.getDirectDevice("QV0000000001").getQvDeviceAttachmentInfo().getChannelList().size());
        assertNull(QvVariates.getDirectDevice("QV0000000002").getQvDeviceAttachmentInfo());
    }

    @Test
    public void unbindOfAnUnknownDeviceIsRefused() {
        // The unknown UID is refused with -10006 rather than being treated as already unbound.
        assertEquals(-10006, code(l -> sdk.unbindDevice("QV0000000009", l)));
    }

    @Test
    public void onlineStateOfOneDevice() {
        // Online state comes from the P2P side: the NVR reads 1, the unbound warehouse device 0,
        // and an unknown UID gives a negative result from the direct call.
        assertEquals(1, code(l -> sdk.getDeviceOnlineStatus("QV0000000001", l)));
        assertEquals(0, code(l -> sdk.getDeviceOnlineStatus("QV0000000003", l)));
        assertTrue(sdk.getDeviceOnlineStatusDirect("QV0000000009") < 0);
    }
}
