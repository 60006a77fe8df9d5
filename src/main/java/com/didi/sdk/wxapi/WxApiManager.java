/*
 * A process-wide holder, reached through SingletonHelper, for the WeChat app id and two listeners.
 * WXEntryActivity hands each response to dispatchResp, which maps the error code onto a
 * ResultCallback method and then passes the raw response to a RespListener.
 */
package com.didi.sdk.wxapi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.SingletonHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WxApiManager {
  private String appId;
  private ResultCallback callback = null;
  // 添加responseListener 统一处理微信返回的结果
  private RespListener responseListener = null;

  private WxApiManager() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  public static WxApiManager getInstance() {
    return SingletonHelper.getInstance(WxApiManager.class);
  }

  /**
   * Both setters overwrite the one shared appId, so the last call wins; each setter leaves the
   * other's listener in place.
   */
  public void setCallback(String appId, ResultCallback callback) {
    this.appId = appId;
    this.callback = callback;
  }

  public void setResponseListener(String appId, RespListener listener) {
    this.appId = appId;
    this.responseListener = listener;
  }

  public String getAppId() {
    return appId;
  }

  public void dispatchResp(BaseResp resp) {
    if (null != callback) {
      // Codes other than the five listed reach no ResultCallback method, but the RespListener
      // below still receives them.
      switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
          callback.onSuccess(resp.errCode);
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          callback.onCancel(resp.errCode);
          break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED://失败
          callback.onError(resp.errCode);
          break;
        case BaseResp.ErrCode.ERR_SENT_FAILED:
        case BaseResp.ErrCode.ERR_UNSUPPORT://发生错误
          callback.onError(resp.errCode);
          break;
        default:
          break;
      }
    }

    if (responseListener != null) {
      responseListener.onResp(resp);
    }
  }

  public interface ResultCallback {
    void onSuccess(int code);

    void onError(int code);

    void onCancel(int code);
  }

  public interface RespListener {
    void onResp(BaseResp resp);
  }
}
