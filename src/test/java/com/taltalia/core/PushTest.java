/*
 * Tests that the alarm server's pushes reach the app's push service. setUp logs in, binds the NVR,
 * and replaces the manifest's FCM service with TestPushService, which records every parsed push in
 * the static received list. register must run before alarms are raised. It selects FCM, lets
 * PushStandIn issue a token that the SDK stores, and logs in to the alarm server so that server
 * knows the token. Share pushes are handed to the service directly and need no registration.
 */
package com.taltalia.core;

import static com.taltalia.core.SdkTestEnv.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;

import com.taltalia.openapi.QvOpenSDK;
import com.taltalia.publico.entity.*;
import com.taltalia.qvpushf.service.QvFcmPushService;
import com.taltalia.qvweb.publico.utils.SpUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import standin.PushStandIn;

/**
 * Push identity registration and delivery: the push stand-in gives the app a token and hands the
 * alarm server's pushes to the app's QvFcmPushService as the platform would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Static because the framework, not the test, creates the service instance. setUp clears it so
     * each test sees only its own pushes.
     */
    static final List<Object> received = new ArrayList<>();

    /**
     * The app's push service for this test (the app's own one belongs to the app layer).
     */
    public static class TestPushService extends QvFcmPushService {
        @Override
        public void onQvMessageReceived(QvPushInfo message) {
            received.add(message);
        }

        @Override
        public void onQvShareMessageReceived(QvSharePushInfo message) {
            received.add(message);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        SdkTestEnv.start();
        SdkTestEnv.login();
        SdkTestEnv.bind(QvAlarmCoreTest.NVR, "NVR4CH");
        app = RuntimeEnvironment.getApplication();
        received.clear();
        // the manifest's service is swapped for this test's
        org.robolectric.shadows.ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        // Removing the app's own service entry and adding TestPushService makes TestPushService
        // the service that deliveries resolve to.
        pm.removeService(new ComponentName(app, "com.taltalia.eye.push.fcm.FcmPushMessageService"));
        ServiceInfo info = new ServiceInfo();
        info.packageName = app.getPackageName();
        info.name = TestPushService.class.getName();
        pm.addOrUpdateService(info);
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop();
    }

    // the app chooses FCM, the platform hands out a token, the alarm server learns it
    private void register() {
        QvOpenSDK.getInstance().setPushMode(QvOpenSDK.PUSH_TYPE_FCM);
        String token = PushStandIn.newToken(app);
        assertEquals(token, SpUtil.getInstance().getAppFcmPushToken());
        // Order matters here: the token is issued and stored before the alarm login, which reports
        // it to the alarm server.
        ok(QvAlarmCore.getInstance().loginAlarm());
    }

    @Test
    public void alarmPushReachesPushService() throws Exception {
        register();
        // Channel 2, type 2. Type 2 arrives as ALARM_TYPE_MOTION, and the push carries the raised
        // channel number unchanged.
        String id = QvAlarmCoreTest.raise(QvAlarmCoreTest.NVR, 2, 2, System.currentTimeMillis());
        // deliverPending returns how many queued pushes it handed over, and exactly one is
        // expected.
        assertEquals(1, PushStandIn.deliverPending(app));
        QvPushInfo push = (QvPushInfo) received.get(0);
        assertEquals(id + " " + QvAlarmCoreTest.NVR, push.getAlarmId() + " " + push.getCid());
        assertTrue(push.getChannel() == 2 && push.getNotReadCount() == 1);
        assertEquals(QvPushInfo.ALARM_TYPE_MOTION, push.getAlarmEvent());
    }

    @Test
    public void pushFollowsChannelSwitch() throws Exception {
        register();
        // push off for channel 1 (the alarm's channel 0)
        assertEquals(0, code(l -> QvOpenSDK.getInstance().setAlarmStatus(QvAlarmCoreTest.NVR, 1,
                new QvAlarmStatus(Long.MAX_VALUE, false, false), l)));
        // setAlarmStatus counts channels from 1 while raise counts from 0. So switching off
        // channel 1 silences only alarms raised on channel 0. The alarm raised on channel 1 still
        // arrives and reports channel 1. The Long.MAX_VALUE mask sets every event bit except the
        // sign bit.
        QvAlarmCoreTest.raise(QvAlarmCoreTest.NVR, 0, 2, System.currentTimeMillis());
        assertEquals(0, PushStandIn.deliverPending(app));
        QvAlarmCoreTest.raise(QvAlarmCoreTest.NVR, 1, 2, System.currentTimeMillis());
        assertEquals(1, PushStandIn.deliverPending(app));
        assertEquals(1, ((QvPushInfo) received.get(0)).getChannel());
    }

    @Test
    public void sharePushReachesPushService() {
        // A share push given as raw data fields. requestType arrives as text and is parsed to an
        // int.
        Map<String, String> data = new HashMap<>();
        data.put("type", "share");
        data.put("srcName", "owner@example.com");
        data.put("requestType", "1");
        data.put("devInfo", QvAlarmCoreTest.NVR);
        PushStandIn.deliver(app, data);
        QvSharePushInfo share = (QvSharePushInfo) received.get(0);
        assertTrue(share.getRequestType() == 1 && share.getDevInfo().equals(QvAlarmCoreTest.NVR));
        assertEquals("owner@example.com", share.getSrcName());
    }
}
