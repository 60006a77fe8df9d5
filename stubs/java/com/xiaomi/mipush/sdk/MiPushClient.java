// Stand-in for the Xiaomi push SDK (a third-party push service, not rebuilt): there is no Xiaomi service,
// so registering issues no id; the aliases set are kept in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    private static final List<String> ALIASES = new ArrayList<>();

    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** null: no Xiaomi service has issued an id. */
    public static String getRegId(Context context) {
        return null;
    }

    /**
     * Nothing reaches onCommandResult here, while the Xiaomi SDK sets the alias on its server and
     * reports there.
     */
    public static synchronized void setAlias(Context context, String alias, String category) {
        if (alias != null && !ALIASES.contains(alias)) {
            ALIASES.add(alias);
        }
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        ALIASES.remove(alias);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(ALIASES);
    }
}
