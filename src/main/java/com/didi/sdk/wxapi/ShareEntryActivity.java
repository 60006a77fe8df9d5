/*
 * Receives the result of a share sent through the Alipay share SDK. The activity builds the API
 * with the app id from ZfbShareManager and passes its launching intent to handleIntent; the result
 * then arrives in onResp. There, both callbacks held by the ZfbShareManager singleton are notified
 * and the activity finishes, so it lives for only one response.
 */
package com.didi.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.component.share.ShareModel;
import com.didi.sdk.component.share.ZfbShareManager;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

  private IAPApi api;

  public ShareEntryActivity() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_share_alipay);

    api = APAPIFactory.createZFBApi(getApplicationContext(), ZfbShareManager.currentAppId(), false);

    Intent intent = getIntent();
    api.handleIntent(intent, this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the newest intent before that intent is handled.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  //获取请求数据
  @Override
  public void onReq(BaseReq req) {
  }

  //请求回调
  @Override
  public void onResp(BaseResp resp) {
    // The Zfb callback gets the raw response first, whatever its code.
    ZfbShareManager.ZfbShareCallback callback = ZfbShareManager.getInstance().getZfbCallback();
    if (callback != null) {
      callback.onResponse(resp);
    }

    ShareModel.ShareCallback shareCallback = ZfbShareManager.getInstance().getShareCallback();

    // Codes 0 and -2 each have their own branch. Codes -3, -4 and any other code follow the same
    // path, calling onError(6) and onShareCancel.
    switch (resp.errCode) {
      case 0:
        //分享成功
        if (shareCallback != null) {
          ZfbShareManager.getInstance().getShareCallback().onSuccess(6);
        }
        if (callback != null) {
          callback.onShareStart();
        }
        break;
      case -2:
        //分享取消
        if (shareCallback != null) {
          ZfbShareManager.getInstance().getShareCallback().onCancel();
        }
        if (callback != null) {
          callback.onShareError();
        }
        break;
      case -4:
        if (shareCallback != null) {
          ZfbShareManager.getInstance().getShareCallback().onError(6);
        }
        if (callback != null) {
          callback.onShareCancel();
        }
        break;
      case -3:
        if (shareCallback != null) {
          ZfbShareManager.getInstance().getShareCallback().onError(6);
        }
        if (callback != null) {
          callback.onShareCancel();
        }
        break;
      default:
        if (shareCallback != null) {
          ZfbShareManager.getInstance().getShareCallback().onError(6);
        }
        if (callback != null) {
          callback.onShareCancel();
        }
        break;
    }
    // Runs after every code, closing this screen whichever branch ran.
    finish();
  }
}
