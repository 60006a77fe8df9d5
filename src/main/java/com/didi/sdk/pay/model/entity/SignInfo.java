/*
 * Gson fills the annotated fields from the server's snake_case keys, and a field missing from the
 * reply keeps its default, 0 or null.
 */
package com.didi.sdk.pay.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a sign request: the link that opens the channel's sign page, and how often and how
 * many times the sign status is then polled. channel is set by the app, not by the server.
 */
public class SignInfo extends RpcBase {
    public int channel;
    @SerializedName("new_sign_url")
    public String newSginUrl;
    @SerializedName("download_url")
    public String downLoadUrl;
    @SerializedName("polling_frequency")
    public int pollingFrequency;
    @SerializedName("polling_times")
    public int pollingTimes;
}
