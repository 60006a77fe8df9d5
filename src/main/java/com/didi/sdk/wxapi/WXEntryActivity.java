/*
 * Receives WeChat SDK results. It builds the API with the app id stored in WxApiManager and hands
 * each incoming intent to handleIntent. In onResp it logs the result code and forwards the
 * response to WxApiManager.dispatchResp, then finishes.
 */
package com.didi.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.log.AppLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

  private IWXAPI api;

  public WXEntryActivity() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(R.layout.a_pay_result);

    // The app id must have been stored through WxApiManager.setCallback or setResponseListener
    // before this activity starts; otherwise getAppId returns null.
    api = WXAPIFactory.createWXAPI(this, WxApiManager.getInstance().getAppId());
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // setIntent keeps getIntent pointing at the newest intent.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
  }

  @Override
  public void onResp(BaseResp baseResp) {
    AppLog.getLogger("Plugin").verbose("微信分享回调" + baseResp.errCode + " " + baseResp.errStr);
    WxApiManager.getInstance().dispatchResp(baseResp);

    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    api = null;
  }
}
