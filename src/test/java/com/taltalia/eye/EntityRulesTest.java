package com.taltalia.eye;

import android.os.Parcel;
import android.os.Parcelable;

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

    private static <T extends Parcelable> T roundTrip(T in, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        p.setDataPosition(0);
        T out = creator.createFromParcel(p);
        p.recycle();
        return out;
    }

    @Test
    public void alarmFilterParcelsAndTakesDeviceSelectionByCloudType() {
        AlarmMsgFilter f = new AlarmMsgFilter("QV0000000001", "2026-12-01 00:00:00", "2026-12-02 00:00:00", 3);
        f.setQvDevIdList(Arrays.asList("QV0000000001", "QV0000000002"));
        f.setChannelNo(2);
        f.setFilterCloudType(AlarmMsgFilter.FILTER_CLOUD_TYPE_HS);
        AlarmMsgFilter back = roundTrip(f, AlarmMsgFilter.CREATOR);
        assertEquals("2026-12-01 00:00:00", back.getBeginTime());
        assertEquals(3, back.getEventType());
        assertEquals(Arrays.asList("QV0000000001", "QV0000000002"), back.getQvDevIdList());
        assertEquals(2, back.getChannelNo());
        assertEquals(AlarmMsgFilter.FILTER_CLOUD_TYPE_HS, back.getFilterCloudType());

        AlarmMsgFilter target = new AlarmMsgFilter();
        target.getQvDevIdList().add("old");
        target.updateDeviceInfo(back);
        assertEquals(2, target.getChannelNo());
        assertEquals(Arrays.asList("old"), target.getQvDevIdList());

        AlarmMsgFilter qv = new AlarmMsgFilter();
        qv.setDeviceId("QV0000000004");
        qv.setFilterCloudType(AlarmMsgFilter.FILTER_CLOUD_TYPE_QV);
        target.updateDeviceInfo(qv);
        assertEquals(Arrays.asList("QV0000000004"), target.getQvDevIdList());
    }

    @Test
    public void bindQrCodeProtocolPicksCloudAndSurvivesParcel() {
        DeviceBindQrCodeInfo hs = new DeviceBindQrCodeInfo(DeviceBindQrCodeInfo.QR_CODE_PROTOCOL_HS, "umHS00000001");
        assertTrue(hs.isHsDevice());
        assertTrue(hs.isVsuDevice());
        DeviceBindQrCodeInfo qv = new DeviceBindQrCodeInfo(DeviceBindQrCodeInfo.QR_CODE_PROTOCOL_QV_V1, "QV0000000002");
        assertFalse(qv.isHsDevice());
        qv.setOutAuthCode("DOOR01");
        DeviceBindQrCodeInfo back = roundTrip(qv, DeviceBindQrCodeInfo.CREATOR);
        assertEquals("QV0000000002", back.getUid());
        assertEquals("DOOR01", back.getOutAuthCode());
        assertEquals(1, back.getCloudType());
        assertEquals("", back.getDevApName());
    }

    @Test
    public void lanSearchInfoParcelsAndComparesByAddress() {
        QvLanSearchInfo a = new QvLanSearchInfo();
        a.setUid("QV0000000004");
        a.setOemId("0001");
        a.setIp("127.0.0.1");
        a.setCgiPort(8080);
        QvLanSearchInfo back = roundTrip(a, QvLanSearchInfo.CREATOR);
        assertEquals("QV0000000004", back.getUid());
        assertEquals(a, back);
        back.setUid("other");
        assertEquals(a, back);
        back.setCgiPort(81);
        assertNotEquals(a, back);
    }

    @Test
    public void onlineStateKeepsKnownStateAgainstUnknown() {
        Device d = new Device();
        assertEquals(-1, d.getDevOnlineState());
        d.updateDevOnlineState(-2);
        assertEquals(-2, d.getDevOnlineState());
        d.updateDevOnlineState(1);
        d.updateDevOnlineState(-2);
        assertEquals(1, d.getDevOnlineState());
        d.updateDevOnlineState(0);
        assertEquals(0, d.getDevOnlineState());
    }
}
