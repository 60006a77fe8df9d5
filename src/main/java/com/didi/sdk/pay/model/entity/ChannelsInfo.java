/*
 * Holds a channel query response, namely a default channel string and the sign_data item list,
 * along with shared channel ids and sign status values.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelsInfo extends RpcBase {

    public static final String CHANNEL_KEY = "channel";

    public static final int WALLET_CHANNEL_ID = 133;
    public static final int ALIPAY_CHANNEL_ID = 134;

    public static final int NO_CHANNEL = -1;

    /**
     * PayWayBuilder files status 0 as unsigned and 1 as signed, and leaves any other value out of
     * both lists.
     */
    public static final int STATUS_UNSIGNED = 0;
    public static final int STATUS_SIGNED = 1;

    /**
     * PayWayBuilder does not read this field; it takes the default from each item's defaultFlag.
     */
    @SerializedName("default_channel")
    public String defaultChannel;

    @SerializedName("sign_data")
    public List<ChannelItemInfo> signInfoArrayList;

    public ChannelsInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
