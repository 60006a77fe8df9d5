/*
 * Implements PayApi by turning each call into a parameter map and sending it through a typed Rpc
 * interface, created per call with createRpc from BaseModel. Most calls carry the login token and
 * go to the wallet base URL. The order calls go to the passenger base URL and merge in common
 * parameters from BaseRPCService. Some endpoints receive flat form fields, while others receive a
 * single JSON-encoded param field. Card signing encrypts the card details with a fresh AES key and
 * wraps that key with RSA before sending. The annotated codecs decode each response, and the
 * result is delivered to the callback on the main thread.
 */
package com.didi.sdk.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.echo.lib.net.rpc.service.BaseRPCService;
import com.didi.echo.lib.util.StringUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.pay.model.entity.BalanceInfo;
import com.didi.sdk.pay.model.entity.BankCardSignInfo;
import com.didi.sdk.pay.model.entity.BindCardTypeInfo;
import com.didi.sdk.pay.model.entity.BindDecisionInfo;
import com.didi.sdk.pay.model.entity.CancelItemInfo;
import com.didi.sdk.pay.model.entity.ChannelItemInfo;
import com.didi.sdk.pay.model.entity.ChannelLinkModel;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.DefaultChannelInfo;
import com.didi.sdk.pay.model.entity.IdentityModel;
import com.didi.sdk.pay.model.entity.Promotions;
import com.didi.sdk.pay.model.entity.RpcBase;
import com.didi.sdk.pay.model.entity.SignInfo;
import com.didi.sdk.pay.model.entity.SignStatusInfo;
import com.didi.sdk.pay.util.PayCrypto;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UuidManager;
import com.didichuxing.foundation.codec.FormSerializer;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.Rpc.RpcCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayModel extends BaseModel implements PayApi {
    /**
     * Mutable static: each method reads it when it creates its Rpc, so reassigning it redirects
     * every later wallet call on every instance.
     */
    public static String webWalletUrl = "https://pay.walletservice.example/web_wallet";

    public static final String PASSENGER_API_URL = "https://api.rideservice.example/gulfstream/api/v1/passenger";

    /**
     * Form field names shared by the request builders below.
     */
    public final static String TOKEN = "token";
    public final static String CHANNEL_ID = "channel_id";
    public final static String PRODUCT_LINE = "product_line";
    public final static String BIND_TYPE = "bind_type";
    public final static String POLLING_TIMES = "polling_times";
    public final static String ALIPAY_USER_ID = "alipay_user_id";
    public final static String OP_TYPE = "op_type";
    public final static String OPEN_ID = "open_id";
    public final static String AUTH_CODE = "auth_code";
    public final static String OPEN_KEY = "open_key";

    /**
     * Values for verifyIdentity's type argument; each one selects which form field carries
     * verifyCode.
     */
    public static final int OP_TYPE_OPEN_ID = 0x01;
    public static final int OP_TYPE_AUTH_CODE = 0x02;
    public static final int OP_TYPE_OPEN_KEY = 0x03;

    public WalletPayModel(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Base URL for the order calls. It starts as PASSENGER_API_URL, and because it is private and
     * static, only code in this class can change it.
     */
    private static String passengerUrl = PASSENGER_API_URL;

    @Override
    public void queryChannels(int productLine, final RpcCallback<ChannelsInfo> callback) {
        // Sent as flat form fields, unlike queryBindDecision, which packs similar values into one
        // JSON param field. Here suuid comes from UuidManager, while the signing calls send
        // DeviceSigner.getAppInfo() under the same key.
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put("datatype", "1");
        params.put("suuid", UuidManager.getUuid(getContext()));
        params.put("imei", SystemUtil.getIMEI());
        params.put("appversion", SystemUtil.getVersion());
        // A fresh Rpc service is created for each call from the shared factory, so a changed
        // webWalletUrl takes effect on the next request.
        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.queryChannels(params, callback);
    }

    @Override
    public void sign(int bindType, int channelId, int productLine, RpcCallback<SignInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        // Numeric arguments are put in as String.valueOf text, the same way the other withhold
        // calls send their ids.
        params.put(BIND_TYPE, String.valueOf(bindType));
        params.put(CHANNEL_ID, String.valueOf(channelId));
        params.put(PRODUCT_LINE, String.valueOf(productLine));
        params.put("suuid", DeviceSigner.getAppInfo());

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        // sign and signWithBankCard both post to the same sign endpoint. The card variant differs
        // only by its bankcard_info and encrypt_key fields.
        withholdRpc.sign(params, callback);
    }


    @Override
    public void signWithBankCard(int bindType, int channelId, int productLine, BankCardSignInfo bankCardInfo, RpcCallback<SignInfo> callback) {
        // A new 16-character AES key is generated on every call, so each card payload is encrypted
        // under a different key.
        String aes_key = PayCrypto.randomString(16);
        // bankCardInfo must be non-null, because its toJson result is what gets AES-encrypted and
        // sent as bankcard_info.
        String signCardInfo = PayCrypto.encryptAes(bankCardInfo.toJson(), aes_key);

        // the AES key is sent encrypted with the server's RSA public key
        String encryptedKey = "";
        // If RSA encryption throws, the exception is swallowed and encryptedKey keeps its initial
        // value; the request below is still built and sent.
        try {
            encryptedKey = PayCrypto.encryptRsa(aes_key,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDfmZqFs+AVF1XW9XF5ixvcPx4cUP3uY7NYWyPKCpR/58fC5trPyBKigXjpPZxsEMm0LLBmr+JKBxJvIz6i5YCRhGWKDmUXDbYKiO6J92sEOsxYi6/JfHDglIDJwErJhpCI+FeXrHVwCZRF0V3VlI1WR5Jm/6+Jsdkfn4Lc+tJ1FwIDAQAB");
        } catch (Exception e) {
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put(BIND_TYPE, String.valueOf(bindType));
        params.put(CHANNEL_ID, String.valueOf(channelId));
        params.put(PRODUCT_LINE, String.valueOf(productLine));
        params.put("bankcard_info", signCardInfo);
        params.put("encrypt_key", encryptedKey);
        params.put("suuid", DeviceSigner.getAppInfo());

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.sign(params, callback);
    }

    @Override
    public void pollSignStatus(int pollingTime, int channelId, String aliUserId, final RpcCallback<SignStatusInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        // Each call performs exactly one status request, so any repeated polling has to be driven
        // by the caller, which passes the current count in pollingTime.
        params.put(POLLING_TIMES, String.valueOf(pollingTime));
        params.put(CHANNEL_ID, String.valueOf(channelId));
        // TextUtils.isEmpty treats null and zero-length strings alike, so either one leaves
        // alipay_user_id out of the request.
        if (!TextUtils.isEmpty(aliUserId)) {
            params.put(ALIPAY_USER_ID, aliUserId);
        }

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.pollSignStatus(params, callback);
    }

    @Override
    public void cancelWithhold(int channelId, RpcCallback<CancelItemInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put(CHANNEL_ID, String.valueOf(channelId));
        params.put("suuid", DeviceSigner.getAppInfo());

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.cancelWithhold(params, callback);
    }

    /**
     * Not part of PayApi, so a caller needs a WalletPayModel reference to set the default channel.
     */
    public void setDefaultChannel(int channelId, final RpcCallback<ChannelItemInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put(CHANNEL_ID, String.valueOf(channelId));
        params.put("suuid", DeviceSigner.getAppInfo());

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.setDefaultChannel(params, callback);
    }

    @Override
    public void queryDefaultChannel(final RpcCallback<DefaultChannelInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        // Sends getVersionName(context) and the device info under device_no. The other calls send
        // getVersion() as appversion and put the device info under suuid.
        params.put("appversion", SystemUtil.getVersionName(getContext()));
        params.put("device_no", DeviceSigner.getAppInfo());

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.queryDefaultChannel(params, callback);
    }

    public void queryPromotions(final RpcCallback<Promotions> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        // The app version is wrapped in a JSON object and sent as one param string. If a
        // JSONException is thrown, param is omitted and the request still goes out with only the
        // token.
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("appversion", SystemUtil.getVersion());
            params.put("param", paramsJson.toString());
        } catch (JSONException e) {
        }

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.queryPromotions(params, callback);
    }


    @Override
    public void queryBalance(RpcCallback<BalanceInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        // Balance uses its own BalanceRpc interface but the same wallet base URL.
        BalanceRpc balanceRpc = createRpc(BalanceRpc.class, webWalletUrl);
        balanceRpc.queryBalance(params, callback);
    }

    @Override
    public void queryOrderDetail(String orderId, RpcCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", orderId);
        // putAll runs after oid is put, so any common parameter with the same key as an entry
        // above replaces it.
        params.putAll(new BaseRPCService(getContext()).buildCommonParams());
        // Order calls use passengerUrl, not webWalletUrl.
        OrderRpc orderRpc = createRpc(OrderRpc.class, passengerUrl);
        orderRpc.getOrderDetail(params, callback);
    }

    @Override
    public void getPayInfo(String orderId, String couponId, String paymentMode, int type, String payments, RpcCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put("oid", orderId);
        // type is stored as an Integer rather than a String, and the matching OrderRpc method
        // declares no serializer.
        params.put("type", type);
        params.put("payment_mode", paymentMode);
        params.put("coupon_id", couponId);
        // payments is added only when StringUtil.isEmpty reports content, while couponId and
        // paymentMode are put even when null.
        if (!StringUtil.isEmpty(payments)) {
            params.put("payments", payments);
        }
        // As in queryOrderDetail, the common parameters are merged last and override any equal
        // keys, including token.
        params.putAll(new BaseRPCService(getContext()).buildCommonParams());
        OrderRpc orderRpc = createRpc(OrderRpc.class, passengerUrl);
        orderRpc.getPayInfo(params, callback);
    }

    /**
     * Not part of PayApi. paymentMode is an int here, but a String in getPayInfo.
     */
    public void prePay(String orderId, String couponId, int paymentMode, RpcCallback<RpcBase> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put("oid", orderId);
        params.put("coupon_id", couponId);
        params.put("payment_mode", paymentMode);
        params.putAll(new BaseRPCService(getContext()).buildCommonParams());
        OrderRpc orderRpc = createRpc(OrderRpc.class, passengerUrl);
        orderRpc.prePay(params, callback);
    }

    @Override
    public void queryBankCardType(String bankCardNo, RpcCallback<BindCardTypeInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("appversion", SystemUtil.getVersion());
            // The card number travels inside the JSON param string; if building that string
            // throws, param is left out entirely.
            paramsJson.put("bankcard_no", bankCardNo);
            params.put("param", paramsJson.toString());
        } catch (JSONException e) {
        }

        BankCardRpc bankCardRpc = createRpc(BankCardRpc.class, webWalletUrl);
        bankCardRpc.queryBankCard(params, callback);
    }

    @Override
    public void verifyWithholdCode(String code, RpcCallback<RpcBase> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("appversion", SystemUtil.getVersion());
            // The code goes under the verifyCode key inside the JSON param string, next to
            // appversion.
            paramsJson.put("verifyCode", code);
            params.put("param", paramsJson.toString());
        } catch (JSONException e) {
        }

        BankCardRpc bankCardRpc = createRpc(BankCardRpc.class, webWalletUrl);
        bankCardRpc.verifyCode(params, callback);
    }

    @Override
    public void queryBindDecision(int productLine, RpcCallback<BindDecisionInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        try {
            // Unlike queryChannels, these values are nested in one JSON param field rather than
            // sent as separate form fields, and productLine is included here.
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("appversion", SystemUtil.getVersion());
            bodyJson.put("datatype", "1");
            bodyJson.put("suuid", UuidManager.getUuid(getContext()));
            bodyJson.put("product_line", String.valueOf(productLine));
            params.put("param", bodyJson.toString());
        } catch (JSONException e) {
        }

        WithholdRpc withholdRpc = createRpc(WithholdRpc.class, webWalletUrl);
        withholdRpc.queryBindDecision(params, callback);
    }

    @Override
    public void queryChannelLink(int channelId, RpcCallback<ChannelLinkModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put(CHANNEL_ID, String.valueOf(channelId));

        ChannelBindRpc bindRpc = createRpc(ChannelBindRpc.class, webWalletUrl);
        bindRpc.queryChannelBind(params, callback);
    }

    @Override
    public void verifyIdentity(int channelId, int productId, int type, String verifyCode, RpcCallback<IdentityModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOKEN, LegacyLoginFacade.getToken());
        params.put(CHANNEL_ID, String.valueOf(channelId));
        params.put(PRODUCT_LINE, String.valueOf(productId));
        // op_type is always sent as the string form of type, even when no case below matches.
        params.put(OP_TYPE, String.valueOf(type));
        // Only types 1 to 3 attach verifyCode; any other type sends the request without a code
        // field. Example: type 2 puts verifyCode under auth_code, and type 3 puts it under
        // open_key.
        switch (type) {
            case OP_TYPE_OPEN_ID: {
                params.put(OPEN_ID, verifyCode);
                break;
            }
            case OP_TYPE_AUTH_CODE: {
                params.put(AUTH_CODE, verifyCode);
                break;
            }
            case OP_TYPE_OPEN_KEY: {
                params.put(OPEN_KEY, verifyCode);
                break;
            }
        }

        ChannelBindRpc bindRpc = createRpc(ChannelBindRpc.class, webWalletUrl);
        bindRpc.verifyIdentity(params, callback);
    }

    /**
     * Each method posts to a path under the base URL given to createRpc. It form-encodes the map,
     * decodes the JSON response with Gson into the callback's type, and calls back on the main
     * thread. The returned Object is ignored by every caller in this class.
     */
    public interface WithholdRpc extends Rpc {
        /**
         * 查询渠道列表
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withholdSignInfo")
        @Post
        Object queryChannels(@BodyParameter(value = "") Map<String, Object> params,
                 @TargetThread(value = ThreadType.MAIN) RpcCallback<ChannelsInfo> callback);

        /**
         * 条目签约
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withholdSign")
        @Post
        Object sign(@BodyParameter(value = "") Map<String, Object> params,
                           @TargetThread(value = ThreadType.MAIN) RpcCallback<SignInfo> callback);

        /**
         * 轮训签约状态
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withholdPollingQuery")
        @Post
        Object pollSignStatus(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<SignStatusInfo> callback);

        /**
         * 设置默认
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/setDefaultChannel")
        @Post
        Object setDefaultChannel(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<ChannelItemInfo> callback);

        /**
         * 查询开启默认
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withhold/defaultchannel")
        @Post
        Object queryDefaultChannel(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<DefaultChannelInfo> callback);

        /**
         * 取消签约
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withholdCancel")
        @Post
        Object cancelWithhold(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<CancelItemInfo> callback);

        /**
         * 查询优惠信息
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withhold/channel/list/promotion/items")
        @Post
        Object queryPromotions(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<Promotions> callback);

        /**
         * 获取绑卡决策
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withhold/card/bind/decide")
        @Post
        Object queryBindDecision(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<BindDecisionInfo> callback);

    }

    /**
     * 余额
     */
    public interface BalanceRpc extends Rpc {
        /**
         * 查询余额
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/external/balance/comm/query")
        @Post
        Object queryBalance(@BodyParameter(value = "") Map<String, Object> params,
                      @TargetThread(value = ThreadType.MAIN) RpcCallback<BalanceInfo> callback);


    }

    /**
     * Order endpoints under passengerUrl with mixed codecs: order detail and pay info come back as
     * raw strings, while prePay is decoded into RpcBase.
     */
    public interface OrderRpc extends Rpc {
        /**
         * getOrderDetail is a GET whose map is declared with a Gson serializer, while prePay pairs
         * GET with the form serializer.
         */
        @Serialization(value = GsonSerializer.class)
        @Deserialization(value = StringDeserializer.class)
        @Path(value = "/pGetOrderDetail")
        @Get
        Object getOrderDetail(@BodyParameter(value = "") Map<String, Object> params,
                      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> callback);

        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/pPrePay")
        @Get
        Object prePay(@BodyParameter(value = "") Map<String, Object> params,
                      @TargetThread(value = ThreadType.MAIN) RpcCallback<RpcBase> callback);

        @Deserialization(value = StringDeserializer.class)
        @Path(value = "/pGetPayInfo")
        @Post
        Object getPayInfo(@BodyParameter(value = "") Map<String, Object> params,
                      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> callback);


    }

    /**
     * Both calls send the token plus a JSON param string built in WalletPayModel, and decode the
     * response with Gson.
     */
    public interface BankCardRpc extends Rpc {
        /**
         * 查询银行卡类型
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/bankcard/query")
        @Post
        Object queryBankCard(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<BindCardTypeInfo> callback);

        /**
         * 校验代扣验证码
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/withhold/code/verify")
        @Post
        Object verifyCode(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<RpcBase> callback);
    }

    /**
     * Backs queryChannelLink and verifyIdentity; both send token and channel_id as flat form
     * fields to the wallet base URL.
     */
    public interface ChannelBindRpc extends Rpc {
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/pay/channel/bind")
        @Post
        Object queryChannelBind(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<ChannelLinkModel> callback);

        /**
         * Receives op_type plus at most one of open_id, auth_code or open_key, depending on the
         * type chosen in verifyIdentity.
         */
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        @Path(value = "/passenger/pay/channel/identity/verify")
        @Post
        Object verifyIdentity(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcCallback<IdentityModel> callback);

    }
}
