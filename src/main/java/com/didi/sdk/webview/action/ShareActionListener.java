/*
 * Callbacks for sharing: onShare passes the share model, and the other three report the outcome.
 */
package com.didi.sdk.webview.action;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

public interface ShareActionListener {

    void onShare(OneKeyShareModel model);

    void onResult(JsBridgeAction action);

    void onError();

    void onCancel();
}
