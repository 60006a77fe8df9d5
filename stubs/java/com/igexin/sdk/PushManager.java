// Stand-in for the Getui push SDK (a third-party push service, not rebuilt): there is no Getui service here,
// so the client registers nothing and has no client id.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, while Getui's initialize starts its push service.
     */
    public void initialize(Context context) {
    }

    /** null: no Getui service has issued an id. */
    public String getClientid(Context context) {
        return null;
    }
}
