package com.taltalia.openapi;

import static com.taltalia.core.SdkTestEnv.code;
import static com.taltalia.core.SdkTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltalia.core.SdkTestEnv;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CloudStandIn;

/**
 * The device calls of QvOpenSDK as the app's eye/sdk layer makes them, against the cloud and P2P
 * stand-ins (devices of stubs/resources/standin/devices.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class QvOpenSdkDeviceTest {
    private final QvOpenSDK sdk = QvOpenSDK.getInstance();
    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = SdkTestEnv.start();
        SdkTestEnv.login();
    }

    @After
    public void tearDown() {
        if (sdk.getUserInfo() != null) {
            assertEquals(0, code(sdk::loginOut));
        }
        SdkTestEnv.stop();
    }

    private List<QvDevice> deviceList() {
        QvResult<List<QvDevice>> list = result(sdk::getDeviceList);
        assertEquals(0, list.getCode());
        return list.getResult();
    }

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
        assertEquals(Integer.valueOf(0), SdkTestEnv.<Integer>result(l -> sdk.getDeviceBindStatus("QV0000000003", false, l)).getResult());
        SdkTestEnv.bind("QV0000000003", "WARE03");
        assertEquals(Integer.valueOf(1), SdkTestEnv.<Integer>result(l -> sdk.getDeviceBindStatus("QV0000000003", false, l)).getResult());
    }

    @Test
    public void bindWithAuthCode() {
        // as QvSdkApi.bindDevice: uid, name, auth code
        QvResult<QvDevice> bound = result(l -> sdk.bindDevice("QV0000000002", "Gate", "DOOR01", l));
        assertEquals(0, bound.getCode());
        assertEquals(1, bound.getResult().getChannelNum());
        assertFalse(bound.getResult().getPassword().isEmpty());
        assertTrue(cloud.devicesOf(SDKVariates.ACCOUNT_ID).contains("QV0000000002"));
        assertEquals("Gate", find(deviceList(), "QV0000000002").getDevName());
    }

    @Test
    public void deviceListWithSubDevices() {
        SdkTestEnv.bind("QV0000000002", "DOOR01");
        SdkTestEnv.bind("QV0000000001", "NVR4CH");
        List<QvDevice> list = deviceList();
        assertEquals(2, list.size());
        QvDevice nvr = find(list, "QV0000000001");
        assertEquals(4, nvr.getChannelNum());
        // the NVR has sub-devices (ability 47): its channels came with the list
        assertEquals(4, QvVariates.getDirectDevice("QV0000000001").getQvDeviceAttachmentInfo().getChannelList().size());
        assertNull(QvVariates.getDirectDevice("QV0000000002").getQvDeviceAttachmentInfo());
    }

    @Test
    public void rename() {
        SdkTestEnv.bind("QV0000000002", "DOOR01");
        assertEquals(0, code(l -> sdk.deviceModifyName("QV0000000002", "Back Door", l)));
        assertEquals("Back Door", find(deviceList(), "QV0000000002").getDevName());
    }

    @Test
    public void unbind() {
        SdkTestEnv.bind("QV0000000002", "DOOR01");
        assertEquals(0, code(l -> sdk.unbindDevice("QV0000000002", l)));
        assertNull(find(deviceList(), "QV0000000002"));
        assertFalse(cloud.devicesOf(SDKVariates.ACCOUNT_ID).contains("QV0000000002"));
        assertEquals(-10006, code(l -> sdk.unbindDevice("QV0000000009", l)));
    }

    @Test
    public void hsDeviceUpdate() {
        QvDevice hs = new QvDevice();
        hs.setUmid("umHS00000001");
        hs.setDevName("HS Camera");
        hs.setCloudType(2);
        hs.setUsername("admin");
        hs.setPassword("123456");
        hs.setChannelNum(1);
        assertEquals(0, code(l -> sdk.bindHsDevice(hs, l)));
        QvDevice listed = find(deviceList(), "umHS00000001");
        assertTrue(listed.isHsDevice());
        assertEquals("123456", listed.getPassword());
        // as DeviceConfigModel: the listed device with its new login
        listed.setUsername("operator");
        listed.setPassword("654321");
        assertEquals(0, code(l -> sdk.updateHsDevice(listed, l)));
        QvDevice updated = find(deviceList(), "umHS00000001");
        assertEquals("operator", updated.getUsername());
        assertEquals("654321", updated.getPassword());
    }

    @Test
    public void onlineStateOfOneDevice() {
        assertEquals(1, code(l -> sdk.getDeviceOnlineStatus("QV0000000001", l)));
        assertEquals(0, code(l -> sdk.getDeviceOnlineStatus("QV0000000003", l)));
        assertTrue(sdk.getDeviceOnlineStatusDirect("QV0000000009") < 0);
    }

    @Test
    public void lanSearch() {
        List<QvDevice> found = SdkTestEnv.<List<QvDevice>>result(sdk::getLanOnlineDevice).getResult();
        // the other maker's camera (a main OEM) passes the SDK; the app's LAN search leaves it out
        assertEquals(2, found.size());
        assertNotNull(find(found, "QV0000000005"));
        assertEquals("127.0.0.1", find(found, "QV0000000004").getIp());
        assertTrue(find(found, "QV0000000004").getCgiPort() > 0);
        // the HS devices of the LAN, which the app's search adds, come from the compat manager
        QvResult<List<QvDevice>> hs = SdkTestEnv.<List<QvDevice>>result(SDKVariates.getCompatManager()::getLanOnlineDeviceList);
        assertEquals(0, hs.getCode());
        assertTrue(find(hs.getResult(), "umHS00000001") != null);
        assertNull(find(hs.getResult(), "umHS00000002"));
    }
}
