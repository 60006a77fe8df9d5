/*
 * Declares the single share operation that every platform handler implements, taking a context,
 * share data and a result callback.
 */
package com.didi.onekeyshare.handler;

import android.content.Context;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

public interface ShareHandler {

    public void share(Context context, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback shareCallback);
}
