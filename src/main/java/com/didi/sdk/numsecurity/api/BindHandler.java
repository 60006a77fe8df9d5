/*
 * Contract for starting a masked-number bind from a caller's BindInfo.
 */
package com.didi.sdk.numsecurity.api;

import android.content.Context;

import com.didi.sdk.numsecurity.api.Model.BindInfo;

public interface BindHandler {
    public void bind(Context context, BindInfo bindInfo);
}
