/*
 * Static helpers that build an Intent with ACTION_LOGIN or ACTION_LOGOUT and send it through
 * LocalBroadcastManager, which delivers only to receivers registered in this process, such as
 * LoginReceiver. The login extras are copied from the Bundle when one is given. A null Bundle is
 * skipped without error, and a null Context sends nothing.
 */
package com.didi.one.login.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcasts of the login state: one after a login (with phone, token and uid) and one
 * after a logout.
 */
public class LoginBroadcasts {
    public static final String ACTION_LOGIN = "com.didi.one.login.action.LOGIN";
    public static final String ACTION_LOGOUT = "com.didi.one.login.action.LOGOUT";

    public static void sendLoginBroadcast(Context context, Bundle data) {
        Intent intent = new Intent(ACTION_LOGIN);
        if (data != null) {
            intent.putExtras(data);
        }
        send(context, intent);
    }

    public static void sendLogoutBroadcast(Context context) {
        send(context, new Intent(ACTION_LOGOUT));
    }

    private static void send(Context context, Intent intent) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
