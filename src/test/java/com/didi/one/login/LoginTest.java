/*
 * Drives sign-in through real activities under Robolectric, chaining screens by starting each next
 * screen from the Intent its predecessor left on its shadow. start() sets up each activity and
 * records its controller, and finish() later tears all of them down, stops the push link and
 * unregisters every receiver that listen() added. Page helpers fill the fields by id and idle the
 * main looper so the clicks' posted work runs. TestLogin supplies pre-signed-in sessions, SMS
 * codes and captchas read from the log, and dialog texts. TestBackend.waitFor polls until the
 * asynchronous backend answers have arrived.
 */
package com.didi.one.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.login.RegistLoginActivity;
import com.didi.echo.bussiness.splash.SplashActivity;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.one.login.ui.R;
import com.didi.sdk.push.DPushHelper;
import com.didi.sdk.push.tencent.handle.PushConnectionHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.TestBackend;

/**
 * Sign-in from the app's start: the splash, the login screen's password and SMS-code pages, the
 * main screen, and the logout of a session signed in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One number serves every test, and its codes are looked up by prefix in the log, so only the
     * last code sent to it counts.
     */
    private static final String PHONE = "13800138000";

    /**
     * Every controller made by start(), so that after each test finish() can take each activity
     * through pause, stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Receivers added by listen(), kept so that finish() unregisters them from the application and
     * none hears a later test's broadcasts.
     */
    private final List<LoginReceiver> receivers = new ArrayList<>();

    /**
     * Runs after each test, including one that fails, and tears down in a fixed order: activities,
     * then the push link, then the receivers.
     */
    @After
    public void finish() {
        for (ActivityController<?> controller : started) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        // a signed-in main screen started the long link
        DPushHelper.getInstance().stopPush();
        // Registration is on the application context, so without this a receiver would outlive its
        // test.
        for (LoginReceiver receiver : receivers) {
            LoginReceiver.unRegister(RuntimeEnvironment.getApplication(), receiver);
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible. A null intent lets
     * Robolectric build a plain one for the class. Idling afterwards runs whatever the activity
     * posted while it started.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The screen the activity opened, after the splash's animation if it has one. */
    private static Intent next(Activity activity) {
        // Advances the paused main looper two seconds and runs the delayed tasks that fall due, so
        // a navigation posted after an animation has happened. getNextStartedActivity removes the
        // Intent it returns from the shadow's queue and gives null when none was started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        // Only an explicit Intent has a component, so a missing or implicit next screen fails here
        // with an exception.
        return intent.getComponent().getClassName();
    }

    private Bundle[] listen(boolean login) {
        // A one-element array lets the anonymous receiver hand its bundle to the test. It stays
        // null until a notification comes, and a null bundle is replaced by an empty one so that
        // non-null still means "told".
        Bundle[] heard = new Bundle[1];
        LoginReceiver receiver = new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                heard[0] = bundle == null ? new Bundle() : bundle;
            }
        };
        receivers.add(receiver);
        // true listens for login success; false listens for logout.
        if (login) {
            LoginReceiver.registerLoginSuccessReceiver(RuntimeEnvironment.getApplication(), receiver);
        } else {
            LoginReceiver.registerLoginOutReceiver(RuntimeEnvironment.getApplication(), receiver);
        }
        return heard;
    }

    /** Fills in the password page and submits it; a phone without a password goes on to the code page. */
    private static void submitPasswordPage(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(TestLogin.PASSWORD);
        // The action bar's right button submits the page; idling runs the work the click posts.
        login.findViewById(R.id.action_bar_right).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void dismissDialog(LoginActivity login) {
        // Found by the helper's tag. The cast throws when no dialog is showing, so calling this
        // also asserts that one is. Idling lets the dismissal's transaction run, so a later
        // dialogText call does not find this dialog again.
        Fragment dialog = login.getSupportFragmentManager().findFragmentByTag(com.didi.one.login.helper.DialogUtils.TAG);
        ((DialogFragment) dialog).dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeLoginFromTheSplashTellsTheListenersAndOpensMain() {
        // Registered before the splash starts, so the success broadcast cannot come before the
        // listener exists.
        Bundle[] heard = listen(true);
        Activity splash = start(SplashActivity.class, null);
        // The splash's next screen is the intro, and starting it must leave the splash finishing.
        Activity intro = start(RegistLoginActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        intro.findViewById(com.didi.echo.R.id.btn_login).performClick();

        // The intro's login button started the login screen, and its Intent is taken from the
        // intro's shadow.
        LoginActivity login = start(LoginActivity.class, shadowOf(intro).getNextStartedActivity());
        submitPasswordPage(login, PHONE);
        EditText code = (EditText) login.findViewById(R.id.gpv_code_input);
        // Typing the full code is enough to submit, with no click. The check runs against the
        // backend, hence the wait for the screen to finish.
        code.setText(TestLogin.smsCode(PHONE));
        TestBackend.waitFor(login::isFinishing);

        assertTrue(LegacyLoginFacade.f());
        assertEquals(PHONE, LegacyLoginFacade.getPhone());
        // The broadcast carries the same phone and token that the facade now holds.
        assertEquals(PHONE, heard[0].getString(LoginFacade.phoneKey));
        assertEquals(LegacyLoginFacade.getToken(), heard[0].getString(LoginFacade.tokenKey));
        assertEquals(MainActivity.class.getName(), className(shadowOf(login).getNextStartedActivity()));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void anEmptyNumberOrAWrongCodeIsRefusedOnTheScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        // With an empty number the page shows an error and never inflates the code input, so its
        // view lookup gives null.
        submitPasswordPage(login, "");
        assertTrue(TestLogin.dialogText(login).contains("请输入正确的手机号"));
        assertNull(login.findViewById(R.id.gpv_code_input));
        // Dismissed, so the dialog found after the next submission is the new one.
        dismissDialog(login);

        submitPasswordPage(login, PHONE);
        String code = TestLogin.smsCode(PHONE);
        // The right code plus one, wrapped to four digits: "0412" gives "0413", and "9999" gives
        // 10000 % 10000, which formats as "0000". For any four-digit code the result differs from
        // it.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        ((EditText) login.findViewById(R.id.gpv_code_input)).setText(wrong);
        ShadowLooper.idleMainLooper();

        assertTrue(TestLogin.dialogText(login).contains("验证码错误"));
        // A refused code leaves the page open and still showing the code input.
        assertFalse(login.isFinishing());
        assertFalse(LegacyLoginFacade.f());
        assertTrue(login.findViewById(R.id.gpv_code_input).isShown());
    }

    @Test
    public void threeWrongCodesAskForThePictureCaptchaBeforeTheCodeLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        submitPasswordPage(login, PHONE);
        String code = TestLogin.smsCode(PHONE);
        EditText codeInput = (EditText) login.findViewById(R.id.gpv_code_input);
        for (int i = 1; i <= 3; i++) {
            // Tries code+1, code+2 and code+3 modulo 10000, three distinct wrong codes.
            codeInput.setText(String.format("%04d", (Integer.parseInt(code) + i) % 10000));
            ShadowLooper.idleMainLooper();
        }
        // Sixty seconds of main-looper time pass before the resend click, so any delayed work on
        // the page has run.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        login.findViewById(R.id.btn_resend).performClick();
        ShadowLooper.idleMainLooper();
        // The last logged code is unchanged, so after three misses the resend sent no new SMS.
        assertEquals(code, TestLogin.smsCode(PHONE));

        ((EditText) login.findViewById(R.id.captcha_code)).setText(TestLogin.captcha(PHONE));
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.gpv_code_input)).setText(code);
        // Once the captcha text is entered, the first code, never resent, still signs in.
        TestBackend.waitFor(login::isFinishing);
        assertTrue(LegacyLoginFacade.f());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndTheOldOneIsRefused() {
        // Gives the account its password through TestLogin, then signs out so the login screen
        // opens signed out.
        TestLogin.login(PHONE);
        LegacyLoginFacade.logout();
        LoginActivity login = start(LoginActivity.class, null);
        // The forgotten-password link leads to a page taking only the phone, then to the code
        // input, then to the new-password field.
        login.findViewById(R.id.tv_forget_password).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.action_bar_right).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.gpv_code_input)).setText(TestLogin.smsCode(PHONE));
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.et_input_password)).setText("newpass99");
        login.findViewById(R.id.action_bar_right).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertTrue(LegacyLoginFacade.f());

        // Signs out again so that the old password is tried on a fresh login screen.
        LegacyLoginFacade.logout();
        LoginActivity again = start(LoginActivity.class, null);
        submitPasswordPage(again, PHONE);
        assertTrue(TestLogin.dialogText(again).contains("手机号或密码错误"));
        assertFalse(LegacyLoginFacade.f());
    }

    @Test
    public void aLoggedInStartReachesTheMainScreen() {
        // Signed in before the splash, so its next screen is the main screen rather than the
        // intro.
        TestLogin.login(PHONE);
        Activity splash = start(SplashActivity.class, null);
        assertEquals(MainActivity.class.getName(), className(next(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aKickOutOnThePushLinkEndsTheSessionAndTheSplashThenAsksForALogin() {
        // Signed in and on the main screen, so the push link that the kick-out arrives on is
        // running.
        TestLogin.login(PHONE);
        Bundle[] heard = listen(false);
        start(MainActivity.class, null);
        // the long link reports that this session was signed in elsewhere
        PushConnectionHandle.getInstance().onConnection(-21);
        ShadowLooper.idleMainLooper();

        assertFalse(LegacyLoginFacade.f());
        assertNull(LegacyLoginFacade.getPhone());
        assertNull(LegacyLoginFacade.getUid());
        assertTrue(heard[0] != null);
        // The logout's Intent is started from the application, not from an activity, and carries
        // LOGOUT_KEY set to true.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(back.getBooleanExtra(DPushHelper.LOGOUT_KEY, false));
        // After the kick-out the splash leads to the intro again.
        Activity splash = start(SplashActivity.class, null);
        assertEquals(RegistLoginActivity.class.getName(), className(next(splash)));
    }
}
