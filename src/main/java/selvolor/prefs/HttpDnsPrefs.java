/*
 * Lazily creates a single process-wide holder for the private "http_dns" SharedPreferences,
 * together with key names for the update time and the TTL.
 */
package selvolor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class HttpDnsPrefs {

    public static final String PREFS_NAME   = "http_dns";

    public static final String KEY_UPDATE_TIME  = "update_time";
    public static final String KEY_TTL          = "ttl";

    private static HttpDnsPrefs instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private HttpDnsPrefs(Context context) {
        // Uses the application context, so the singleton does not hold on to the caller's Activity
        // or Service.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Double-checked locking: only the first call's Context is used, and contexts passed later are
     * ignored.
     */
    public static HttpDnsPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDnsPrefs.class) {
                if (instance == null) {
                    instance = new HttpDnsPrefs(context);
                }
            }
        }
        return instance;
    }

}
