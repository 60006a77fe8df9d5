/*
 * Base web page for the cancel-trip screens; it finishes itself when a local broadcast with action
 * "close_cancel_trip_activity" arrives. Because the receiver is removed in onStop, a page that is
 * stopped ignores the broadcast and stays open.
 */
package com.didi.echo.bussiness.onservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.echo.base.EchoWebActivity;

public class CancelWebActivity extends EchoWebActivity {

    private CloseReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        closeReceiver = new CloseReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("close_cancel_trip_activity"));
    }

    @Override
    protected void onStop() {
        // The receiver is registered in onCreate and again in onRestart, so the page keeps
        // reacting to the close broadcast whenever it is started.
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("close_cancel_trip_activity"));
        }
    }

    /**
     * An inner, non-static class, so it can finish the activity instance that registered it.
     */
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            CancelWebActivity.this.finish();
        }
    }
}
