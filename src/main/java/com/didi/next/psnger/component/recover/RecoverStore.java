/*
 * Process-wide singleton that fetches the logged-in user's running order and announces it by local
 * broadcast. orderRecover saves the application context and the action in shared fields, returns
 * early when there is no login token, and calls NextRequest.getRunningOrder. The reply's errno
 * chooses the path through fetchCallback: success broadcasts the action with oid, msg and type
 * extras, and failure only logs. Because the context and action are shared fields, a reply is
 * broadcast under whatever action the most recent orderRecover call stored.
 */
package com.didi.next.psnger.component.recover;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.next.psnger.net.rpc.NextRequest;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.cache2.BaseCacheStore;
import com.didi.sdk.cache2.Callback;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.SingletonHelper;

public class RecoverStore extends BaseCacheStore {

    public static final int ERROR_NETWORK_EXCEPT = -1000;

    private static Log2 log = LoggerFactory.getLogger("RecoverStore");

    private Context mContext;
    private String mAction;


    private RecoverStore() {
        super("framework-RecoverStore");
    }

    public static RecoverStore getInstance() {
        return SingletonHelper.getInstance(RecoverStore.class);
    }

    private Callback<NextRecoverInfo> fetchCallback = new Callback<NextRecoverInfo>() {
        @Override
        public void onSuccess(NextRecoverInfo info) {
            // A successful reply without an oid means there is no order to recover, so nothing is
            // broadcast and waiting receivers never hear back.
            if (TextUtils.isEmpty(info.oid)) {
                LogUtil.d(" no oid ");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(mAction);
            intent.putExtra("oid", info.oid);
            intent.putExtra("msg", info.msg);
            intent.putExtra("type", info.type);
            // Uses mContext and mAction from the latest orderRecover call, not necessarily the
            // call that started this request.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        @Override
        public void onFail(int errorNo) {
            log.emergency("errorNo: %d", errorNo);
        }
    };

    public void orderRecover(Context context, String action) {
        // The application context is stored so the long-lived singleton does not keep an Activity
        // alive.
        mContext = context.getApplicationContext();
        mAction = action;
        String token = LegacyLoginFacade.getToken();
        String kdToken = "";
        String uid = "";
        // Only whether a token exists is logged, never its value; kdToken and uid are always empty
        // strings here.
        log.notice("token present: %b\nKDToken: %s\nuid: %s", !TextUtils.isEmpty(token), kdToken, uid);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        NextRequest.getRunningOrder(context, new ResponseListener<NextRecoverInfo>() {
            @Override
            public void onFinish(NextRecoverInfo nextRecoverInfo) {
                super.onFinish(nextRecoverInfo);
                LogUtil.d(" nextRecoverInfo " + nextRecoverInfo.toString());
                // Only errno 0 counts as success. Any other value, including the -1 that parse
                // assigns when errno is absent, goes to onFail.
                if (nextRecoverInfo.errno == 0) {
                    fetchCallback.onSuccess(nextRecoverInfo);
                } else {
                    fetchCallback.onFail(nextRecoverInfo.errno);
                }
            }
        });
    }
}
