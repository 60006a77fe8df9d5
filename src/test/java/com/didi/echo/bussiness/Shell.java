package com.didi.echo.bussiness;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.Role;
import com.didi.one.login.store.LoginStore;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.TestBackend;

/**
 * Test helpers of the shell's screens.
 */
public final class Shell {
    private Shell() {
    }

    /**
     * Signs a passenger in as the login page does: the SMS code (read off the log, where the passport
     * stand-in sends it) and a password encrypted with the key it hands out.
     */
    public static void signIn(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginStore store = LoginStore.getInstance();
        ResponseInfo[] key = new ResponseInfo[1];
        ResponseInfo[] done = new ResponseInfo[1];
        store.fetchPublicKey(context, "86", phone, Role.PASSENGER.getCode(), "zh-CN", result -> key[0] = result);
        store.fetchCode(context, phone, null, 0, null, 86, result -> { });
        TestBackend.waitFor(() -> key[0] != null);
        String sms = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Passport")) {
            if (item.msg.startsWith("SMS to " + phone)) {
                sms = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(key[0].getPublicKey(), Base64.NO_WRAP))));
        String password = Base64.encodeToString(cipher.doFinal("secret1".getBytes("UTF-8")), Base64.NO_WRAP);
        store.loginByPasswordAndCode(context, Role.PASSENGER, 0, phone, password, sms, null, 86,
                result -> done[0] = result);
        TestBackend.waitFor(() -> done[0] != null);
    }

    private static long clock = System.currentTimeMillis();

    /**
     * The app's double-tap guard keeps the last tap's time process-wide, and each test's clock starts over:
     * the clock is set an hour past the one that the test before was given, whatever its waits added.
     */
    public static void freshClock() {
        clock += TimeUnit.HOURS.toMillis(1);
        SystemClock.setCurrentTimeMillis(clock);
    }

    /** Every text shown in the view and its children, joined by newlines. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
