/*
 * Process-wide holder that starts the tracing SDK for the logged-in user. getInstance lazily
 * creates one instance with double-checked locking on a volatile field and keeps the application
 * context rather than the one passed in. startTraceWhenLoggedIn starts tracing at once if an
 * account is already present and registers a login callback that starts it again after each
 * successful login; stopTracing stops it.
 */
package com.didi.sdk.trace;

import android.content.Context;
import android.text.TextUtils;

import com.telvevan.common.tracesdk.TraceManager;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.store.LoginStore;

public class TraceController {
    
    private static volatile TraceController instance = null;
    
    private Context context;
    
    private TraceController(Context context) {
        // The application context outlives any single screen, so this long-lived singleton can
        // keep it.
        this.context = context.getApplicationContext();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    public static TraceController getInstance(Context context) {
        // Only the context from the first call is used; later calls ignore their argument.
        if (instance == null) {
            synchronized (TraceController.class) {
                if (instance == null) {
                    instance = new TraceController(context);
                }
            }
        }
        return instance;
    }

    public void startTraceWhenLoggedIn() {
        if (!TextUtils.isEmpty(LegacyLoginFacade.getAccount()))
            startTrace(LegacyLoginFacade.getAccount());
        // Each call registers another callback, so calling this method twice adds two listeners.
        LegacyLoginFacade.addFinishCallback(new LoginStore.StateListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSucc() {
                startTrace(LegacyLoginFacade.getAccount());
            }

            @Override
            public void onFail() {

            }
        });
    }

    
    public void stopTracing() {
        TraceManager.getInstance(context).stopTrace();
    }

    private void startTrace(String uid) {
        // A null or empty uid starts nothing.
        if (TextUtils.isEmpty(uid))
            return;

        TraceManager manager = TraceManager.getInstance(context);
        manager.setUID(uid);
        manager.setLevel(2);
        manager.startTrace();
    }
    
}
