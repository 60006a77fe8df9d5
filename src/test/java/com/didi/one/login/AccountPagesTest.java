/*
 * Walks the account screens as a user would, keeping every ActivityController it starts so
 * teardown can finish and destroy them. Each step types or clicks and then idles the main looper,
 * so queued work and server answers are handled before the next step. Screens reached by a click
 * are started from the intent the previous activity recorded, read with getNextStartedActivity.
 * Codes and captchas come from TestLogin, and the login state is read back through
 * LegacyLoginFacade. The last test recreates the change-phone screen mid-flow.
 */
package com.didi.one.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.login.RegistLoginActivity;
import com.didi.echo.bussiness.setting.SettingActivity;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.one.login.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The account pages, each through its steps: register from the login intro (phone, SMS code, password), change phone
 * from the settings (new phone, its code) and cancel account from the settings (confirm, picture
 * captcha, SMS code).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private static final String PHONE = "13800138000";
    private static final String NEW_PHONE = "13900139000";

    /**
     * Controllers still open; close() takes one out early so teardown does not destroy it twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void finish() {
        for (ActivityController<?> controller : started) {
            // finish() before destroying marks each activity as finishing, as the system would.
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume; the idle after it lets queued start-up work run.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Closes the activity as the system does after finish(); the sign-in SDK hears it then. */
    private void close(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                // The list is changed only just before returning, so the loop never goes on over
                // the modified list.
                started.remove(controller);
                controller.pause().stop().destroy();
                return;
            }
        }
    }

    /** Presses a button (the confirm or the cancel one) of the dialog that shows last. */
    private static void pressDialogButton(FragmentActivity activity, int button) {
        // The last dialog in the fragment list wins; with no dialog shown, dialog stays null and
        // the click throws, which fails the test.
        EchoDialogFragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EchoDialogFragment) {
                dialog = (EchoDialogFragment) fragment;
            }
        }
        dialog.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling after setText lets work the text change queues run before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs PHONE in on the login screen with the password; false when the screen asks for a code. */
    private boolean passwordLogin() {
        // A fresh login screen on each call, tracked in started like any other.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, TestLogin.PASSWORD);
        click(login, R.id.action_bar_right);
        // Either the screen finished or it shows the code input, never both and never neither.
        assertEquals(login.isFinishing(), login.findViewById(R.id.gpv_code_input) == null);
        return LegacyLoginFacade.f();
    }

    @Test
    public void registerGoesFromThePhoneThroughTheCodeAndThePasswordToMain() {
        Activity intro = start(RegistLoginActivity.class, null);
        // The intro only records the intent; the test starts RegisterActivity from it itself.
        click(intro, com.didi.echo.R.id.btn_register);
        RegisterActivity register = start(RegisterActivity.class, shadowOf(intro).getNextStartedActivity());
        type(register, R.id.actv_phone_number, PHONE);
        ((CheckBox) register.findViewById(R.id.cb_law)).setChecked(true);
        // cb_law is ticked before the first press, which leads from the phone to the code input.
        click(register, R.id.action_bar_right);
        type(register, R.id.gpv_code_input, TestLogin.smsCode(PHONE));
        type(register, R.id.et_input_password, TestLogin.PASSWORD);
        // The second press of the same button submits the code and the password together.
        click(register, R.id.action_bar_right);

        assertTrue(register.isFinishing());
        assertTrue(LegacyLoginFacade.f());
        assertEquals(PHONE, LegacyLoginFacade.getPhone());
        // The next activity the register screen started is the main one.
        assertEquals(MainActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Registering also ends the intro beneath it.
        assertTrue(intro.isFinishing());
        // the password set is the account's: after a logout it logs in with no code
        LegacyLoginFacade.logout();
        // passwordLogin starts a fresh login screen, which teardown closes.
        assertTrue(passwordLogin());
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewPhoneAndTellsTheSettings() {
        TestLogin.login(PHONE);
        // Saved to show the account keeps its uid after the phone changes.
        String uid = LegacyLoginFacade.getUid();
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, com.didi.echo.R.id.rl_phone_change_container);
        Activity change = start(ChangePhoneActivity.class, shadowOf(settings).getNextStartedActivity());
        type(change, R.id.actv_phone_number, NEW_PHONE);
        click(change, R.id.action_bar_right);
        type(change, R.id.gpv_code_input, TestLogin.smsCode(NEW_PHONE));
        // Confirms the dialog that follows the code; the screen finishes after it.
        pressDialogButton((FragmentActivity) change, com.didi.echo.R.id.echo_dialog_confirm_layout);
        assertTrue(change.isFinishing());
        close(change);

        assertEquals(NEW_PHONE, LegacyLoginFacade.getPhone());
        assertEquals(uid, LegacyLoginFacade.getUid());
        assertTrue(LegacyLoginFacade.f());
        Intent toMain = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The settings screen starts the main one with CHANGE_PHONE_SUCC_EXTRA set.
        assertTrue(toMain.getBooleanExtra(SettingActivity.CHANGE_PHONE_SUCC_EXTRA, false));
    }

    @Test
    public void cancelAccountNeedsTheCaptchaAndTheCodeThenEndsTheSession() {
        TestLogin.login(PHONE);
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, com.didi.echo.R.id.ll_cancel);
        FragmentActivity cancel = (FragmentActivity) start(
                com.didi.one.login.view.cancellationaccount.CancellationAccountActivity.class,
                shadowOf(settings).getNextStartedActivity());
        // The first press asks for confirmation, and confirming leads on to the picture captcha.
        click(cancel, R.id.tv_cancel_account);
        pressDialogButton(cancel, com.didi.echo.R.id.echo_dialog_confirm_layout);
        String captcha = TestLogin.captcha(PHONE);
        // The captcha input sits in one of the screen's fragments, so every fragment with a view
        // is searched and each match is filled.
        for (Fragment fragment : cancel.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.captcha_input) != null) {
                ((EditText) fragment.getView().findViewById(R.id.captcha_input)).setText(captcha);
            }
        }
        // Runs tasks due within the next second of looper time before the code is requested.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(cancel, R.id.tv_send_code);
        type(cancel, R.id.et_code, TestLogin.smsCode(PHONE));
        click(cancel, R.id.tv_cancel_account);
        // This time the dialog's cancel-layout button is pressed, after which the screen finishes.
        pressDialogButton(cancel, com.didi.echo.R.id.echo_dialog_cancel_layout);
        assertTrue(cancel.isFinishing());
        close(cancel);

        assertFalse(LegacyLoginFacade.f());
        Intent toMain = shadowOf(settings).getNextStartedActivity();
        // The settings screen starts the next activity with LOGOUT_EXTRA set.
        assertTrue(toMain.getBooleanExtra(SettingActivity.LOGOUT_EXTRA, false));
        // the account is gone: its password no longer logs in, the phone must confirm a code
        assertFalse(passwordLogin());
    }

    @Test
    public void changePhoneGoesOnAfterTheScreenIsRecreated() {
        TestLogin.login(PHONE);
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, com.didi.echo.R.id.rl_phone_change_container);
        // Built here rather than through start() because the test needs the controller to recreate
        // it; it still goes into started for teardown.
        ActivityController<ChangePhoneActivity> controller = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        started.add(controller);
        // recreate() destroys and rebuilds the activity, so controller.get() then returns the new
        // instance.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        Activity change = controller.get();
        type(change, R.id.actv_phone_number, NEW_PHONE);
        click(change, R.id.action_bar_right);
        // The code input shows after the press, so the recreated screen carries on with the flow.
        assertTrue(change.findViewById(R.id.gpv_code_input) != null);
    }
}
