/*
 * Drives the share flows through the app's screens under Robolectric, against the cloud kept by
 * CloudStandIn. The first test has a logged-in owner share a bound device to a second account,
 * give the share a remark, remove it, and copy a share link that a third account then accepts. The
 * second test uses a separate Phone session as the owner. Its commands reach the app as pushes
 * through PushStandIn, and the test answers them in dialogs, in the "shared to me" list, and by
 * watching the local device change. prepare() runs before each test, StartJobsTest.settle() after
 * each, and the shared cloud is stopped once after the class.
 */
package com.taltalia.eye.share;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.eye.R;
import com.taltalia.eye.StartJobsTest;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.share.view.*;
import com.taltalia.publico.common.SDKVariates;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.InputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.*;

import static com.taltalia.eye.device.DeviceJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share jobs, after a login: my shares, accept from a push or a copied link, pushed changes. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    @Before
    public void setUp() {
        // prepare can only come from the wildcard static import of DeviceJobsTest, since Assert
        // has no such method.
        prepare();
    }

    @After
    public void settleAfter() {
        StartJobsTest.settle();
    }

    @AfterClass
    public static void stopCloud() {
        // CloudStandIn.current() is shared by both tests, so it is stopped only after the whole
        // class.
        CloudStandIn.current().stop();
    }

    /** The owner's phone: its own session on the cloud stand-in's auth server (up and down channel). */
    static final class Phone {
        /**
         * Every request path is appended to this base, built from the port the cloud has when the
         * Phone is constructed.
         */
        private final String url = "http://127.0.0.1:" + CloudStandIn.current().getPort() + "/auth/";
        /**
         * Set from the first response only, keeping just the name=value part before the first ';',
         * and sent on every later request so that the up and down calls share one session.
         */
        private String cookie;

        /**
         * The order is required: down/init obtains the session cookie before register and login.
         * The password is the account's hashCode as at least 64 hex digits, zero-padded, so a
         * hashCode of 255 gives 62 zeros followed by "ff".
         */
        Phone(String account) throws Exception {
            http("down/init", null);
            String pwd = String.format("%064x", account.hashCode());
            call("register", "<type>email</type><email>" + account + "</email><pwd>" + pwd + "</pwd>");
            call("login", "<account>" + account + "</account><pwd>" + pwd + "</pwd>");
        }

        /**
         * Each command costs two requests: a POST of the envelope to "up", then a read of "down"
         * whose reply must carry result 0, with the command name as the assertion message; seq is
         * always 1.
         */
        void call(String command, String content) throws Exception {
            http("up", "<envelope><header><version>1</version><command>" + command + "</command><seq>1</seq></header><content>"
                    + content + "</content></envelope>");
            assertTrue(command, http("down", null).contains("<result>0</result>"));
        }

        void device(String command, String uid, String content) throws Exception {
            call(command, "<deviceId>" + uid + "</deviceId>" + content);
        }

        /**
         * A non-null body makes the request a POST through setDoOutput; a null body makes it a
         * GET. getHeaderField sends the request, so the cookie is taken before the body is read.
         */
        private String http(String path, String body) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            cookie = cookie != null ? cookie : c.getHeaderField("Set-Cookie").split(";")[0];
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * The row is a fresh holder of view type 0, bound to the adapter's current data at that
     * position, not the view on screen; clicks on it reach the listeners the adapter binds.
     */
    private static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A tap on a share row and the choice of an entry of its menu. */
    private static void choose(RecyclerView list, int position, int entry) {
        // The row tap opens an alert-dialog menu, and the entry is an index into its items. The
        // tests show that the meaning of an index depends on the row's state.
        click(item(list, position), R.id.cl_background);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    @Test
    public void ownerManagesTheSharesOfADeviceAndItsCopiedLinkIsAcceptedByAnotherAccount() {
        MainActivity owner = logIn(null);
        String ownerAccount = SpUtil.getInstance().getAccount(), friend = register();
        bind(WAREHOUSE, "WARE03");
        ListView list = devices(owner);
        // Binding is asynchronous, so the test waits until the list shows exactly the one device.
        await(() -> names(list).size() == 1);
        click(row(list, 0), R.id.device_iv_share);
        // The share icon starts DeviceShareManageActivity, which is built from the next intent the
        // owner started.
        DeviceShareManageActivity manage = open(DeviceShareManageActivity.class, next(owner));
        RecyclerView shares = manage.findViewById(R.id.share_rv_share_list);
        // The list loads asynchronously, so both the adapter and its empty count are awaited
        // before sharing.
        await(() -> shares.getAdapter() != null && shares.getAdapter().getItemCount() == 0);
        click(manage, R.id.share_bt_share_to_account);
        confirm(friend);
        await(() -> shares.getAdapter().getItemCount() == 1);
        assertEquals(manage.getString(R.string.share_device_success), toast());
        assertEquals(manage.getString(R.string.share_wait_accept), text(item(shares, 0), R.id.bt_share_status));
        // On an owned share waiting to be accepted, entry 0 asks for a remark and entry 1,
        // confirmed without text, deletes the share.
        choose(shares, 0, 0);
        confirm("Aunt");
        await(() -> text(item(shares, 0), R.id.tv_remark).equals("Aunt"));
        choose(shares, 0, 1);
        confirm(null);
        await(() -> shares.getAdapter().getItemCount() == 0);

        click(manage, R.id.share_bt_share_link);
        // The toast is awaited because copying the link completes asynchronously.
        await(() -> manage.getString(R.string.share_link_copied).equals(toast()));
        // the owner logs out (which drops the device list), another account logs in
        DeviceManager.getDeviceList().clear();
        MainActivity main = logIn(register());
        // The newly logged-in main screen starts the accept screen from the copied link. The UID
        // followed by the sharer must equal WAREHOUSE followed by the owner's account.
        ShareAcceptActivity accept = open(ShareAcceptActivity.class, next(main));
        assertEquals(WAREHOUSE + ownerAccount, text(accept, R.id.share_tv_uid) + text(accept, R.id.share_tv_from));
        click(accept, R.id.share_bt_accept);
        await(accept::isFinishing);
        assertEquals(accept.getString(R.string.share_accept_success), toast());
        assertTrue(DeviceManager.getDevice(WAREHOUSE).isShareDevice());
    }

    @Test
    public void sharePushAsksToAcceptOrIgnoreTheShareListFollowsAndOwnerChangesArePushed() throws Exception {
        MainActivity main = logIn(null);
        // The account element is reused as the content of the owner's share-device commands, and
        // myId is read after login to query the cloud.
        String me = "<account>" + SpUtil.getInstance().getAccount() + "</account>", myId = SDKVariates.ACCOUNT_ID;
        // A fresh push token, registered during idle() before the owner acts, is what lets
        // deliverPending reach this app.
        PushStandIn.newToken(main);
        idle();
        // nanoTime keeps the owner's address unused on the shared cloud across tests and runs.
        String ownerMail = "owner" + System.nanoTime() + "@example.com";
        Phone owner = new Phone(ownerMail);
        owner.device("bind-hs-device", HS_CAM, "<deviceName>Gate</deviceName><dynamicPwd>{\"user\":\"admin\",\"pwd\":\"123456\"}</dynamicPwd>");
        owner.device("bind-device", LOBBY, "<authCode>LOBBY4</authCode>");
        owner.device("share-device", HS_CAM, me);
        // Exactly one push is pending. Its dialog names the owner and the device name "Gate" given
        // at bind.
        assertEquals(1, PushStandIn.deliverPending(main));
        Dialog ask = dialog(R.id.publico_bt_dialog_positive);
        assertEquals(main.getString(R.string.key_share_request_info, ownerMail, "Gate"), text(ask, R.id.publico_tv_dialog_message));
        click(ask, R.id.publico_bt_dialog_positive);
        // Acceptance counts only once the cloud lists HS_CAM for this account and the dialog has
        // closed.
        await(() -> CloudStandIn.current().devicesOf(myId).contains(HS_CAM) && !ask.isShowing());
        owner.device("share-device", LOBBY, me);
        assertEquals(1, PushStandIn.deliverPending(main));
        // An array holder lets the lambda set the match. getShownDialogs keeps every dialog ever
        // shown, so the search takes one still showing, with a negative button and a message
        // naming the lobby camera.
        Dialog[] next = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.publico_bt_dialog_negative) != null
                        && text(d, R.id.publico_tv_dialog_message).contains("Lobby Cam")) {
                    next[0] = d;
                }
            }
            return next[0] != null;
        });
        // The negative button ignores the share, which stays in the list with the ignored status.
        click(next[0], R.id.publico_bt_dialog_negative);
        idle();

        // the share section, shared with me: the ignored one accepted after all, then deleted
        main.switchFragment(MainActivity.FRAGMENT_TAG_DEVICE_SHARE_MANAGE);
        idle();
        View section = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_DEVICE_SHARE_MANAGE).getView();
        click(section, R.id.share_rb_shared_to_me);
        RecyclerView shares = section.findViewById(R.id.share_rv_share_list);
        // The "shared to me" list has two rows, with the ignored LOBBY share first.
        await(() -> shares.getAdapter() != null && shares.getAdapter().getItemCount() == 2);
        assertEquals(main.getString(R.string.share_ignored), text(item(shares, 0), R.id.bt_share_status));
        // On an ignored row, entry 0 accepts at once. The accepted share then moves to row 1,
        // where entry 0 with a confirmation deletes it.
        choose(shares, 0, 0);
        await(() -> CloudStandIn.current().devicesOf(myId).contains(LOBBY));
        await(() -> text(item(shares, 1), R.id.tv_account).equals("Lobby Cam"));
        choose(shares, 1, 0);
        confirm(null);
        // the list the app asks after the delete has landed before the owner changes anything
        await(() -> CloudStandIn.current().devicesOf(myId).equals(List.of(HS_CAM)) && shares.getAdapter().getItemCount() == 1);

        // the owner changes the HS camera's password, then ends the share
        assertEquals("123456", DeviceManager.getDevice(HS_CAM).getDevPassword());
        // The password change is pushed, and the local device's password follows it without any
        // action in the app.
        owner.device("update-hs-device", HS_CAM, "<dynamicPwd>{\"user\":\"admin\",\"pwd\":\"999000\"}</dynamicPwd>");
        await(() -> "999000".equals(DeviceManager.getDevice(HS_CAM).getDevPassword()));
        // Ending the share for this account id removes HS_CAM from the local device list.
        owner.device("delete-share", HS_CAM, "<accountId>" + myId + "</accountId>");
        await(() -> DeviceManager.getDevice(HS_CAM) == null);
    }
}
