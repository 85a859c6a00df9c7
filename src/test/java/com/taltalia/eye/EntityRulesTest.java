/*
 * Robolectric tests that pin down rules of data classes without any server. They cover how an
 * alarm message filter takes over a device selection, which cloud a bind QR code picks, what makes
 * two LAN search results equal, and how a device's online state is updated. Each test builds the
 * objects directly and checks them through their getters.
 */
package com.taltalia.eye;

import com.taltalia.eye.alarm.entity.AlarmMsgFilter;
import com.taltalia.eye.device.entity.DeviceBindQrCodeInfo;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.publico.entity.QvLanSearchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

/** The first commit's own rules of the entities the screens hand to each other. */
@RunWith(RobolectricTestRunner.class)
public class EntityRulesTest {

    @Test
    public void alarmFilterTakesDeviceSelectionByCloudType() {
        AlarmMsgFilter f = new AlarmMsgFilter("QV0000000001", "2026-12-01 00:00:00", "2026-12-02 00:00:00", 3);
        f.setChannelNo(2);
        f.setFilterCloudType(AlarmMsgFilter.FILTER_CLOUD_TYPE_HS);

        AlarmMsgFilter target = new AlarmMsgFilter();
        target.getQvDevIdList().add("old");
        // Under the HS cloud type only the channel is taken over and the existing id list stays as
        // it was; under QV, below, the list is replaced by the single device id.
        target.updateDeviceInfo(f);
        assertEquals(2, target.getChannelNo());
        assertEquals(Arrays.asList("old"), target.getQvDevIdList());

        AlarmMsgFilter qv = new AlarmMsgFilter();
        qv.setDeviceId("QV0000000004");
        qv.setFilterCloudType(AlarmMsgFilter.FILTER_CLOUD_TYPE_QV);
        target.updateDeviceInfo(qv);
        assertEquals(Arrays.asList("QV0000000004"), target.getQvDevIdList());
    }

    @Test
    public void bindQrCodeProtocolPicksCloud() {
        // The HS protocol counts as both HS and VSU; the QV v1 protocol is not HS and reports
        // cloud type 1.
        DeviceBindQrCodeInfo hs = new DeviceBindQrCodeInfo(DeviceBindQrCodeInfo.QR_CODE_PROTOCOL_HS, "umHS00000001");
        assertTrue(hs.isHsDevice());
        assertTrue(hs.isVsuDevice());
        DeviceBindQrCodeInfo qv = new DeviceBindQrCodeInfo(DeviceBindQrCodeInfo.QR_CODE_PROTOCOL_QV_V1, "QV0000000002");
        assertFalse(qv.isHsDevice());
        assertEquals(1, qv.getCloudType());
    }

    @Test
    public void lanSearchInfoComparesByAddress() {
        QvLanSearchInfo a = new QvLanSearchInfo();
        QvLanSearchInfo b = new QvLanSearchInfo();
        for (QvLanSearchInfo i : new QvLanSearchInfo[]{a, b}) {
            i.setOemId("0001");
            i.setIp("127.0.0.1");
            i.setCgiPort(8080);
        }
        a.setUid("QV0000000004");
        b.setUid("other");
        // The two are equal although their uids differ, and a different CGI port makes them
        // unequal, so equality rests on the address fields and not on the uid.
        assertEquals(a, b);
        b.setCgiPort(81);
        assertNotEquals(a, b);
    }

    @Test
    public void onlineStateKeepsKnownStateAgainstUnknown() {
        Device d = new Device();
        assertEquals(-1, d.getDevOnlineState());
        // From the initial -1 a -2 is taken over, but once 1 is known a later -2 leaves it at 1,
        // while 0 does replace it.
        d.updateDevOnlineState(-2);
        assertEquals(-2, d.getDevOnlineState());
        d.updateDevOnlineState(1);
        d.updateDevOnlineState(-2);
        assertEquals(1, d.getDevOnlineState());
        d.updateDevOnlineState(0);
        assertEquals(0, d.getDevOnlineState());
    }
}
