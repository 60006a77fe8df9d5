/*
 * Describes one entry of a channel list; PayWayBuilder turns it into a PayWayInfo by channelId and
 * files it by signStatus and defaultFlag.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class ChannelItemInfo extends RpcBase {
    @SerializedName("channel_id")
    public int channelId;
    @SerializedName("button_title")
    public String buttonTitle;
    @SerializedName("notice_msg")
    public String noticeMsg;
    @SerializedName("activity_msg")
    public String activityMsg;
    @SerializedName("default_flag")
    public int defaultFlag;
    /**
     * Absent int keys stay 0, so an entry without sign_status is filed as unsigned, and one
     * without default_flag is never the default.
     */
    @SerializedName("sign_status")
    public int signStatus;
    @SerializedName("sign_source")
    public int signSource;

    public ChannelItemInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
