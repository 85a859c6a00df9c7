/*
 * Runs the device jobs of a logged-in account against a local cloud server started through
 * CloudStandIn and reached through QvOpenSDK: the device list with pull-to-refresh and delete,
 * adding by typed ID, scanned QR code, LAN search and HS account import, the device detail screen,
 * and the channel pickers. prepare() points SpUtil at that server, grants permissions, sets a
 * connected Wi‑Fi network and empties DeviceManager's cached lists before each test. Each test
 * registers a fresh account, binds what it needs through the SDK, drives the screens by clicks and
 * typed text, then checks both the visible rows and what the server or DeviceManager holds.
 * unbindAll() returns every bound device afterwards, and the server is stopped once after the last
 * test of the class. The public static helpers can be called from other test classes.
 */
package com.taltalia.eye.device;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltalia.eye.R;
import com.taltalia.eye.StartJobsTest;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.device.view.*;
import com.taltalia.eye.main.view.*;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.openapi.*;
import com.taltalia.publico.common.*;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.*;

import standin.CloudStandIn;

import static com.taltalia.eye.publico.manager.DeviceManager.getDevice;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs, after a login: list, add (ID, QR code, LAN, HS import), detail, channel pickers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Device IDs used across the tests, each bound below with its own auth code; typing an ID
     * starting "umHS" makes the add form ask for a password instead of an auth code. PWD is the
     * password of every account registered here.
     */
    public static final String NVR = "QV0000000001", DOOR = "QV0000000002", WAREHOUSE = "QV0000000003",
            LOBBY = "QV0000000004", HS_CAM = "umHS00000001", HS_NVR = "umHS00000002", PWD = "Passw0rd!";
    /**
     * Static, so the port of the first server started is reused by every later test of the class.
     */
    private static int port;

    @Before
    public void setUp() {
        prepare();
    }

    /** One cloud per class (the SDK keeps its server), its address set, grants, Wi-Fi, no cached devices. */
    public static void prepare() {
        // A server is started only when none runs; otherwise port keeps its earlier value, so the
        // address written below is always the one the running server listens on.
        port = CloudStandIn.current() != null ? port : CloudStandIn.start(port).getPort();
        SpUtil.getInstance().setServerAddress("127.0.0.1");
        SpUtil.getInstance().setServerPort(String.valueOf(port));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A connected Wi‑Fi network is set as the active one, so screens that check connectivity
        // see a network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // These DeviceManager lists are static, so without clearing them devices cached by an
        // earlier test would show up in this one.
        DeviceManager.getDeviceList().clear();
        DeviceManager.getWaitAcceptShareDevList().clear();
    }

    /** The devices a test bound go back to the stand-in's pool. */
    @After
    public void unbindAll() {
        // butterknife enables clicks again by a looper message: run it before the looper reset
        shadowOf(Looper.getMainLooper()).idle();
        // Every device still bound to the account goes back; a non-zero code fails the teardown
        // rather than leaving the device bound for later tests.
        for (String uid : mine()) {
            assertEquals(0, code(l -> QvOpenSDK.getInstance().unbindDevice(uid, l)));
        }
        StartJobsTest.settle();
    }

    public static List<String> mine() {
        // devicesOf can give null for an account with no devices, and an empty list is returned
        // instead so callers can loop or compare without a null check.
        List<String> mine = CloudStandIn.current().devicesOf(SDKVariates.ACCOUNT_ID);
        return mine == null ? new ArrayList<>() : mine;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @AfterClass
    public static void stopCloud() {
        CloudStandIn.current().stop();
    }

    public static void await(BooleanSupplier done) {
        StartJobsTest.await(done);
    }

    public static void idle() {
        // Eight rounds, each running main-looper tasks due in the next 100 ms and then sleeping 20
        // ms of real time so background callbacks can post their results; in all about 800 ms of
        // simulated time and 160 ms of real time.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(20000000);
        }
    }

    public static Intent next(Activity a) {
        Intent[] out = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call takes the next start
        // in order; the one-cell array lets the polled lambda hand that intent out, and polling is
        // needed because many starts follow background work.
        await(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the intent's target first gives a clear failure when the wrong screen was
        // started; setup() takes the activity through create, start and resume, and idle() lets
        // its first loads finish.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    public static int code(Consumer<SimpleLoadListener> call) {
        // The listener just stores the code it is given; the SDK may answer on another thread, so
        // an AtomicReference carries the value, and the call returns only once a code arrives, 0
        // meaning success in these tests.
        AtomicReference<Integer> ret = new AtomicReference<>();
        call.accept(ret::set);
        await(() -> ret.get() != null);
        return ret.get();
    }

    public static String register() {
        // System.nanoTime makes each address unique within a run, so every test that logs in with
        // null starts from a fresh, empty account.
        String account = "dev" + System.nanoTime() + "@example.com";
        assertEquals(0, code(l -> QvOpenSDK.getInstance().accountRegisterByEmail(account, PWD, l)));
        return account;
    }

    /** The app's start and a login on its login screen (a new account for null). */
    public static MainActivity logIn(String account) {
        // With the guide skipped, StartActivity's first start is the login screen, which is built
        // from that very intent.
        SpUtil.getInstance().setSkipGuide(true);
        Intent toLogin = next(Robolectric.buildActivity(StartActivity.class).setup().get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.account_et_email, account == null ? register() : account);
        type(login, R.id.account_et_password, PWD);
        click(login, R.id.bt_login);
        return open(MainActivity.class, next(login));
    }

    /** A device the account already has (bound on another phone). */
    public static void bind(String uid, String authCode) {
        // The result's code is passed on to the one-argument listener; the uid serves as the
        // assertion message, so a failure names the device that could not be bound.
        assertEquals(uid, 0, code(l -> QvOpenSDK.getInstance().bindDevice(uid, "", authCode, r -> l.onResult(r.getCode()))));
    }

    public static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static Dialog dialog(int viewId) {
        Dialog[] out = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Every showing dialog that holds the view replaces the earlier pick, so the
                // latest such dialog in shown order wins, and a match from an earlier poll stays
                // until replaced.
                out[0] = d.isShowing() && d.findViewById(viewId) != null ? d : out[0];
            }
            return out[0] != null;
        });
        return out[0];
    }

    public static View find(Object in, int id) {
        // Anything that is neither an Activity nor a Dialog is cast to View, so other objects fail
        // with a ClassCastException.
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    public static void type(Object in, int id, String text) {
        ((EditText) find(in, id)).setText(text);
    }

    public static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    public static void click(Object in, int id) {
        find(in, id).performClick();
    }

    public static void confirm(String input) {
        // The wait is for a dialog with a positive button; text is typed into its input field only
        // when given, so null answers a plain yes/no dialog.
        Dialog d = dialog(R.id.publico_bt_dialog_positive);
        if (input != null) {
            type(d, R.id.publico_et_dialog_input, input);
        }
        click(d, R.id.publico_bt_dialog_positive);
    }

    /** The title bar's right button (save, delete). */
    public static void save(Activity a) {
        ((CommonTitleBar) a.findViewById(R.id.publico_titlebar)).getRightImageButton().performClick();
    }

    /**
     * The row is built fresh by the adapter rather than taken from the laid-out children, so it
     * works whether or not the list has been laid out, and listeners the adapter sets on its inner
     * views still fire.
     */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void pick(ListView list, int position) {
        // The position doubles as the row id passed to the item-click listener.
        list.performItemClick(row(list, position), position, position);
    }

    public static ListView devices(MainActivity main) {
        main.switchFragment(MainActivity.FRAGMENT_TAG_DEVICE_MANAGE);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_DEVICE_MANAGE).getView().findViewById(R.id.devlist);
    }

    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.tv_dev_name));
        }
        return names;
    }

    private static void pull(ListView list) {
        // A drag at x 100 sent to the list's parent: DOWN at y 10, MOVE at 110, 210, 310 and 410,
        // UP at 510, i.e. 500 pixels downward, enough for the parent to start a refresh.
        for (int y = 10; y <= 510; y += 100) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y < 510 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
    }

    /** A title bar icon of the device section (the list's grandparent); the add menu and one of its entries. */
    private static void titleIcon(ListView list, int id) {
        // The list's grandparent holds the section's title bar, so the icon is found by id from
        // there.
        click(list.getParent().getParent(), id);
    }

    private static void addMenu(ListView list, int entry) {
        // The second right icon opens the add menu dialog, and the entry is clicked inside the
        // dialog that holds it.
        titleIcon(list, R.id.titlebar_iv_right_second);
        click(dialog(entry), entry);
    }

    @Test
    public void listShowsCloudDevicesWithOnlineStateRefreshesAndDeletes() {
        MainActivity main = logIn(null);
        bind(NVR, "NVR4CH");
        bind(WAREHOUSE, "WARE03");
        ListView list = devices(main);
        // Waiting on the online state too makes sure the state query has come back before it is
        // asserted; the NVR is expected to be marked for showing online.
        await(() -> names(list).size() == 2 && getDevice(WAREHOUSE).getDevOnlineState() == 0);
        assertEquals(List.of("Office NVR", "Warehouse"), names(list));
        assertTrue(getDevice(NVR).isShowOnline());

        bind(DOOR, "DOOR01");
        // DOOR was bound after the list loaded, so it appears only after a pull refresh.
        pull(list);
        await(() -> names(list).size() == 3);
        // A long press on row 1 (Warehouse) asks whether to delete it; confirming removes it from
        // the list and from the server.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        confirm(null);
        await(() -> names(list).equals(List.of("Office NVR", "Front Door")));
        assertFalse(mine().contains(WAREHOUSE));
    }

    @Test
    public void deleteAskedBeforeARefreshDeletesThatDevice() {
        MainActivity main = logIn(null);
        bind(NVR, "NVR4CH");
        bind(WAREHOUSE, "WARE03");
        ListView list = devices(main);
        await(() -> names(list).equals(List.of("Office NVR", "Warehouse")));
        // The dialog is opened while Warehouse is row 1; after the refresh it is row 0, and
        // confirming must still delete Warehouse, not whatever sits at the old position.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        // while the dialog is open the first device goes on another phone, a new one comes, the list refreshes
        assertEquals(0, code(l -> QvOpenSDK.getInstance().unbindDevice(NVR, l)));
        bind(DOOR, "DOOR01");
        pull(list);
        await(() -> names(list).equals(List.of("Warehouse", "Front Door")));
        confirm(null);
        await(() -> names(list).equals(List.of("Front Door")));
        assertEquals(List.of(DOOR), mine());
    }

    @Test
    public void addByCloudIdBindsAndOpensTheDetail() {
        MainActivity main = logIn(null);
        addMenu(devices(main), R.id.ll_manual_add);
        AddDeviceByUidActivity byUid = open(AddDeviceByUidActivity.class, next(main));
        type(byUid, R.id.device_et_uid, WAREHOUSE);
        click(byUid, R.id.device_bt_next);
        AddDeviceActivity form = open(AddDeviceActivity.class, next(byUid));
        // The typed ID is carried into the form's serial field.
        assertEquals(WAREHOUSE, text(form, R.id.et_serial));
        // an HS id typed in asks for the HS account instead of the auth code
        type(form, R.id.et_serial, HS_CAM);
        assertEquals(List.of(View.VISIBLE, View.GONE), List.of(find(form, R.id.et_pwd).getVisibility(), find(form, R.id.device_et_auth_code).getVisibility()));
        type(form, R.id.et_serial, WAREHOUSE);
        type(form, R.id.device_et_dev_name, "Back Store");
        type(form, R.id.device_et_auth_code, "WARE03");
        // The stream field opens a picker; row 0 is stored as preview stream 1, i.e. position + 1,
        // as the detail test also shows with row 1 stored as 2.
        click(form, R.id.et_real);
        pick(dialog(R.id.lv_adddev).findViewById(R.id.lv_adddev), 0);
        save(form);
        // Saving binds the device and opens its detail screen, and the typed name is what
        // DeviceManager now holds.
        assertEquals(DeviceConfigActivity.class.getName(), next(form).getComponent().getClassName());
        assertEquals("Back Store", getDevice(WAREHOUSE).getDevName());
        assertEquals(1, SpUtil.getInstance().getPreviewStream(WAREHOUSE));
    }

    @Test
    public void scannedQrCodeOpensTheAddFormFilledIn() throws Exception {
        MainActivity main = logIn(null);
        addMenu(devices(main), R.id.device_ll_qr_scan);
        Intent toScan = next(main);
        DeviceQrCodeScanActivity scan = open(DeviceQrCodeScanActivity.class, toScan);
        // The code carries the JSON the scanner reads: "u" the device ID, "c" its auth code, "t"
        // its type.
        BitMatrix code = new QRCodeWriter().encode("{\"u\":\"" + LOBBY + "\",\"c\":\"LOBBY4\",\"t\":\"IPC\"}", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Pixels are filled row by row: for i = 250, x = 250 % 200 = 50 and y = 250 / 200 = 1.
        for (int i = 0; i < 200 * 200; i++) {
            frame.setPixel(i % 200, i / 200, code.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
        }
        // decodeFrame accepts the frame and finishes the scanner; its result is handed back to the
        // main screen as an activity result, and the main screen then opens the add form with both
        // fields filled.
        assertTrue(scan.decodeFrame(frame) && scan.isFinishing());
        shadowOf(main).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        AddDeviceActivity form = open(AddDeviceActivity.class, next(main));
        assertEquals(LOBBY + "LOBBY4", text(form, R.id.et_serial) + text(form, R.id.device_et_auth_code));
    }

    @Test
    public void lanSearchMarksAddedDevicesAndAddsAnHsCamera() {
        MainActivity main = logIn(null);
        bind(LOBBY, "LOBBY4");
        ListView list = devices(main);
        await(() -> names(list).size() == 1);
        addMenu(list, R.id.ll_online_dev);
        SearchOnlineDevActivity search = open(SearchOnlineDevActivity.class, next(main));
        ListView found = search.findViewById(R.id.devlist_online_search);
        await(() -> found.getAdapter().getCount() == 2);
        // the SDK finds the other maker's camera too; the screen lists only the accepted OEMs
        AtomicReference<List<com.taltalia.publico.entity.QvDevice>> lan = new AtomicReference<>();
        QvOpenSDK.getInstance().getLanOnlineDevice(r -> lan.set(r.getResult()));
        await(() -> lan.get() != null);
        assertTrue(lan.get().stream().anyMatch(d -> d.getUmid().equals("QV0000000005")));
        assertEquals(List.of(LOBBY, HS_CAM), List.of(text(row(found, 0), R.id.tv_uid), text(row(found, 1), R.id.tv_uid)));
        // The device already bound to this account is marked as added, the other one can still be
        // added.
        assertEquals(search.getString(R.string.key_added), text(row(found, 0), R.id.tv_add_status));
        assertEquals(search.getString(R.string.key_add), text(row(found, 1), R.id.tv_add_status));

        // Clicking the HS camera's row opens the add form, which for an HS ID takes a password
        // instead of an auth code.
        click(row(found, 1), R.id.rl_main);
        AddDeviceActivity form = open(AddDeviceActivity.class, next(search));
        type(form, R.id.device_et_dev_name, "Gate");
        type(form, R.id.et_pwd, "123456");
        save(form);
        // next() is called only to wait until saving has started the following screen.
        next(form);
        assertTrue(getDevice(HS_CAM).isHsCloudDevice());
        assertEquals("Gate", getDevice(HS_CAM).getDevName());
    }

    @Test
    public void importsPickedHsDevicesThenChangesTheStoredPassword() {
        MainActivity main = logIn(null);
        ListView list = devices(main);
        // The first right icon of the device section opens the HS account login for importing.
        titleIcon(list, R.id.titlebar_iv_right_first);
        DevImportLoginActivity hsLogin = open(DevImportLoginActivity.class, next(main));
        type(hsLogin, R.id.device_et_username, "hsdemo");
        type(hsLogin, R.id.device_et_password, "hs123456");
        click(hsLogin, R.id.device_bt_import);
        SelectImportDeviceActivity select = open(SelectImportDeviceActivity.class, next(hsLogin));
        ListView rows = select.findViewById(R.id.device_lv_import_dev);
        // the first is left out, the third (reached by IP only) is not offered
        click(row(rows, 0), R.id.device_iv_select_state);
        // Only the still-selected row is imported, so the result screen reports 1 and 0 and the
        // account ends up with just HS_NVR.
        click(select, R.id.device_bt_import_dev);
        ImportDeviceResultActivity result = open(ImportDeviceResultActivity.class, next(select));
        assertEquals(result.getString(R.string.device_import_result, "1", "0"), text(result, R.id.device_tv_import_result));
        assertEquals(List.of(HS_NVR), mine());

        // The imported device reaches the list only after a pull refresh.
        pull(list);
        await(() -> names(list).size() == 1);
        pick(list, 0);
        DeviceConfigActivity detail = open(DeviceConfigActivity.class, next(main));
        // The detail screen shows the password kept from the import; a new one from the input
        // dialog must reach the screen, DeviceManager and the SDK's direct-device record alike.
        assertEquals("654321", text(detail, R.id.device_tv_password));
        click(detail, R.id.device_ll_password);
        confirm("777888");
        await(() -> "777888".equals(text(detail, R.id.device_tv_password)));
        assertEquals("777888", getDevice(HS_NVR).getDevPassword());
        assertEquals("777888", QvVariates.getDirectDevice(HS_NVR).getPassword());
    }

    @Test
    public void detailShowsTheDeviceRenamesSetsAStreamAndDeletes() {
        MainActivity main = logIn(null);
        bind(NVR, "NVR4CH");
        ListView list = devices(main);
        await(() -> names(list).size() == 1);
        pick(list, 0);
        DeviceConfigActivity detail = open(DeviceConfigActivity.class, next(main));
        // ID and channel field are joined to check both in one assertion; the channel field shows
        // "4" for this NVR.
        assertEquals(NVR + " 4", text(detail, R.id.device_tv_uid) + " " + text(detail, R.id.device_tv_channel_name));

        click(detail, R.id.device_ll_dev_name);
        // The spaces around the typed name are trimmed before it is saved and shown.
        confirm("  Shop NVR ");
        await(() -> "Shop NVR".equals(text(detail, R.id.device_tv_dev_name)));
        click(detail, R.id.device_tv_playback_stream);
        pick(dialog(R.id.lv_adddev).findViewById(R.id.lv_adddev), 1);
        // Picker row 1 is shown as entry 1 of the playback-stream array and stored as 2.
        assertEquals(detail.getResources().getStringArray(R.array.maliu_playback)[1], text(detail, R.id.device_tv_playback_stream));
        assertEquals(2, SpUtil.getInstance().getPlaybackStream(NVR));
        pull(list);
        // The new name also reaches the main list, but only after a pull refresh.
        await(() -> names(list).get(0).equals("Shop NVR"));

        // On the detail screen the title bar's right button deletes; once confirmed, the screen
        // finishes and the device is gone from DeviceManager and from the server.
        save(detail);
        confirm(null);
        await(detail::isFinishing);
        assertNull(getDevice(NVR));
        assertFalse(mine().contains(NVR));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playbackAndFaceChannelPickersKeepTheirOwnRules() {
        MainActivity main = logIn(null);
        bind(NVR, "NVR4CH");
        bind(DOOR, "DOOR01");
        ListView devices = devices(main);
        await(() -> names(devices).size() == 2);

        // playback: four channels at most
        SelectPlaybackChannelActivity playback = open(SelectPlaybackChannelActivity.class, new Intent(main, SelectPlaybackChannelActivity.class)
                .putExtra("choiceMode", ChoiceMode.MULTIPLE).putExtra("isFromPlayback", true).putExtra("selectDevs", new ArrayList<Channel>()));
        ExpandableListView list = playback.findViewById(R.id.device_elv_channel_list);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Ticking group 0's box picks the whole NVR with its four channels.
        click(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.cb_item_device);
        list.expandGroup(1);
        // With group 0 collapsed, flat position 0 is its header, 1 is group 1's header and 2 is
        // group 1's first channel; a fifth channel passes the limit of four, so the max_32 toast
        // appears with "4".
        list.performItemClick(null, 2, 0);
        assertEquals(playback.getString(R.string.max_32, "4"), toast());

        // face device: the picked channels come back with result code 1
        SelectFaceChannelActivity face = open(SelectFaceChannelActivity.class, new Intent(main, SelectFaceChannelActivity.class)
                .putExtra("device", getDevice(DOOR)).putExtra("selectChannels", new ArrayList<Channel>()));
        // Picking row 0 and saving returns result code 1, with the picked channels, belonging to
        // DOOR, in the "selectChannels" extra.
        pick(face.findViewById(R.id.device_lv_face_channel), 0);
        save(face);
        assertEquals(1, shadowOf(face).getResultCode());
        assertEquals(DOOR, ((List<Channel>) shadowOf(face).getResultIntent().getSerializableExtra("selectChannels")).get(0).getuId());
    }
}
