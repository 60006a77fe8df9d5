package com.didi.echo.bussiness;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.TestLogin;

import java.util.concurrent.TimeUnit;


/**
 * Test helpers of the shell's screens.
 */
public final class Shell {
    private Shell() {
    }

    /** Signs a passenger in as the login page does (TestLogin.login). */
    public static void signIn(String phone) {
        TestLogin.login(phone);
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
