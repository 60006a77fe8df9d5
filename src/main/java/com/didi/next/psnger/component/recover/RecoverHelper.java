/*
 * Waits on LocalBroadcastManager for one action and hands the order id it carries to a listener.
 * startListen registers the receiver and then asks RecoverStore to fetch the running order. When
 * the fetch succeeds, the store broadcasts that action with an "oid" extra. onReceive accepts only
 * the first matching broadcast and passes the intent to an AsyncTask, whose background thread
 * calls recoveryByOid. stopListen unregisters the receiver.
 */
package com.didi.next.psnger.component.recover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.util.StringUtils;

public class RecoverHelper extends BroadcastReceiver {

    private String mAction;
    private Context mContext;
    private IRecoveryListener mListener;
    /**
     * Set on the first matching broadcast and never cleared, so each instance forwards at most one
     * recovery, even after stopListen and startListen.
     */
    private boolean isSendBroadcast = false;

    public RecoverHelper(Context context, @NonNull String action, IRecoveryListener listener) {
        this.mContext = context;
        this.mAction = action;
        setRecoveryListener(listener);
    }


    public void startListen() {
        LogUtil.d("lmf RecoverHelper startListen");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(mAction);
        // The receiver is registered before the fetch starts, so the broadcast sent once the fetch
        // succeeds finds this instance listening.
        lbm.registerReceiver(this, filter);

        RecoverStore.getInstance().orderRecover(mContext, mAction);
    }


    public void stopListen() {
        LogUtil.d("lmf RecoverHelper stopListen");
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        LogUtil.d("lmf RecoverHelper onReceive:" + intent.getAction() + ":isSendBroadcast:" + isSendBroadcast);
        String action = intent.getAction();
        if (mAction.equalsIgnoreCase(action) && !isSendBroadcast) {
            isSendBroadcast = true;
            // recoveryByOid runs on the AsyncTask worker thread, not the main thread, so a
            // listener that touches views must post back to the main thread itself.
            new ASync().execute(intent);
        }
    }

    private void requestHisOrder(Intent intent) {
        if (intent == null) {
            return;
        }
        String oid = intent.getStringExtra("oid");
        // If the oid is missing or empty, or there is no listener, the intent is dropped, yet
        // isSendBroadcast stays true, so later broadcasts are ignored as well.
        if (!StringUtils.isEmpty(oid) && mListener != null) {
            mListener.recoveryByOid(oid);
        }
    }

    public void setRecoveryListener(IRecoveryListener listener) {
        mListener = listener;

    }

    public interface IRecoveryListener {
        public void recoveryByOid(String oid);
    }

    private final class ASync extends AsyncTask<Intent, Void, Void> {

        @Override
        protected Void doInBackground(Intent... params) {
            Intent intent = params[0];
            requestHisOrder(intent);
            return null;
        }
    }

}
