/*
 * Exercises the alarm server through QvAlarmCore and QvOpenSDK after a login with two bound
 * devices. raise creates alarms by posting to the cloud's raise endpoint as a device would, and
 * returns the new record id. The tests then list, filter, page, mark, flag and delete those
 * records through the SDK calls. They also cover per-channel push switches and event masks, the
 * alarm session kept across login and logout, and error codes for foreign devices and bad flags.
 * PushTest reuses raise and the device ids.
 */
package com.taltalia.core;

import static com.taltalia.core.SdkTestEnv.*;
import static org.junit.Assert.*;

import com.taltalia.openapi.*;
import com.taltalia.publico.entity.*;
import com.taltalia.qvweb.Alarm.bean.request.AlarmSetRecordStateReqContent;
import com.taltalia.qvweb.publico.utils.SpUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;

import standin.CloudStandIn;

/**
 * The alarm server's calls as the app makes them, on alarms a device raises at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QvAlarmCoreTest {
    static final String NVR = "QV0000000001";
    static final String DOOR = "QV0000000002";
    /**
     * Alarm times travel as local-time text in this pattern, both to raise and as bounds of the
     * list window.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Before
    public void setUp() {
        SdkTestEnv.start();
        SdkTestEnv.login();
        SdkTestEnv.bind(NVR, "NVR4CH");
        SdkTestEnv.bind(DOOR, "DOOR01");
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop();
    }

    // a device raises an alarm at the alarm server; returns the record id
    static String raise(String uid, int ch, int type, long time) throws IOException {
        // The space between date and time goes into a query string, so it is encoded as %20. The
        // digits, dashes and colons of the pattern are passed as they are.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + CloudStandIn.current().getPort()
                + "/standin/alarm/raise?uid=" + uid + "&ch=" + ch + "&type=" + type + "&time="
                + TIME.format(new Date(time)).replace(" ", "%20")).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // The response body is the new record id. Trimming drops any surrounding whitespace or
        // trailing newline.
        return new String(c.getInputStream().readAllBytes()).trim();
    }

    // as AlarmMsgListModel asks: device list, one type ("" for all), a time window
    private static QvAlarmMsg list(String maxId, int page, int count, List<String> devIds, String type,
                                   String begin, String end) {
        // The single type is wrapped in a mutable list. Empty strings leave device, type and time
        // unrestricted, as all() relies on.
        return first(QvAlarmCore.getInstance().queryAlarmInfo(maxId, page, count, devIds,
                new ArrayList<>(Collections.singletonList(type)), begin, end));
    }

    private static QvAlarmMsg all() {
        return list("", 0, 10, new ArrayList<>(), "", "", "");
    }

    private static QvResult<QvAlarmStatus> status(String uid, int ch) {
        return SdkTestEnv.<QvAlarmStatus>result(l -> QvOpenSDK.getInstance().getAlarmStatus(uid, ch, l));
    }

    private static List<String> ids(QvAlarmMsg msg) {
        List<String> ids = new ArrayList<>();
        for (QvAlarmMsgItem item : msg.getList()) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void listPagesAndFilters() throws Exception {
        long now = System.currentTimeMillis();
        // Raised two days back, so it falls outside the one-hour window below, and the total there
        // is 4, not 5.
        String old = raise(NVR, 0, 1, now - 2 * 86400000L);
        String a = raise(NVR, 0, 2, now - 60000);
        String b = raise(NVR, 1, 3, now - 50000);
        String c = raise(DOOR, 0, 2, now - 40000);
        String d = raise(NVR, 2, 2, now - 30000);
        String begin = TIME.format(new Date(now - 3600000));
        String end = TIME.format(new Date(now + 60000));

        // Newest first: d and c come on page 0, then b and a on page 1, which is asked with page
        // 0's maxId.
        QvAlarmMsg page0 = list("", 0, 2, new ArrayList<>(), "", begin, end);
        assertEquals(Arrays.asList(d, c), ids(page0));
        assertEquals(4, page0.getTotalCnt());
        QvAlarmMsg page1 = list(page0.getMaxId(), 1, 2, new ArrayList<>(), "", begin, end);
        assertEquals(Arrays.asList(b, a), ids(page1));
        QvAlarmMsgItem item = page1.getList().get(0);
        // b was raised on NVR channel 1 with type 3, and the item reports exactly those as device,
        // channel and event.
        assertTrue(NVR.equals(item.getDevId()) && item.getChNum() == 1 && item.getEvent() == 3);

        assertEquals(Collections.singletonList(c), ids(list("", 0, 10, Collections.singletonList(DOOR), "", begin, end)));
        // Type 2 on the NVR keeps a and d and drops b, which has type 3.
        assertEquals(Arrays.asList(d, a), ids(list("", 0, 10, Collections.singletonList(NVR), "2", begin, end)));
        // the whole day of the old alarm, through the SDK's day form
        String day = TIME.format(new Date(now - 2 * 86400000L)).substring(0, 10);
        // The first 10 characters of the formatted time are the yyyy-MM-dd date. getAlarmList asks
        // for that whole day, which holds only the old alarm among the NVR's.
        QvResult<QvAlarmMsg> byDay = result(l -> QvOpenSDK.getInstance().getAlarmList("", 0, 10, NVR, "", day, l));
        assertEquals(Collections.singletonList(old), ids(byDay.getResult()));
    }

    @Test
    public void markReadAndDelete() throws Exception {
        long now = System.currentTimeMillis();
        String a = raise(NVR, 0, 2, now - 3000);
        String b = raise(DOOR, 0, 2, now - 2000);
        String c = raise(DOOR, 0, 4, now - 1000);

        // Marking b read leaves a and c unread. In the newest-first list c, b, a, b sits at index
        // 1 and shows state 1.
        assertEquals(0, code(l -> QvOpenSDK.getInstance().setAlarmReadList(Collections.singletonList(b), l)));
        QvAlarmMsg msg = all();
        assertEquals(2, msg.getUnreadCnt());
        assertEquals(1, msg.getList().get(1).getMsgState());

        // Deleting c leaves b then a, and deleteAllAlarmRecord then empties the list.
        assertEquals(0, code(l -> QvOpenSDK.getInstance().deleteAlarmRecord(Collections.singletonList(c), l)));
        assertEquals(Arrays.asList(b, a), ids(all()));
        assertEquals(0, code(l -> QvOpenSDK.getInstance().deleteAllAlarmRecord(l)));
        assertTrue(all().getList().isEmpty());
    }

    @Test
    public void pushSwitchAndEventMaskPerChannel() {
        // Channel 2's push switch is on before anything has been set.
        QvResult<QvAlarmStatus> status = status(NVR, 2);
        assertEquals(0, status.getCode());
        assertTrue(status.getResult().isEnable());

        QvAlarmStatus set = new QvAlarmStatus(0, false, true);
        // Each setStatus sets one bit of the event mask. Bits 2 and 5 give 4 + 32 = 36, which
        // reads back as the detail.
        set.setStatus(2, true);
        set.setStatus(5, true);
        assertEquals(0, code(l -> QvOpenSDK.getInstance().setAlarmStatus(NVR, 2, set, l)));
        QvAlarmStatus read = status(NVR, 2).getResult();
        assertEquals((1L << 2) | (1L << 5), read.getDetail());
        assertTrue(read.getStatus(5) && !read.getStatus(3));

        // Channel 3 gets the same mask with both flags false and reads back as disabled. Channel
        // 2, written with the last flag true, stays enabled.
        assertEquals(0, code(l -> QvOpenSDK.getInstance().setAlarmStatus(NVR, 3, new QvAlarmStatus(read.getDetail(), false, false), l)));
        assertFalse(status(NVR, 3).getResult().isEnable());
        // the other channel keeps its own setting
        assertTrue(status(NVR, 2).getResult().isEnable());
    }

    @Test
    public void recordFlagsAndTestAlarm() throws Exception {
        String a = raise(DOOR, 0, 2, System.currentTimeMillis() - 1000);
        assertEquals(0, code(l -> QvOpenSDK.getInstance().setAlarmReadList(Collections.singletonList(a), l)));
        // a is marked read first. Setting flag 4 then makes its state read 4, and setting flag 1
        // afterwards makes it read 0.
        AlarmSetRecordStateReqContent.Record record = new AlarmSetRecordStateReqContent.Record(a);
        assertEquals(0, code(l -> QvOpenSDK.getInstance().setAlarmRecordState(4, Collections.singletonList(record), l)));
        assertEquals(4, all().getList().get(0).getMsgState());
        assertEquals(0, code(l -> QvOpenSDK.getInstance().setAlarmRecordState(1, Collections.singletonList(record), l)));
        assertEquals(0, all().getList().get(0).getMsgState());

        String time = TIME.format(new Date());
        // The test message is stored as an alarm of type 6 with alarm id 77 and the exact time
        // text sent. It is found with an empty time window.
        ok(QvAlarmCore.getInstance().alarmSendTestMessage(NVR, time, 77, 6));
        QvAlarmMsgItem test = list("", 0, 10, Collections.singletonList(NVR), "6", "", "").getList().get(0);
        assertEquals("77", test.getAlarmId());
        assertEquals(time, test.getTime());
    }

    @Test
    public void sessionAtLoginAndLogout() {
        // the login opened the account's alarm session
        String accountId = QvVariates.getUser().getId();
        // The account id is written after login without the login call waiting for it, so the test
        // polls. Logout then clears it to the empty string.
        await(() -> accountId.equals(SpUtil.getInstance().getCurrentAlarmLoginAccountId()));
        assertEquals(0, code(l -> QvOpenSDK.getInstance().loginOut(l)));
        assertEquals("", SpUtil.getInstance().getCurrentAlarmLoginAccountId());
        // no user any more: the alarm server knows no account "0"
        assertEquals(1001, error(QvAlarmCore.getInstance().queryAlarmInfo("", 0, 10, "", "", "", "")));
    }

    @Test
    public void refusals() {
        // a device the account does not have
        assertEquals(-10006, status("QV0000000003", 1).getCode());
        // 1021 comes back from the alarm server for a device it does not know, while -10006 above
        // is the code for a device missing from the account. Flag 2 below is refused with 1004.
        assertEquals(1021, error(QvAlarmCore.getInstance().alarmSendTestMessage("QV9999999999", "", 1, 2)));
        // only unread (1) and unqualified (4) are flags
        AlarmSetRecordStateReqContent.Record record = new AlarmSetRecordStateReqContent.Record("1");
        assertEquals(1004, code(l -> QvOpenSDK.getInstance().setAlarmRecordState(2, Collections.singletonList(record), l)));
    }
}
