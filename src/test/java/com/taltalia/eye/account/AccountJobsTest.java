package com.taltalia.eye.account;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.widget.*;

import com.google.gson.*;
import com.taltalia.eye.*;
import com.taltalia.eye.account.view.*;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.util.VersionUpdate;
import com.taltalia.eye.publico.widget.MyCheckEditView;
import com.taltalia.eye.sdk.qv.util.QvSdkErrorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, driven through the login screen and the screens it leads to, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobsTestBase {
    /** The result of a finishing screen, handed to the screen that asked for it. */
    private static void back(Activity from, Activity to, Intent request) {
        // Waits first, because until the screen finishes its result is not final and reading the
        // code early could see the default RESULT_CANCELED.
        await(from::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        // receiveResult must get the same Intent the parent used to start the child, since
        // Robolectric matches it to the pending request to find the request code the parent
        // expects.
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, shadowOf(from).getResultIntent());
    }

    /**
     * Answers whichever dialog opened last, so it only works while the dialog just opened is the
     * latest one.
     */
    private static void dialogInput(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.publico_et_dialog_input)).setText(input);
        dialog.findViewById(R.id.publico_bt_dialog_positive).performClick();
    }

    @Test
    public void loginChecksItsInputsThenOpensMain() {
        LoginActivity login = loginScreen();
        String email = newAccount();
        String[][] cases = {{"", PWD}, {email, ""}, {email, PWD}, {email, "Wr0ngPass!"}};
        int[] toasts = {R.string.input_email, R.string.input_pwd, R.string.net_error, R.string.PASS_ERROR};
        for (int i = 0; i < cases.length; i++) {
            network(i == 2 ? -1 : ConnectivityManager.TYPE_WIFI);
            logIn(login, cases[i][0], cases[i][1]);
            awaitToast(toasts[i]);
        }
        // None of the four failed attempts may have started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // With valid credentials the login goes through, and the email and password are kept in
        // SpUtil, as the next asserts check.
        MainActivity main = toMain(login, email, PWD).get();
        awaitToast(R.string.login_succeed);
        assertTrue(login.isFinishing() && SpUtil.getInstance().hasLogin());
        assertEquals(email, SpUtil.getInstance().getAccount());
        assertEquals(PWD, SpUtil.getInstance().getPassword());

        // the settings menu's version check stores the served version file's name
        VersionUpdate.getInstance().resolveJsonFileIsSuccess(new LoadListenerImpl(), main);
        // The expected name is read from the same resource file, so no version string is written
        // into the test; await polls because the check answers asynchronously.
        String served = JsonParser.parseReader(new InputStreamReader(getClass()
                .getResourceAsStream("/standin/version.json"))).getAsJsonObject().get("versionName").getAsString();
        await(() -> served.equals(SpUtil.getInstance().getVersionName()));
    }

    @Test
    public void autoLoginOpensMainWithTheSavedAccount() {
        // This first login screen is not used further; the one opened after the account, password
        // and both flags are saved is the one that must move on with no click.
        loginScreen();
        String email = newAccount();
        SpUtil sp = SpUtil.getInstance();
        sp.setAccount(email);
        sp.setPassword(PWD);
        sp.setRememberPwd(true);
        sp.setAutoLogin(true);
        // Opened with a null intent, the login screen has to start MainActivity by itself from the
        // saved preferences.
        next(open(LoginActivity.class, null), MainActivity.class);
        assertEquals(email, AppVariate.getUser().getAccount());
    }

    @Test
    public void guestLoginOpensMainWithoutAlarmsOrAccount() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_free_login);
        MainActivity main = open(MainActivity.class, next(login, MainActivity.class));
        assertTrue(SpUtil.getInstance().isLocalLogin());
        // A guest sees six menu rows; the test name ties this to the alarm entry being absent.
        assertEquals(6, ((ListView) main.findViewById(R.id.lv_menu_list)).getCount());
        settings(main);
        assertEquals(main.getString(R.string.free_login), text(main, R.id.config_tv_account));
        // The account row is disabled, so a guest cannot open the user settings.
        assertFalse(main.findViewById(R.id.ll_config_account).isEnabled());
    }

    @Test
    public void registerReturnsToLoginWithTheAccountFilledIn() {
        LoginActivity login = loginScreen();
        click(login, R.id.bt_register);
        Intent toRegister = next(login, RegisterActivity.class);
        RegisterActivity register = open(RegisterActivity.class, toRegister);
        String email = "new" + System.nanoTime() + "@example.com";
        ((MyCheckEditView) register.findViewById(R.id.account_mcev_register_email)).getEtInput().setText(email);
        type(register, R.id.account_et_register_nick_name, "Newbie");
        type(register, R.id.account_et_register_pwd, PWD);
        type(register, R.id.account_et_register_pwd_confirm, PWD);
        click(register, R.id.account_bt_register);
        // Registration hands its email and password back as the result, which fills both login
        // fields asserted next.
        back(register, login, toRegister);
        assertEquals(email, text(login, R.id.account_et_email));
        assertEquals(PWD, text(login, R.id.account_et_password));
        click(login, R.id.bt_login);
        next(login, MainActivity.class);
        // The nick name typed at registration comes back with the logged-in user, so the cloud
        // stored it.
        assertEquals("Newbie", AppVariate.getUser().getNickName());
    }

    @Test
    public void resetPasswordByMailedCodeThenLogIn() throws Exception {
        LoginActivity login = loginScreen();
        String email = newAccount();
        type(login, R.id.account_et_email, email);
        click(login, R.id.tv_forgot_pwd);
        Intent toReset = next(login, ResetPasswordActivity.class);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, toReset);
        // The reset screen starts prefilled with the email typed on the login screen.
        assertEquals(email, text(reset, R.id.account_et_reset_pwd_email));
        click(reset, R.id.account_bt_reset_pwd_next);
        Intent toVerify = next(reset, ResetPwdVerifyActivity.class);

        ResetPwdVerifyActivity verify = open(ResetPwdVerifyActivity.class, toVerify);
        String code;
        try (InputStreamReader in = new InputStreamReader(
                new URL("http://127.0.0.1:" + port + "/mail?to=" + email).openStream(), "UTF-8")) {
            JsonArray mails = JsonParser.parseReader(in).getAsJsonArray();
            code = mails.get(mails.size() - 1).getAsJsonObject().get("code").getAsString();
        }
        String newPwd = "N3wPassw0rd";
        type(verify, R.id.account_et_reset_pwd, newPwd);
        type(verify, R.id.account_et_reset_pwd_confirm, newPwd);
        // Picks a code that surely differs from the mailed one (000000, or 111111 if 000000 was
        // mailed), so the first attempt always fails.
        type(verify, R.id.account_et_reset_pwd_verify_code, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.account_bt_reset_pwd);
        // The toast text comes from QvSdkErrorUtil for the error code expected on a wrong code,
        // and the screen stays open for the retry below.
        awaitToast(QvSdkErrorUtil.getMsgByErrorCode(100101116));
        type(verify, R.id.account_et_reset_pwd_verify_code, code);
        click(verify, R.id.account_bt_reset_pwd);
        // The results unwind in reverse start order, verify to reset and then reset to login,
        // carrying the new password into the login fields.
        back(verify, reset, toVerify);
        back(reset, login, toReset);
        assertEquals(email, text(login, R.id.account_et_email));
        assertEquals(newPwd, text(login, R.id.account_et_password));
        click(login, R.id.bt_login);
        next(login, MainActivity.class);
    }

    @Test
    public void nickNameChangeReachesTheCloud() {
        // settings returns the same main screen with its settings section shown, which holds the
        // account row clicked next.
        MainActivity main = settings(loggedIn().get());
        click(main, R.id.ll_config_account);
        UserSettingActivity user = open(UserSettingActivity.class, next(main, UserSettingActivity.class));
        assertEquals(account, text(user, R.id.config_tv_account));
        // Before any change the nick name is the email's local part, the text before '@'.
        assertEquals(account.substring(0, account.indexOf('@')), text(user, R.id.config_tv_nick_name));

        click(user, R.id.account_ll_nick_name);
        // A blank name is refused with a toast.
        dialogInput(" ");
        awaitToast(R.string.account_input_nick_name);
        dialogInput("Front Desk");
        awaitToast(R.string.account_modify_nick_name_success);
        assertEquals("Front Desk", text(user, R.id.config_tv_nick_name));
        // Logging in again loads the user from the cloud, so the new name must have been stored
        // there and not only shown.
        toMain(loginScreen(), account, PWD);
        assertEquals("Front Desk", AppVariate.getUser().getNickName());
    }

    @Test
    public void passwordChangeChecksThenChangesItInTheCloud() {
        loggedIn();
        // The user settings screen is opened directly with a null intent, relying on the login
        // done by loggedIn.
        UserSettingActivity user = open(UserSettingActivity.class, null);
        click(user, R.id.tv_account_modify_user_pwd);
        UserPwdModifyActivity modify = open(UserPwdModifyActivity.class, next(user, UserPwdModifyActivity.class));
        String newPwd = "Chang3dPwd";
        // The rows are a wrong old password, a mismatched confirmation and then a valid change;
        // only the last one succeeds and finishes the screen.
        String[][] cases = {{"Wr0ngPass!", newPwd, newPwd}, {PWD, newPwd, newPwd + "x"}, {PWD, newPwd, newPwd}};
        int[] toasts = {R.string.PASS_ERROR, R.string.different_password, R.string.modify_pass_success};
        for (int i = 0; i < cases.length; i++) {
            type(modify, R.id.et_config_protect_pwd_old, cases[i][0]);
            type(modify, R.id.et_config_protect_pwd_new, cases[i][1]);
            type(modify, R.id.et_config_protect_pwd_confirm, cases[i][2]);
            click(modify, R.id.config_bt_confirm);
            awaitToast(toasts[i]);
        }
        assertTrue(modify.isFinishing());
        // After the change the stored password is the new one.
        assertEquals(newPwd, SpUtil.getInstance().getPassword());

        LoginActivity login = loginScreen();
        // The old password must now be refused, and the new one must reach main.
        logIn(login, account, PWD);
        awaitToast(R.string.PASS_ERROR);
        toMain(login, account, newPwd);
    }

    @Test
    public void logoutReturnsToLoginWithoutAutoLogin() {
        ActivityController<MainActivity> controller = loggedIn();
        MainActivity main = settings(controller.get());
        // Both flags are set so that the logout itself has to clear auto-login.
        SpUtil.getInstance().setRememberPwd(true);
        SpUtil.getInstance().setAutoLogin(true);
        click(main, R.id.bt_config_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.config_confirm_logout_tip), message(confirm));
        confirm.findViewById(R.id.publico_bt_dialog_positive).performClick();

        // Confirming the logout clears the user and the login state and starts the login screen.
        Intent toLogin = next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(AppVariate.getUser());
        assertFalse(SpUtil.getInstance().hasLogin());
        // The cancel flag is true just after logout and false again once the login screen has
        // opened, as the end of the test checks.
        assertTrue(SpUtil.getInstance().getIsClickedCancel());
        // Main is destroyed before login opens, so nothing left in its lifecycle can start another
        // screen.
        controller.pause().stop().destroy();

        LoginActivity login = open(LoginActivity.class, toLogin);
        // Two seconds of main-looper time let any delayed auto-login run; none may start a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SpUtil.getInstance().getIsClickedCancel());
    }
}
