/*
 * Shared login helpers for tests. login() runs three LoginStore requests in order: fetch a code,
 * fetch a public key, then log in with the encrypted password and the code read back from the log.
 * answer() turns each callback request into a blocking call by polling TestBackend.waitFor.
 * smsCode and captcha scan Robolectric's log entries under the "Passport" tag. dialogText walks a
 * dialog fragment's view tree and joins its visible texts.
 */
package com.didi.one.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.PasswordEncryptor;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.Role;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.TestBackend;

/**
 * A signed-in passenger for any test:
 *     TestLogin.login("13800138000");   // then start MainActivity or any screen
 * It logs the phone in at the passport stand-in (LoginStore) the way the login screens do: an SMS
 * code is sent, read off the log (where the stand-in sends its SMS), and checked with the
 * password. The session is stored as at an app start with a saved login, so the login listeners
 * are not told. The Application of the manifest must have started (it has, in every test that
 * keeps it).
 */
public final class TestLogin {
    /**
     * The password every account gets through login(). LoginTest submits the same one on the
     * password page.
     */
    public static final String PASSWORD = "secret123";

    private TestLogin() {
    }

    public static void login(String phone) {
        Context context = RuntimeEnvironment.getApplication();
        LoginStore store = LoginStore.getInstance();
        // Asked for first so that a code for the phone is in the log before smsCode reads it; its
        // response is not used.
        answer(callback -> store.fetchCode(context, phone, null, 0, null, 0, callback));
        // The public key from this response encrypts the password. Any failure while encrypting
        // becomes an AssertionError that fails the calling test.
        ResponseInfo key = answer(callback -> store.fetchPublicKey(context, null, phone, 0, null, callback));
        String password;
        try {
            password = PasswordEncryptor.encrypt(key.getPublicKey(), PASSWORD);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ResponseInfo login = answer(callback -> store.loginByPasswordAndCode(context, Role.PASSENGER, 0, phone,
                password, smsCode(phone), null, 0, callback));
        // Fails unless errno is "0", with the response's error text as the message.
        assertEquals(login.getError(), "0", login.getErrno());
    }

    /** The last SMS code the passport sent to the phone, or null. */
    public static String smsCode(String phone) {
        // Returns what follows the prefix in the matching log line.
        return lastLogged("SMS to " + phone + ": ");
    }

    /** The text of the last picture captcha the passport drew for the phone, or null. */
    public static String captcha(String phone) {
        return lastLogged("captcha for " + phone + ": ");
    }

    private static String lastLogged(String prefix) {
        String text = null;
        // Goes over every entry and keeps overwriting the result, so the last matching line wins,
        // for example the newest of two codes. The result is null when no line matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Passport")) {
            if (item.msg.startsWith(prefix)) {
                text = item.msg.substring(prefix.length());
            }
        }
        return text;
    }

    /** The text of the message dialog a login page shows, or null when none shows. */
    public static String dialogText(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(DialogUtils.TAG);
        // Null when no fragment has the tag or when its view has not been created yet.
        return dialog == null || dialog.getView() == null ? null : texts(dialog.getView());
    }

    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Only TextViews (buttons and edit texts included) are checked for visibility, and each
        // adds its text and a newline. A ViewGroup's children are walked whatever its own
        // visibility. Titles "A" and "B" give "A\nB\n".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private interface Request {
        void send(RequestCallback<ResponseInfo> callback);
    }

    /**
     * Blocks the test until onSuccess stores a response; a failure throws AssertionError from
     * within the callback.
     */
    private static ResponseInfo answer(Request request) {
        ResponseInfo[] answer = new ResponseInfo[1];
        request.send(new RequestCallback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(IOException e) {
                throw new AssertionError(e);
            }
        });
        TestBackend.waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
