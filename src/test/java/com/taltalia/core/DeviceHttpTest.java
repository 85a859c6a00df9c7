/*
 * Robolectric tests that drive HttpDeviceJsonManager against a device reached through a local
 * tunnel. Each test writes settings or actions through the manager, reads them back, and asserts
 * both the stored values and the device's refusal codes. setUp starts SdkTestEnv and builds a
 * QvDevice with a local IP, the tunnel's CGI port and a password. tearDown stops the environment,
 * so every test runs between its own start and stop. The tests wrap writes in ok, reads in first
 * and refusals in error, all imported from SdkTestEnv.
 */
package com.taltalia.core;

import static com.taltalia.core.SdkTestEnv.*;
import static org.junit.Assert.*;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.qvweb.device.HttpDeviceJsonManager;
import com.taltalia.qvweb.device.entity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.*;

/**
 * HttpDeviceJsonManager against the device stand-in, reached through a P2P tunnel.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHttpTest {
    /**
     * Taken from getInstance; only the device passed with each call changes between tests.
     */
    private final HttpDeviceJsonManager json = HttpDeviceJsonManager.getInstance();
    private QvDevice device;

    @Before
    public void setUp() {
        SdkTestEnv.start();
        device = new QvDevice();
        device.setUmid("QV0000000004");
        device.setIp("127.0.0.1");
        // The port comes from NetworkPortUtil for this umid, and the last test shows an offline
        // umid gets a port below 1, so this umid must be online for the tests to reach it.
        device.setCgiPort(NetworkPortUtil.devCgiPort("QV0000000004"));
        // The same password serves as the panel password that setAlarmStatus accepts in
        // elevatorArmingAndRefusals.
        device.setPassword("LOBBY4");
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop();
    }

    @Test
    public void batteryStatus() {
        QvDeviceHardwareInfo info = first(json.getHardwareInfo(device));
        // Battery quality is only checked to lie in 1..100, so 0 fails; the temperature must equal
        // 25.3 within 0.001, and both charge values must be 0.
        assertTrue(info.getBatQuality() > 0 && info.getBatQuality() <= 100);
        assertEquals(25.3, info.getVoltmeterTemp(), 0.001);
        assertEquals(0, info.getChargeSource());
        assertEquals(0, info.getChargeStatus());
    }

    @Test
    public void pirConfigReadsBack() {
        // The read-back check below shows the argument order: enable false, sensitivity 5, link
        // record true.
        QvDevicePIRConfigInfo config = new QvDevicePIRConfigInfo(false, 5, true);
        List<QvDevicePIRConfigInfo.Schedule> schedule = new ArrayList<>();
        // Two schedule rows: week 0 enabled and week 6 disabled, both running 08:00 to 18:30.
        for (int week : new int[]{0, 6}) {
            QvDevicePIRConfigInfo.Schedule s = new QvDevicePIRConfigInfo.Schedule();
            s.setWeek(week);
            s.setEnable(week == 0);
            s.setStart("08:00");
            s.setEnd("18:30");
            schedule.add(s);
        }
        config.setScheduleList(schedule);
        ok(json.setPIRConfig(device, config));

        QvDevicePIRConfigInfo read = first(json.getPIRConfig(device));
        assertTrue(!read.isEnable() && read.getSensitivity() == 5 && read.isLinkRecord());
        assertEquals(2, read.getScheduleList().size());
        // Index 1 holds the week 6 row, so the device must keep rows in the order they were sent.
        QvDevicePIRConfigInfo.Schedule sunday = read.getScheduleList().get(1);
        assertTrue(sunday.getWeek() == 6 && !sunday.isEnable());
        assertEquals("08:00-18:30", sunday.getStart() + "-" + sunday.getEnd());
    }

    @Test
    public void unlockQrCodes() {
        QvDeviceUnlockQrCodeInfo.Channel channel = new QvDeviceUnlockQrCodeInfo.Channel();
        channel.setChannelNum(1);
        channel.setChannelName("Gate");
        QvDeviceUnlockQrCodeInfo.Lock lock = new QvDeviceUnlockQrCodeInfo.Lock();
        lock.setLockNum(1);
        lock.setLockDescribe("Front lock");
        lock.setNumbers(3);
        channel.getLockList().add(lock);
        // Formatted in UTC with a US locale, so the start string has the pattern's digits whatever
        // the host's zone and language.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String start = utc.format(new Date());
        // The returned info string serves as the code's key for the lookup, rename and delete that
        // follow.
        String info = first(json.createUnlockQrCodeInfo(device, new QvDeviceCreateUnlockQrCodeInfo("Guest", start, 60,
                Collections.singletonList(channel)))).getQrCodeInfo();

        QvDeviceUnlockQrCodeInfo.QrCode code = first(json.getUnlockQrCodeInfo(device)).getQrCodeList().get(0);
        assertEquals("Guest", code.getQrCodeName());
        assertEquals(info, code.getQrCodeInfo());
        // The validity of 60 given at creation is accepted down to 58 on read-back.
        assertTrue(code.getValidTime() >= 58 && code.getValidTime() <= 60);
        assertEquals("Front lock", code.getChannelList().get(0).getLockList().get(0).getLockDescribe());

        // Rename and delete both address the code by its info string; the final empty list
        // requires the device to hold no other codes.
        ok(json.modifyUnlockQrCodeName(device, new QvDeviceModifyUnlockQrCodeName(info, "Cleaner")));
        assertEquals("Cleaner", first(json.getUnlockQrCodeInfo(device)).getQrCodeList().get(0).getQrCodeName());
        ok(json.deleteUnlockQrCodes(device, Collections.singletonList(info)));
        assertTrue(first(json.getUnlockQrCodeInfo(device)).getQrCodeList().isEmpty());
    }

    @Test
    public void lightsAndRooms() {
        ok(json.setLightStatus(device, 1));
        ok(json.setInfraredLight(device, 2));
        // Rooms and lights count from 1 while the read lists count from 0: room 2 comes back at
        // index 1, and light 2 of room 1 at position 1 of index 0.
        ok(json.modifyDeviceRoomName(device, Collections.singletonList(new QvDeviceModifyRoomName(2, "Study"))));
        ok(json.modifyDeviceRoomLightName(device, Collections.singletonList(new QvDeviceModifyRoomLightName(1, 2, "Lamp"))));
        // The last argument is 0 on add and the room's number on delete; Kitchen lands at index 2
        // of three rooms, so the device must start with two, and setInfraredLight is never read
        // back.
        ok(json.addOrDeleteRoom(device, true, "Kitchen", 0));

        List<QvDeviceLightInfo.Room> rooms = first(json.getDeviceLightInfo(device)).getRoomList();
        assertEquals(3, rooms.size());
        assertEquals("Study Kitchen", rooms.get(1).getName() + " " + rooms.get(2).getName());
        assertEquals("Lamp", rooms.get(0).getLightList().get(1).getName());
        assertEquals(1, rooms.get(0).getLightList().get(0).getStatus());

        // Deletes Kitchen by the number the device gave it, with an empty name, and the count
        // drops back to 2.
        ok(json.addOrDeleteRoom(device, false, "", rooms.get(2).getNumber()));
        assertEquals(2, first(json.getDeviceLightInfo(device)).getRoomList().size());
    }

    @Test
    public void smartSwitches() {
        // Control and rename target the same switch, which reads back as switch index 0, channel
        // index 1, named Fan and on, so these arguments count from 1.
        ok(json.smartSwitchControl(device, new QvDeviceSmartSwitchControl(1, 1, 2, true)));
        ok(json.modifySmartSwitchName(device, new QvDeviceModifySmartSwitchName(1, 1, 2, "Fan")));
        // Adding to room 1 makes its switch list 2 long, so one switch must exist beforehand.
        ok(json.addSmartSwitch(device, 1));
        QvDeviceSmartSwitchInfo.Room room = first(json.getDeviceSmartSwitchInfo(device)).getRoomList().get(0);
        assertEquals(2, room.getSwitchList().size());
        QvDeviceSmartSwitchInfo.SwitchChannel fan = room.getSwitchList().get(0).getSwitchChannelList().get(1);
        assertEquals("Fan", fan.getName());
        assertTrue(fan.isState());
        assertTrue(room.getSwitchList().get(0).isOnline());

        // Deleting switch 2 of room 1, the one just added, brings the count back to 1.
        ok(json.deleteSmartSwitch(device, 1, 2));
        assertEquals(1, first(json.getDeviceSmartSwitchInfo(device)).getRoomList().get(0).getSwitchList().size());
    }

    @Test
    public void elevatorArmingAndRefusals() {
        // Successful calls run first; the refusals below use the same device and compare the codes
        // that error returns.
        ok(json.callElevator(device, 2));
        ok(json.setAlarmStatus(device, 1, "LOBBY4"));
        // the device's own codes: no such elevator, wrong panel password, unknown room
        assertEquals(4, error(json.callElevator(device, 9)));
        assertEquals(2, error(json.setAlarmStatus(device, 1, "wrong")));
        assertEquals(4, error(json.smartSwitchControl(device, new QvDeviceSmartSwitchControl(7, 1, 1, true))));
        // a device without its HTTP port
        QvDevice noPort = new QvDevice();
        noPort.setUmid("QV0000000004");
        // noPort carries only a umid, with no IP, CGI port or password set.
        assertEquals(-10000, error(json.getHardwareInfo(noPort)));
        // an offline device has no tunnel
        assertTrue(NetworkPortUtil.devCgiPort("QV0000000003") < 1);
    }
}
