/*
 * Persists per-phone diversion sessions and per-session display counters in one SharedPreferences
 * file. A session is the current time in milliseconds as a string, stored under a key built from
 * the phone. Counters are stored under keys that join the session and a pd string. Callers get a
 * session through getOrCreateSession, read and update counts with getTimes and setTimes, and
 * endSession drops the session together with every counter under it.
 */
package com.didi.echo.bussiness.diversion;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class DiversionSessionStore {
    private static DiversionSessionStore instance;

    private static final String SESSION_SP_NAME = "diversion_about_session_sp";
    private static final String SESSION_KEY_PREFIX = "diversion_session_for_";
    private static final String TIMES_KEY_PREFIX = "diversion_times_for_";

    private Context appContext;

    private DiversionSessionStore(Context context) {
        // Holds the application context so the singleton does not keep a shorter-lived context
        // alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create a single instance; contexts passed on later
     * calls are ignored.
     */
    public static synchronized DiversionSessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new DiversionSessionStore(context);
        }

        return instance;
    }

    /**
     * Replaces the phone's session with a fresh one; counters under the old session stay in
     * storage, since only endSession clears them.
     */
    String refreshSession(String phone) {
        clearSession(appContext, phone);

        String session = String.valueOf(System.currentTimeMillis());
        writeSession(appContext, phone, session);

        return session;
    }

    /**
     * Removes the phone's session and every counter stored under it; does nothing when the phone
     * has no stored session.
     */
    public void endSession(String phone) {
        String session = readSession(appContext, phone);
        if (!TextUtils.isEmpty(session)) {
            clearSession(appContext, phone);
            clearAllTimes(appContext, session);
        }
    }

    /**
     * Reuses the stored session so counters accumulate across calls, and starts a new one only
     * when none is stored or it is empty.
     */
    public String getOrCreateSession(String phone) {
        String session = readSession(appContext, phone);
        if (!TextUtils.isEmpty(session)) {
            return session;
        }

        return refreshSession(phone);
    }
    public int getTimes(String session, String pd) {
        return readTimes(appContext, session, pd);
    }

    public void setTimes(String session, String pd, int times) {
        writeTimes(appContext, session, pd, times);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SESSION_SP_NAME, Context.MODE_APPEND);
    }

    private static String readSession(Context context, String phone) {
        return prefs(context).getString(SESSION_KEY_PREFIX + phone, null);
    }

    private static void writeSession(Context context, String phone, String value) {
        prefs(context).edit().putString(SESSION_KEY_PREFIX + phone, value).commit();
    }

    private static void clearSession(Context context, String phone) {
        prefs(context).edit().remove(SESSION_KEY_PREFIX + phone).commit();
    }

    private static int readTimes(Context context, String session, String pd) {
        // The key joins prefix, session and pd with no separator, e.g. session "123" and pd
        // "pd_home" give "diversion_times_for_123pd_home"; an unset counter reads as 0.
        return prefs(context).getInt(TIMES_KEY_PREFIX + session + pd, 0);
    }

    private static void writeTimes(Context context, String session, String pd, int times) {
        prefs(context).edit().putInt(TIMES_KEY_PREFIX + session + pd, times).commit();
    }

    private static void clearTimes(Context context, String session, String pd) {
        prefs(context).edit().remove(TIMES_KEY_PREFIX + session + pd).commit();
    }

    private static void clearAllTimes(Context context, String session) {
        Map<String, ?> map = prefs(context).getAll();
        Set<String> keys = map.keySet();

        for (String key : keys) {
            // Matching on the session prefix removes every pd counter for that session in one
            // pass, each with its own commit.
            if (key.startsWith(TIMES_KEY_PREFIX + session)) {
                prefs(context).edit().remove(key).commit();
            }
        }
    }
}
