/*
 * Carries the two links returned for a channel, a bind URL and an Android download URL, each null
 * when its key is absent.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class ChannelLinkModel extends RpcBase {

    @SerializedName("bind_url")
    public String bindUrl;

    @SerializedName("android_download_url")
    public String androidDownloadUrl;

    public ChannelLinkModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
