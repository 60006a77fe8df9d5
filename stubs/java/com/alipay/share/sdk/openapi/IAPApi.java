// Stand-in for the Alipay share SDK: the app's handle on Alipay (see APAPIFactory).
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);

    boolean sendReq(BaseReq req);

    boolean isZFBAppInstalled();

    boolean isZFBSupportAPI();

    int getZFBVersionCode();
}
