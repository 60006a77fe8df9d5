/*
 * Keeps one process-wide cache of pay ways and refreshes it from the channel query of
 * WalletPayModel. Each load method starts the same remote query. On success, updateChannels
 * rebuilds the signed list, the unsigned list and the default entry through PayWayBuilder, and the
 * caller's callback gets the piece it asked for. On failure, the callback gets what an earlier
 * success cached, or onUnavailable when nothing usable is cached. The three cached fields are
 * shared by all load methods, so any successful load refreshes what the others fall back on;
 * queryBindDecision uses the same client but touches no cache.
 */
package com.didi.sdk.pay.model;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.callback.LoadingListener;
import com.didi.sdk.pay.model.entity.BindDecisionInfo;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.payway.PayWayBuilder;
import com.didi.sdk.pay.model.payway.PayWayParser;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayWayManager {
    private static PayWayManager instance;

    /**
     * Null until the first successful channel query; each later success replaces it with a new
     * list rather than clearing this one.
     */
    private ArrayList<PayWayInfo> signedPayWays;

    private ArrayList<PayWayInfo> unsignedPayWays;

    private PayWayInfo defaultPayWay;

    /**
     * All three getters return the cached fields themselves, not copies, and all are null before
     * any successful query.
     */
    public PayWayInfo getDefaultPayWay() {
        return defaultPayWay;
    }

    public ArrayList<PayWayInfo> getSignedPayWays() {
        return signedPayWays;
    }

    public ArrayList<PayWayInfo> getUnsignedPayWays() {
        return unsignedPayWays;
    }

    public interface PayWaysCallback {
        void onLoaded(List<PayWayInfo> payWayList);
        void onUnavailable();
    }

    public interface DefaultPayWayCallback {
        void onLoaded(PayWayInfo payWayInfo);
        void onUnavailable();
    }

    private Context context;
    private WalletPayModel rpcClient;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static PayWayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PayWayManager.class) {
                if (instance == null) {
                    instance = new PayWayManager(context);
                }
            }
        }
        return  instance;
    }

    private PayWayManager(Context context) {
        // The application context is kept so the static singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.rpcClient = new WalletPayModel(this.context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * On success the callback fires twice: at once with the built-in list, then with the server's
     * signed list. On failure the second call gets the cached signed list or onUnavailable, so a
     * caller may see onLoaded followed by onUnavailable.
     */
    public void loadSignedPayWays(final PayWaysCallback callback) {
        // preload the builtin pay ways
        callback.onLoaded(PayWayParser.getBuiltinPayWays());

        // update signed pay ways
        rpcClient.queryChannels(1, new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleChannels((ChannelsInfo) response);
            }

            @Override
            public void onFailure(IOException e) {
                // An empty cached list counts as nothing cached, so the caller gets onUnavailable
                // rather than an empty list.
                if (signedPayWays != null && signedPayWays.size() > 0) {
                    callback.onLoaded(signedPayWays);
                } else {
                    callback.onUnavailable();
                }
            }

            // After a success the freshly built list is passed even when it is empty;
            // onUnavailable is used only for failures.
            public void handleChannels(ChannelsInfo channelsInfo) {
                updateChannels(channelsInfo);
                callback.onLoaded(signedPayWays);
            }
        });
    }

    public void loadUnsignedPayWays(final PayWaysCallback callback) {
        rpcClient.queryChannels(1, new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleChannels((ChannelsInfo) response);
            }

            @Override
            public void onFailure(IOException e) {
                if (unsignedPayWays != null && unsignedPayWays.size() > 0) {
                    callback.onLoaded(unsignedPayWays);
                } else {
                    callback.onUnavailable();
                }
            }

            public void handleChannels(ChannelsInfo channelsInfo) {
                updateChannels(channelsInfo);
                callback.onLoaded(unsignedPayWays);
            }
        });
    }

    /**
     * Reports true only when the response has a bindDecide object whose needBind is the string
     * "1"; any other value, a missing object or a failed request reports false.
     */
    public void queryBindDecision(final LoadingListener listener) {
        rpcClient.queryBindDecision(230, new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleBindDecision((BindDecisionInfo) response);
            }

            @Override
            public void onFailure(IOException e) {
                listener.onLoadingChanged(false);
            }

            public void handleBindDecision(BindDecisionInfo decisionInfo) {
                BindDecisionInfo.BindDecision decisonFlag = decisionInfo.bindDecision;
                boolean show = decisonFlag != null && "1".equals(decisonFlag.needBind);
                listener.onLoadingChanged(show);
            }
        });
    }

    /**
     * On success the new default may be null when no accepted channel has defaultFlag 1; on
     * failure the cached default is used, or onUnavailable when none is cached.
     */
    public void loadDefaultPayWay(final DefaultPayWayCallback callback) {
        rpcClient.queryChannels(1, new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleChannels((ChannelsInfo) response);
            }

            @Override
            public void onFailure(IOException e) {
                if (defaultPayWay != null) {
                    callback.onLoaded(defaultPayWay);
                } else {
                    callback.onUnavailable();
                }
            }

            public void handleChannels(ChannelsInfo channelsInfo) {
                updateChannels(channelsInfo);
                callback.onLoaded(defaultPayWay);
            }
        });
    }


    /**
     * A new builder per call means lists handed out earlier keep their contents, and the three
     * fields always come from the same response.
     */
    private void updateChannels(ChannelsInfo channelsInfo) {
        PayWayBuilder payWayBuilder = new PayWayBuilder(context).buildFrom(channelsInfo);
        this.signedPayWays = payWayBuilder.getSignedPayWays();
        this.unsignedPayWays = payWayBuilder.getUnsignedPayWays();
        this.defaultPayWay = payWayBuilder.getDefaultPayWay();
    }
}
