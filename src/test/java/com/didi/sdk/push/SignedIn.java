/*
 * Seeds a signed-in passenger for tests by writing phone, token and uid into the private
 * "one_login_passport" preferences, where the login code under test reads its session.
 */
package com.didi.sdk.push;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * A passenger who signed in earlier: the passport's stored session (the app's start has set up the
 * login facade over it).
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static void as(String phone, String token, String uid) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the session is stored before the caller's next step
        // runs.
        app.getSharedPreferences("one_login_passport", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("token", token).putString("uid", uid).commit();
    }
}
