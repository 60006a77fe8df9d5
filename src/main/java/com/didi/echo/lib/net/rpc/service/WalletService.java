/*
 * Builds a PollingGuideService proxy against payBaseUrl during construction and keeps it, together
 * with the Context, in private fields. getInstance returns one lazily created shared instance.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;

import com.didi.hotpatch.Hack;

public class WalletService extends BaseRPCService {

    /**
     * payBaseUrl is static but not final, and it is read only in the constructor, so a change
     * affects only instances built afterwards.
     */
    public static String payBaseUrl = "https://pay.example/web_wallet/passenger/";
    private Context context;
    private PollingGuideService pollingService;
    private static WalletService instance;

    public WalletService(Context context){
        super(context);
        this.context = context;
        pollingService = new com.didichuxing.foundation.rpc.n(context)
                .a(PollingGuideService.class,payBaseUrl);
        // never executed; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * As in TextLinkService, only the first Context passed here is kept.
     */
    public static WalletService getInstance(Context context){
        if(instance == null){
            instance = new WalletService(context);
        }

        return instance;
    }
}
