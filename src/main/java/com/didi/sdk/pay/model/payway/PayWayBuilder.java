/*
 * Turns a channel list response into pay way entries. buildFrom walks the items, converts each
 * through toPayWay, and files the result into a signed list, an unsigned list and a single default
 * entry, which the getters then expose. toPayWay fills name and icons from resources for a fixed
 * set of channel ids and keeps only entries that PayWayInfo.isThirdPartyPay accepts. PayWayManager
 * creates one builder per response and takes the three results from it.
 */
package com.didi.sdk.pay.model.payway;

import android.content.Context;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.model.entity.ChannelItemInfo;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;

import java.util.ArrayList;

public class PayWayBuilder {
    private Context context;
    /**
     * The getters return these lists directly, and buildFrom clears them, so reusing a builder
     * also changes lists already handed out.
     */
    private ArrayList<PayWayInfo> signedPayWays = new ArrayList<>(5);
    private ArrayList<PayWayInfo> unsignedPayWays = new ArrayList<>(5);
    private PayWayInfo defaultPayWay;

    public PayWayBuilder(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public ArrayList<PayWayInfo> getSignedPayWays() {
        return signedPayWays;
    }

    public ArrayList<PayWayInfo> getUnsignedPayWays() {
        return unsignedPayWays;
    }

    public PayWayInfo getDefaultPayWay() {
        return defaultPayWay;
    }

    /**
     * Resets all results first, so null input or a null item list yields two empty lists and a
     * null default. An item with a status other than 0 or 1 can still become the default without
     * entering either list. When several items have defaultFlag 1, the last one wins: for 134
     * signed and default, then 142 unsigned and default, both accepted, the results are [134],
     * [142] and default 142.
     */
    public PayWayBuilder buildFrom(ChannelsInfo channelsInfo) {
        signedPayWays.clear();
        unsignedPayWays.clear();
        defaultPayWay = null;

        if (channelsInfo != null && channelsInfo.signInfoArrayList != null) {
            int size = channelsInfo.signInfoArrayList.size();
            for (int i = 0; i < size; i++) {
                ChannelItemInfo itemInfo = channelsInfo.signInfoArrayList.get(i);
                if (itemInfo != null) {
                    PayWayInfo payWay = toPayWay(itemInfo);
                    if (payWay != null) {
                        if (itemInfo.signStatus == ChannelsInfo.STATUS_UNSIGNED) {
                            unsignedPayWays.add(payWay);
                        } else if (itemInfo.signStatus == ChannelsInfo.STATUS_SIGNED) {
                            signedPayWays.add(payWay);
                        }

                        if (itemInfo.defaultFlag == 1) {
                            defaultPayWay = payWay;
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Ids 134, 140, 142 and 10000 get a name, a big image and an icon; -258 gets a name and icon
     * but no big image; any other id keeps only its id. The entry is returned only when
     * isThirdPartyPay accepts it, else null.
     */
    public PayWayInfo toPayWay(ChannelItemInfo itemInfo) {
        PayWayInfo payWayInfo = new PayWayInfo();
        payWayInfo.mPayId = itemInfo.channelId;
        if (134 == payWayInfo.mPayId) {
            payWayInfo.mPayName = context.getString(R.string.pay_way_alipay);
            payWayInfo.mPayBigIcon = R.drawable.pay_image_alipay;
            payWayInfo.mPayIcon = R.drawable.pay_icon_alipay;
        } else if (140 == payWayInfo.mPayId) {
            payWayInfo.mPayName = context.getString(R.string.pay_way_baifubao);
            payWayInfo.mPayBigIcon = R.drawable.pay_image_baidu_wallet;
            payWayInfo.mPayIcon = R.drawable.pay_icon_baidu_wallet;
        } else if (142 == payWayInfo.mPayId) {
            payWayInfo.mPayName = context.getString(R.string.pay_way_yinlian);
            payWayInfo.mPayBigIcon = R.drawable.pay_image_union_pay;
            payWayInfo.mPayIcon = R.drawable.pay_icon_union_pay;
        } else if (10000 == payWayInfo.mPayId) {
            payWayInfo.mPayName = context.getString(R.string.pay_way_visa);
            payWayInfo.mPayBigIcon = R.drawable.pay_image_visa;
            payWayInfo.mPayIcon = R.drawable.pay_icon_credit_card;
        } else if (-258 == payWayInfo.mPayId) {
            payWayInfo.mPayName = context.getString(R.string.pay_way_balance);
            payWayInfo.mPayIcon = R.drawable.pay_icon_balance;
        }

        return payWayInfo.isThirdPartyPay() ? payWayInfo : null;
    }

    /**
     * Builds a bare item so an id can be looked up without a response; its other fields stay 0,
     * but toPayWay reads only channelId.
     */
    public PayWayInfo toPayWayById(int channelId) {
        ChannelItemInfo infoItem = new ChannelItemInfo();
        infoItem.channelId = channelId;
        return toPayWay(infoItem);
    }
}
