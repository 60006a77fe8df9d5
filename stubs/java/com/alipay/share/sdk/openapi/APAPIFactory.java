// Stand-in for the Alipay share SDK. Alipay is another app: the handle made here asks the package
// manager whether it is installed (and its version code), hands a share to it only then (there is no
// Alipay on this device, so a share is refused), and turns an answer that Alipay sends back to the
// app's entry activity (extras "ap_errcode", "ap_errstr", "ap_transaction") into a BaseResp.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class APAPIFactory {
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private APAPIFactory() {
    }

    public static IAPApi createZFBApi(final Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("ap_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("ap_errcode", -1);
                resp.errStr = intent.getStringExtra("ap_errstr");
                resp.transaction = intent.getStringExtra("ap_transaction");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return isZFBAppInstalled();
            }

            @Override
            public boolean isZFBAppInstalled() {
                return getZFBVersionCode() >= 0;
            }

            @Override
            public boolean isZFBSupportAPI() {
                return isZFBAppInstalled();
            }

            @Override
            public int getZFBVersionCode() {
                try {
                    return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return -1;
                }
            }
        };
    }
}
