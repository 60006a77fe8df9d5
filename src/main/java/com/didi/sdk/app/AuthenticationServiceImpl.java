/*
 * Turns login and logout broadcasts from the app's local broadcast manager into
 * AuthenticationChangeEvent callbacks for registered listeners, and answers login-state and token
 * queries by delegating to LegacyLoginFacade. The constructor registers a receiver filtered to the
 * two login actions. Each broadcast is mapped to an event whose flag is true for login and false
 * for logout. dispatchEvent then delivers that event to a snapshot of the shared listener Vector.
 */
package com.didi.sdk.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.broadcast.LoginBroadcasts;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.swarm.toolkit.AuthenticationChangeEvent;
import com.didichuxing.swarm.toolkit.AuthenticationListener;
import com.didichuxing.swarm.toolkit.AuthenticationService;

import java.util.Vector;

class AuthenticationServiceImpl implements AuthenticationService {
    private final static Log2 LOG = LoggerFactory.getLogger("AuthenticationService");

    /**
     * Vector synchronizes each add, remove and toArray call, so listeners may be registered from
     * other threads while broadcasts are dispatched.
     */
    private final Vector<AuthenticationListener> listeners = new Vector<AuthenticationListener>();

    public AuthenticationServiceImpl(Application app) {
        // Subscribe to authentication changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginBroadcasts.ACTION_LOGOUT);
        filter.addAction(LoginBroadcasts.ACTION_LOGIN);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(app);
        localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A broadcast without an action is dropped before logging; any action other than
                // the two handled below is logged but produces no event.
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                LOG.notice("Authentication state changed: %s", action);

                if (LoginBroadcasts.ACTION_LOGIN.equals(action)) {
                    dispatchEvent(new AuthenticationChangeEvent(AuthenticationServiceImpl.this, true));
                }
                else if (LoginBroadcasts.ACTION_LOGOUT.equals(action)) {
                    dispatchEvent(new AuthenticationChangeEvent(AuthenticationServiceImpl.this, false));
                }
            }
        }, filter);
    }

    // region AuthenticationService implementation
    @Override
    public boolean isAuthenticated() {
        return LegacyLoginFacade.isLoggedIn();
    }

    @Override
    public String getToken() {
        return LegacyLoginFacade.getToken();
    }

    @Override
    public void addListener(AuthenticationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(AuthenticationListener listener) {
        listeners.remove(listener);
    }
    // endregion

    // region private area
    private void dispatchEvent(AuthenticationChangeEvent event) {
        // Skipping the empty case avoids allocating an array when nobody listens.
        if (listeners.isEmpty()) {
            return;
        }

        // Copying into an array lets a listener add or remove itself inside its callback without
        // disturbing this loop.
        AuthenticationListener[] listeners =  this.listeners.toArray(new AuthenticationListener[this.listeners.size()]);
        for (AuthenticationListener listener : listeners) {
            listener.onAuthenticationStateChanged(event);
        }
    }
    // endregion
}
