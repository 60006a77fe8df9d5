/*
 * Maps a default channel response, reading default_channel as an int, while ChannelsInfo reads the
 * same key as a string.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class DefaultChannelInfo extends RpcBase {

    @SerializedName("default_channel")
    public int mChannelId;

    /**
     * Starts at 1, so a response without device_no_flag leaves it 1.
     */
    @SerializedName("device_no_flag")
    public int deviceFlag = 1;

    public DefaultChannelInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
