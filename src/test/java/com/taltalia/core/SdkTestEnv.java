/*
 * Starts a CloudStandIn server for each test and, only on the first call in a JVM, configures and
 * starts QvOpenSDK against it. It then turns the SDK's callback and RxJava results into plain
 * values a test can assert on. start() must run before login(), bind() or any other SDK call. It
 * keeps the first server's port in a static field so later servers reuse it, because the SDK is
 * started only once. Every blocking helper ends in await(), which drives Robolectric's main
 * looper; results are delivered there, so without idling it the AtomicReference holders would stay
 * empty.
 */
package com.taltalia.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.taltalia.compaths.QvCompatHsManager;
import com.taltalia.openapi.*;
import com.taltalia.p2pv1.QvP2PClientV1;
import com.taltalia.publico.common.*;
import com.taltalia.publico.entity.*;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.userauth.DownChannelManager;

import org.robolectric.*;

import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.reactivex.Observable;
import standin.CloudStandIn;

/**
 * Shared by the SDK tests. The SDK is started once per JVM (like the app's process) and keeps its
 * server, so each test's fresh cloud stand-in is started on the port of the first one.
 */
public final class SdkTestEnv {
    // the SDK's "init complete", heard as the app's listener hears it
    public static volatile boolean initCompleted;
    /**
     * Zero until the first start; afterwards the port the first server reported, passed to every
     * later CloudStandIn.start so the new server listens where the SDK was pointed.
     */
    private static int port;
    /**
     * Set once and never cleared, so the configuration branch runs once per JVM; later starts only
     * rebind the Application and restart the down channel.
     */
    private static boolean sdkStarted;
    /**
     * Appended to each generated email so two accounts made in the same nanoTime tick still get
     * different addresses.
     */
    private static int accounts;

    private SdkTestEnv() {
    }

    /**
     * Starts a fresh cloud stand-in (stop() it after the test) and, once per JVM, the SDK as the app
     * starts it; waits until the SDK reached the cloud.
     */
    public static synchronized CloudStandIn start() {
        // Any server left from an earlier test is stopped first, because the new one is started on
        // the same port.
        stop();
        CloudStandIn cloud = CloudStandIn.start(port);
        port = cloud.getPort();
        Application app = RuntimeEnvironment.getApplication();
        // Running with -Dsdk.log=true sends Robolectric's log output and the SDK's own log to
        // standard out.
        if (Boolean.getBoolean("sdk.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            QvOpenSDK.getInstance().showSDKLog(true);
        }
        if (!sdkStarted) {
            sdkStarted = true;
            // Registered before start(app) is called; the callback only sets initCompleted.
            QvOpenSDK.getInstance().setInitListener(() -> initCompleted = true);
            QvCore.getInstance().setAudioParam(true, true, false);
            QvCore.getInstance().setAesKey("0123456789abcdef".getBytes());
            QvCompatHsManager hsManager = new QvCompatHsManager(app);
            // The compat manager gets the same host and port as the SDK service, so both reach the
            // CloudStandIn started above.
            hsManager.setAddress("127.0.0.1:" + port);
            hsManager.setPushFlag("1000000262");
            String dir = app.getFilesDir().getPath();
            // The key is the Base64 of the given text with no line wraps; album, video and
            // thumbnail paths all sit under the Application's files directory.
            QvOpenSDK.getInstance().setService("127.0.0.1", port)
                    .setKey(Base64.encodeToString("A0102,C0102&3001&0".getBytes(), Base64.NO_WRAP))
                    .setFilePath(dir + "/album/", dir + "/video/", dir + "/thumb/")
                    .setAuthMode(0).setAuthVersionCode(2).setP2PManager(QvP2PClientV1.getInstance())
                    .setLoginDirectShareMode(true).setCompatManager(hsManager).start(app);
        } else {
            // each test has its own Application, and the down channel a new server
            QvCore.getInstance().setApplication(app);
            DownChannelManager.getInstance().restart();
        }
        // Returns only once the down channel reports init; if that takes more than 20 s, the test
        // fails.
        await(() -> DownChannelManager.getInstance().isInit());
        return cloud;
    }

    public static synchronized void stop() {
        if (CloudStandIn.current() != null) {
            CloudStandIn.current().stop();
        }
    }

    // a new account, registered by email and logged in
    public static String login() {
        String email = "sdk" + System.nanoTime() + "x" + (++accounts) + "@example.com";
        // Registration must answer 0 before login is tried, and the same password is then used to
        // log in.
        assertEquals(0, code(l -> QvOpenSDK.getInstance().accountRegisterByEmail(email, "Passw0rd!", l)));
        // The explicit type argument tells result() the QvResult payload type, which the lambda
        // alone does not give.
        assertEquals(0, SdkTestEnv.<QvUser>result(l -> QvOpenSDK.getInstance().userLogin(email, "Passw0rd!", l)).getCode());
        return email;
    }

    // binds a device of the stand-in's data and loads the device list
    public static QvDevice bind(String uid, String authCode) {
        // Binds with an empty second argument, then reloads the device list; the assertions after
        // it expect the loaded list to make the uid available through QvVariates.getDirectDevice.
        assertEquals(0, SdkTestEnv.<QvDevice>result(l -> QvOpenSDK.getInstance().bindDevice(uid, "", authCode, l)).getCode());
        assertEquals(0, SdkTestEnv.<List<QvDevice>>result(l -> QvOpenSDK.getInstance().getDeviceList(l)).getCode());
        assertNotNull(QvVariates.getDirectDevice(uid));
        return QvVariates.getDirectDevice(uid);
    }

    /**
     * The listener stores the int code it is called with, and await() drives the main looper until
     * it has been called.
     */
    public static int code(Consumer<SimpleLoadListener> call) {
        AtomicReference<Integer> ret = new AtomicReference<>();
        call.accept(ret::set);
        await(() -> ret.get() != null);
        return ret.get();
    }

    /**
     * Same pattern as code() for LoadListener calls, returning the whole QvResult; a callback that
     * passes null leaves the holder empty, so the wait runs until it times out.
     */
    public static <T> QvResult<T> result(Consumer<LoadListener<T>> call) {
        AtomicReference<QvResult<T>> ret = new AtomicReference<>();
        call.accept(ret::set);
        await(() -> ret.get() != null);
        return ret.get();
    }

    // lets the main looper run (results come there) until the condition holds, 20 s at most
    public static void await(BooleanSupplier condition) {
        // The condition is checked before the deadline, so one that already holds returns without
        // running the looper at all.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs everything queued on the main looper, where results are posted, then sleeps 10
            // ms so work on other threads can post more.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The first item and an error go into the same holder, so callers tell success from failure
     * with instanceof Throwable; an Observable that completes without an item leaves it null and
     * the wait times out.
     */
    private static Object outcome(Observable<?> observable) {
        AtomicReference<Object> ret = new AtomicReference<>();
        observable.subscribe(ret::set, ret::set);
        await(() -> ret.get() != null);
        return ret.get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T first(Observable<T> observable) {
        Object ret = outcome(observable);
        // An error becomes an AssertionError whose cause is the original, so the test stops with
        // the SDK's own message.
        if (ret instanceof Throwable) {
            throw new AssertionError("failed: " + ((Throwable) ret).getMessage(), (Throwable) ret);
        }
        return (T) ret;
    }

    public static void ok(Observable<Integer> call) {
        // Compares boxed Integers, since first() returns the Observable's Integer item.
        assertEquals(Integer.valueOf(0), first(call));
    }

    public static Throwable failure(Observable<?> observable) {
        Object ret = outcome(observable);
        // A success item here fails the test, and the item is printed in the message.
        assertTrue("expected a failure, got " + ret, ret instanceof Throwable);
        return (Throwable) ret;
    }

    // the decimal code an Rx call failed with
    public static int error(Observable<?> observable) {
        // Example: an error whose message is "-2" gives -2; a message that is not a decimal number
        // throws NumberFormatException instead.
        return Integer.parseInt(failure(observable).getMessage());
    }
}
