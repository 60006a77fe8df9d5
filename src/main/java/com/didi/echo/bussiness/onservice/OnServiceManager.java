/*
 * Starts the masked-number and IM services for the signed-in user, and tears them down. init
 * returns at once when nobody is signed in. Otherwise it enables number security with the
 * application context and starts IM with the user's uid converted to a long. stop releases and
 * stops number security, in that order, and then logs out of IM.
 */
package com.didi.echo.bussiness.onservice;

import android.content.Context;

import com.didi.beatles.im.access.IMEngine;
import com.didi.echo.lib.util.NumberUtils;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.numsecurity.api.NumSecurityImpl;

/**
 * The on-trip services of the signed-in user: masked-number calls (number security) and IM.
 * Started at app start and on each login, stopped on logout.
 */
public class OnServiceManager {

    /**
     * Does nothing while nobody is signed in.
     */
    public static void init(Context context) {
        if (!LegacyLoginFacade.isLoggedIn()) {
            return;
        }
        // Uses the application context so the services never hold on to the caller's Activity or
        // other short-lived context.
        Context app = context.getApplicationContext();
        // passenger role, and the masked-number dialog texts fetched for this user
        NumSecurityImpl.enable(app);
        // getUid gives a string, and NumberUtils.toLong turns it into the long that IMEngine.init
        // takes.
        IMEngine.init(NumberUtils.toLong(LegacyLoginFacade.getUid()));
    }

    /**
     * Runs its three teardown calls whether or not init ever ran for a signed-in user.
     */
    public static void stop() {
        NumSecurityImpl.release();
        NumSecurityImpl.stop();
        IMEngine.logout();
    }
}
