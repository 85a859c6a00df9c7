/*
 * Walks the app's start flow as a user would in one Robolectric test and prints each screen's
 * class name with its visible texts, so the output reads as a transcript. Four stages run in order
 * against one CloudStandIn: first start through the guide to login, registering and logging in, a
 * later start, and a start with a stored start-up password. The framework does not launch screens
 * on its own. next() waits for the Intent an Activity started, follow() builds the Activity that
 * Intent names, and show() prints texts() of the window's view tree. Settings stored through
 * SpUtil carry over from stage to stage, which is why the later starts take different paths.
 */
package com.taltalia.eye;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.account.view.RegisterActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.publico.widget.MyCheckEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.CloudStandIn;

import static com.taltalia.eye.StartJobsTest.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command (mvn -B test -Dtest=AppRun): starts the app as a user would, against the
 * cloud stand-in on its default port, and prints each screen reached with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        // Started on CloudStandIn.DEFAULT_PORT; its address and port are written to the SpUtil
        // settings before any screen is built.
        CloudStandIn cloud = CloudStandIn.start(CloudStandIn.DEFAULT_PORT);
        try {
            SpUtil.getInstance().setServerAddress("127.0.0.1");
            SpUtil.getInstance().setServerPort(String.valueOf(cloud.getPort()));
            // Granted before any screen is built, so StartActivity finds the storage, audio and
            // camera permissions already in place.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

            System.out.println("\n=== First start ===");
            // StartActivity is printed and the screen it starts is opened; on a first start that
            // is the guide, whose start button then leads to login.
            Activity hello = follow(show(launch(StartActivity.class)));
            show(hello);
            hello.findViewById(R.id.ButtonStart).performClick();
            Activity login = show(follow(hello));

            System.out.println("\n=== Register an account, then log in with remember password ===");
            login.findViewById(R.id.bt_register).performClick();
            Intent toRegister = next(login);
            // Built with the exact Intent that login started, so that the result below can be
            // matched back to it.
            Activity register = show(Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get());
            ((MyCheckEditView) register.findViewById(R.id.account_mcev_register_email)).getEtInput().setText("user@example.com");
            ((EditText) register.findViewById(R.id.account_et_register_nick_name)).setText("User");
            ((EditText) register.findViewById(R.id.account_et_register_pwd)).setText("Passw0rd!");
            ((EditText) register.findViewById(R.id.account_et_register_pwd_confirm)).setText("Passw0rd!");
            register.findViewById(R.id.account_bt_register).performClick();
            // Waits until the register screen finishes itself after the tap.
            await(register::isFinishing);
            // Register's result code and Intent are passed to login by hand, as if the started
            // screen had returned its result to the one that opened it.
            shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ((CheckBox) login.findViewById(R.id.cb_login_remember_pwd)).setChecked(true);
            // Remember password is checked before the tap, so the later starts run with that
            // choice stored.
            login.findViewById(R.id.bt_login).performClick();
            // Only the Intent for the main screen is printed; MainActivity itself is never built
            // here.
            Intent main = next(login);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast()
                    + "\n-> " + main.getComponent().getShortClassName());

            System.out.println("\n=== Later start ===");
            // The guide has already been passed and the login choices are stored, so the printout
            // shows which screen this start reaches instead of the guide.
            show(follow(show(launch(StartActivity.class))));

            System.out.println("\n=== Start with a start-up password stored ===");
            // With password protection on and 2468 stored, StartActivity shows a dialog, which is
            // awaited below before anything else is typed.
            SpUtil.getInstance().setPasswordProtect(true);
            SpUtil.getInstance().setPasswordProtectNumber("2468");
            Activity start = show(launch(StartActivity.class));
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog lock = ShadowDialog.getLatestDialog();
            System.out.println("dialog: " + texts(lock.getWindow().getDecorView()));
            ((EditText) lock.findViewById(R.id.publico_et_dialog_input)).setText("1357");
            lock.findViewById(R.id.publico_bt_dialog_positive).performClick();
            // The wrong 1357 is printed with the latest toast and whether the dialog is still up;
            // nothing is asserted.
            System.out.println("wrong password 1357 -> toast: " + ShadowToast.getTextOfLatestToast()
                    + "; dialog still showing: " + lock.isShowing());
            ((EditText) lock.findViewById(R.id.publico_et_dialog_input)).setText("2468");
            lock.findViewById(R.id.publico_bt_dialog_positive).performClick();
            System.out.println("right password 2468 -> dialog showing: " + lock.isShowing());
            // After the right password StartActivity starts its next screen, which is opened and
            // printed.
            show(follow(start));
        } finally {
            // Runs even when a stage throws, so the server on the default port is stopped.
            cloud.stop();
        }
    }

    private static Activity launch(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Polls Robolectric's list of started screens until an Intent appears; the one-element array
     * lets the lambda hand that Intent out.
     */
    private static Intent next(Activity from) {
        Intent[] out = new Intent[1];
        await(() -> (out[0] = shadowOf(from).getNextStartedActivity()) != null);
        return out[0];
    }

    /** Opens the screen started next (Robolectric keeps one list of started screens). */
    private static Activity follow(Activity from) {
        Intent intent = next(from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Building with the same Intent keeps the extras the starting screen put into it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity a) {
        System.out.println("[" + a.getClass().getSimpleName() + "] " + texts(a.getWindow().getDecorView()));
        return a;
    }

    /**
     * Collects texts depth-first in child order; a view that is not VISIBLE adds nothing, and
     * neither do any of its children.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            // Password fields print one star per character. Example: Passw0rd! prints as
            // *********.
            if (!s.isEmpty() && (t.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                s = s.replaceAll(".", "*");
            }
            // An empty field shows its hint in parentheses, so empty inputs still appear in the
            // printout.
            if (s.isEmpty() && t.getHint() != null) {
                s = "(" + t.getHint() + ")";
            }
            // The prefix is added after the hint step, so a check box with no text and no hint
            // still prints as "[ ] ".
            if (v instanceof CheckBox) {
                s = (((CheckBox) v).isChecked() ? "[x] " : "[ ] ") + s;
            }
            if (!s.isEmpty()) {
                out.add(s);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
