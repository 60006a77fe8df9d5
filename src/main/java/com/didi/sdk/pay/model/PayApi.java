/*
 * Declares the payment operations as asynchronous calls: each method takes plain arguments plus an
 * Rpc.RpcCallback and returns nothing, so results arrive only through the callback, typed with the
 * entity the response decodes to. The channel, sign, poll and cancel calls cover withhold
 * agreements. The rest cover order details, pay info, balance, card type, code checks and identity
 * checks.
 */
package com.didi.sdk.pay.model;

import com.didi.sdk.pay.model.entity.BalanceInfo;
import com.didi.sdk.pay.model.entity.BankCardSignInfo;
import com.didi.sdk.pay.model.entity.BindCardTypeInfo;
import com.didi.sdk.pay.model.entity.BindDecisionInfo;
import com.didi.sdk.pay.model.entity.CancelItemInfo;
import com.didi.sdk.pay.model.entity.ChannelLinkModel;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.DefaultChannelInfo;
import com.didi.sdk.pay.model.entity.IdentityModel;
import com.didi.sdk.pay.model.entity.RpcBase;
import com.didi.sdk.pay.model.entity.SignInfo;
import com.didi.sdk.pay.model.entity.SignStatusInfo;
import com.didichuxing.foundation.rpc.Rpc;

public interface PayApi {
    void queryChannels(int productLine, Rpc.RpcCallback<ChannelsInfo> callback);

    /**
     * @param bindType    签约类型
     * @param channelId   channel列表中条目id
     * @param productLine 产品线
     */
    void sign(int bindType, int channelId, int productLine, Rpc.RpcCallback<SignInfo> callback);

    /**
     * 银行卡直接签约
     *
     * @param bankCardInfo 银行卡信息
     */
    void signWithBankCard(int bindType, int channelId, int productLine, BankCardSignInfo bankCardInfo, Rpc.RpcCallback<SignInfo> callback);

    /**
     * pollingTime is forwarded as polling_times. WalletPayModel leaves aliUserId out of the
     * request when it is null or zero-length.
     */
    void pollSignStatus(int pollingTime, int channelId, String aliUserId, Rpc.RpcCallback<SignStatusInfo> callback);


    void cancelWithhold(int channelId, Rpc.RpcCallback<CancelItemInfo> callback);

    /**
     * 获取默认支付渠道
     */
    void queryDefaultChannel(Rpc.RpcCallback<DefaultChannelInfo> callback);

    /**
     * The response is handed over as a raw String body rather than a decoded entity, as in
     * getPayInfo.
     */
    void queryOrderDetail(String orderId, Rpc.RpcCallback<String> callback);

    /**
     * In WalletPayModel, payments is sent only when it is non-empty, while the other arguments are
     * always put into the request.
     */
    void getPayInfo(String orderId, String couponId, String paymentMode, int type, String payments, Rpc.RpcCallback<String> callback);

    void queryBindDecision(int productLine, Rpc.RpcCallback<BindDecisionInfo> callback);

    void queryBalance(Rpc.RpcCallback<BalanceInfo> callback);

    /**
     * WalletPayModel sends bnakCardNo as bankcard_no inside a JSON-encoded param field, not as a
     * separate form field.
     */
    void queryBankCardType(String bnakCardNo, Rpc.RpcCallback<BindCardTypeInfo> callback);

    void verifyWithholdCode(String code, Rpc.RpcCallback<RpcBase> callback);

    /**
     * @param channelId
     * @param callback 渠道关联的绑卡或者签约条目
     */
    void queryChannelLink(int channelId, Rpc.RpcCallback<ChannelLinkModel> callback);

    /**
     * @param type       验证类型
     * @param verifyCode 实际的验证code
     * @param callback   验证返回的结果
     */
    void verifyIdentity(int channelId, int productId, int type, String verifyCode, Rpc.RpcCallback<IdentityModel> callback);

}
