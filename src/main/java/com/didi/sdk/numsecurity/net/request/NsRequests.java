/*
 * Builds request parameter maps and sends them through the three RPC interfaces. Every builder
 * except buildBaseParams puts its fields into a HashMap and then adds a sig entry computed by sign
 * over the fields already present, so sig must come last and signed fields must not change
 * afterwards. Each send method builds a new n from the context, asks its a method for the
 * interface bound to one of two base URLs, and calls the matching method with the caller's map and
 * callback.
 */
package com.didi.sdk.numsecurity.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.net.api.AxbApi;
import com.didi.sdk.numsecurity.net.api.ExtApi;
import com.didi.sdk.numsecurity.net.api.MobileProtectApi;
import com.didi.sdk.numsecurity.net.model.BindRes;
import com.didi.sdk.numsecurity.net.model.BizBindData;
import com.didi.sdk.numsecurity.net.model.NsResponse;
import com.didi.sdk.numsecurity.utils.DigestUtil;
import com.didi.sdk.numsecurity.utils.SecurityCache;
import com.didichuxing.foundation.rpc.m;
import com.didichuxing.foundation.rpc.n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * 号码安全保护网络请求参数封装
 */
public class NsRequests {
    private static final String EMPTY = "";
    private static final String BLANK = "";
    private static final String NO_VALUE = "";
    private static final String EMPTY_TEXT = "";

    public static boolean enabled = true;

    private static String baseUrl;
    private static String fallbackUrl;
    private static String gatewayUrl;
    private static String backupGatewayUrl;
    private static final String TOKEN_KEY = "token";
    private static final String SRC_KEY = "src";
    private static final String LAT_KEY = "lat";
    private static final String LNG_KEY = "lng";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String SIG_KEY = "sig";
    private static final String SERVICE_ID_KEY = "serviceId";
    private static final String ORDER_ID_KEY = "orderId";
    private static final String SRC_KEY_ALIAS = "src";
    private static final String DST_KEY = "dst";
    private static final String CITY_ID_KEY = "cityId";
    private static final String SRC_ACTOR_KEY = "srcActor";
    private static final String DST_ACTOR_KEY = "dstActor";
    private static final String ORDER_END_TIME_KEY = "orderEndTime";
    private static final String CALL_ID_KEY = "callId";
    private static final String ROOM_ID_KEY = "roomId";
    private static final String IS_CALL_OUT_KEY = "isCallOut";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    static {
        baseUrl = "https://service.example";
        gatewayUrl = "https://gateway.example";
        backupGatewayUrl = "https://gateway.example";
        fallbackUrl = "";
    }
    /**
     * The sent map keeps lat and lng as doubles while the signed copy holds their Double.toString
     * text, for example 39.9 becomes "39.9"; both maps must list the same keys, and sig itself is
     * not part of the signed text.
     */
    public static HashMap<String, Object> buildLocationParams(String token, String phone, double lat, double lng, String version) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(TOKEN_KEY, token);
        param.put(SRC_KEY, phone);
        param.put(LAT_KEY, lat);
        param.put(LNG_KEY, lng);
        param.put(APP_VERSION_KEY, version);

        HashMap<String, String> signParam = new HashMap<>();
        signParam.put(TOKEN_KEY, token);
        signParam.put(SRC_KEY, phone);
        signParam.put(LAT_KEY, "" + lat);
        signParam.put(LNG_KEY, "" + lng);
        signParam.put(APP_VERSION_KEY, version);
        param.put(SIG_KEY, sign(signParam, SIGN_SECRET));
        return param;
    }


    /**
     * 获取配置
     */
    public static void fetchConf(Context context, HashMap<String, Object> object, m.a_2<NsResponse> callback) {
        // Goes to getGatewayUrl, as does fetchGraveyardConf; the bind, unbind, query, pre-call and
        // sub-bind requests use getBackupUrl.
        new n(context).a(MobileProtectApi.class, getGatewayUrl()).getConf(object, callback);
    }

    /**
     * 签名方法：按key排序拼接参数后摘要，再做Hex与Base64编码
     */
    private static String sign(Map<String, String> params, String secret) {
        // Sorting by key with String.compareTo makes the text independent of HashMap order; for
        // {token=t, tel=1 2} it yields secret&tel=12&token=t, since tel sorts before token.
        List<Map.Entry<String, String>> entryList = new ArrayList<>(params.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                return entry1.getKey().compareTo(entry2.getKey());
            }
        });

        StringBuilder builder = new StringBuilder();
        builder.append(secret + "&");

        // With an empty map the trailing-ampersand removal is skipped, so the digested text is the
        // secret followed by a single &.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : entryList) {
                builder.append(entry.getKey());
                builder.append("=");
                // Spaces are stripped only in the signed text; the value sent in the map keeps
                // them. A null value is appended by StringBuilder as the four letters null.
                if (entry.getValue() != null) {
                    String value = entry.getValue().replace(" ", "");
                    builder.append(value);
                    builder.append("&");
                } else {
                    builder.append(entry.getValue());
                    builder.append("&");
                }
            }
            // Drops the & left after the last pair.
            builder.deleteCharAt(builder.length() - 1);
        }
        // The digest result is turned into hex text, and the ASCII bytes of that text are
        // Base64-encoded, so the default charset used by getBytes does not change the result.
        return Base64.encodeBase64String(Hex.encodeHexString(DigestUtil.digest(builder.toString())).getBytes());
    }

    public static void queryBindTel(Context context, HashMap<String, String> param,
                             m.a_2<BindRes> callback) {
        new n(context).a(ExtApi.class,
                getBackupUrl()).queryBindTel(param,
                callback);
    }

    public static void preCall(Context context, HashMap<String, String> param,
                        m.a_2<BindRes> callback) {
        new n(context).a(ExtApi.class,
                getBackupUrl()).preCall(param,
                callback);
    }

    public static void subbind(Context context, HashMap<String, String> param,
                        m.a_2<BindRes> callback) {
        new n(context).a(ExtApi.class,
                getBackupUrl()).subbind(param,
                callback);
    }

    public static void bindTel(Context context, HashMap<String, String> param,
                               m.a_2<BizBindData> callback) {
        new n(context)
                .a(AxbApi.class, getBackupUrl()).bindTel(param, callback);
    }

    public static void fetchGraveyardConf(Context context, HashMap<String, String> param,
                                          m.a_2<String> callback) {
        // The only AxbApi call sent through getGatewayUrl; bindTel and unbindTel use getBackupUrl.
        new n(context)
                .a(AxbApi.class, getGatewayUrl()).fetchGraveyardConf(param, callback);
    }

    public static void unbindTel(Context context, HashMap<String, String> param,
                                 m.a_2<BizBindData> callback) {
        new n(context).a(AxbApi.class,
                getBackupUrl()).unbindTel(param,
                callback);
    }

    /**
     * Returns fixed tag, version and sequence values and adds no sig entry.
     */
    public static HashMap<String, String> buildBaseParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("tag", "android");
        param.put("version", "1.0.1");
        param.put("sequence", "0");
        return param;
    }

    public static HashMap<String, String> buildBindParams(NsBindData data, String tempTel) {
        // Returns null when data or its bindData is missing, so callers must check before sending.
        if (data == null || data.bindData == null)
            return null;
        HashMap<String, String> param = new HashMap<>();
        param.put(TOKEN_KEY, data.token);
        param.put("tel", data.tel);
        // tempTel is put only when non-empty, so it is also signed only then.
        if (!TextUtils.isEmpty(tempTel)) {
            param.put("tempTel", tempTel);
        }
        param.put("bindData", data.bindData.encodeData);
        // Signed after all other fields are in the map, so sig covers token, tel, bindData and any
        // tempTel, but not itself.
        param.put(SIG_KEY, sign(param, SIGN_SECRET));
        return param;
    }

    public static HashMap<String, String> buildBindParamsWithLookup(Context context, NsBindData data, String tempTel) {
        if (data == null || data.bindData == null)
            return null;
        HashMap<String, String> param = new HashMap<>();
        param.put(TOKEN_KEY, data.token);
        param.put("tel", data.tel);
        String tel = data.tel;
        // A non-empty cached number from SecurityCache.getModifyTel replaces data.tel in bindTel;
        // tel is still sent with data.tel, so both numbers are signed.
        String cacheTel = SecurityCache.getInstance().getModifyTel(context, data.tel);
        if (!TextUtils.isEmpty(cacheTel)) {
            param.put("bindTel", cacheTel);
        } else {
            param.put("bindTel", tel);
        }
        if (!TextUtils.isEmpty(tempTel)) {
            param.put("tempTel", tempTel);
        }
        param.put("bindData", data.bindData.encodeData);
        param.put(SIG_KEY, sign(param, SIGN_SECRET));
        return param;
    }

    /**
     * productId and cityId are sent as decimal text, for example 17 becomes "17"; a null tripId or
     * number is stored as null and signed as the text null.
     */
    public static HashMap<String, String> buildOrderParams(String tripId, int productId, int cityId, String fromTelNo, String fromUid, String toTelNo, String toUid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("oid", tripId);
        param.put("sid", String.valueOf(productId));
        param.put("cityId", String.valueOf(cityId));
        param.put("drvTel", fromTelNo);
        param.put("drvId", fromUid);
        param.put("cusTel", toTelNo);
        param.put("cusId", toUid);
        param.put(SIG_KEY, sign(param, SIGN_SECRET));
        return param;
    }

    /**
     * Base URL for the ExtApi calls and for AxbApi bind and unbind.
     */
    private static String getBackupUrl() {
        return backupGatewayUrl;
    }

    /**
     * Base URL for MobileProtectApi and for fetchGraveyardConf.
     */
    private static String getGatewayUrl() {
        return gatewayUrl;
    }
}
