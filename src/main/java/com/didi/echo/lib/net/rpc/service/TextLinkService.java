/*
 * Fetches text-link content by merging caller data into the common parameters, fixing business_id,
 * and calling ActivityService.getActivity through a proxy built on resourceBaseUrl. The inherited
 * wrapCallback adapts the listener using a fresh TextLinkModel. getInstance shares one lazily
 * created instance.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;

import com.didi.echo.bussiness.publicservice.model.TextLinkModel;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.net.rpc.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class TextLinkService extends BaseRPCService {

    private static TextLinkService instance;
    public static final String resourceBaseUrl = "https://res.example/";
    private ActivityService activityService ;

    public TextLinkService(Context context){
        super(context);
        activityService = new com.didichuxing.foundation.rpc.n(context)
                .a(ActivityService.class, resourceBaseUrl);
        // never executed; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Only the first call's Context is used; later calls return the same instance whatever Context
     * they pass.
     */
    public static TextLinkService getInstance(Context context) {
        if (instance == null) {
            instance = new TextLinkService(context);
        }
        return instance;
    }

    public Object getTextLink(Map data, ResponseListener<TextLinkModel> listener){
        HashMap<String, Object> paramsMap = buildCommonParams();
        // Caller entries are merged after the common ones, so they overwrite matching keys.
        // business_id is put last and always ends up as 281 whatever data holds. A null data map
        // makes HashMap.putAll throw.
        paramsMap.putAll(data);
        paramsMap.put("business_id", 281);
        return activityService.getActivity(paramsMap, this.<TextLinkModel>
                wrapCallback(listener, new TextLinkModel()));
    }
}
