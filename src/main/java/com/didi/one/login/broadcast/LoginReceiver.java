/*
 * Abstract receiver: a subclass implements onNotify and registers through one of the two register
 * methods, each of which adds it to LocalBroadcastManager with a filter for a single action.
 * onReceive then passes the intent's extras to onNotify. unRegister removes the receiver from
 * every action at once.
 */
package com.didi.one.login.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives the login or logout broadcast of {@link LoginBroadcasts} and hands its extras to
 * onNotify.
 */
public abstract class LoginReceiver extends BroadcastReceiver {

    public abstract void onNotify(Bundle bundle);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The logout broadcast carries no extras, so onNotify gets null for it; the login
        // broadcast also gives null when it was sent without a Bundle.
        onNotify(intent.getExtras());
    }

    public static void registerLoginSuccessReceiver(Context context, LoginReceiver receiver) {
        register(context, receiver, LoginBroadcasts.ACTION_LOGIN);
    }

    /**
     * One receiver may be registered for both actions, but onNotify cannot tell the two apart,
     * since only the extras are passed.
     */
    public static void registerLoginOutReceiver(Context context, LoginReceiver receiver) {
        register(context, receiver, LoginBroadcasts.ACTION_LOGOUT);
    }

    public static void unRegister(Context context, LoginReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private static void register(Context context, LoginReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }
}
