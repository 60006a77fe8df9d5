/*
 * Sends the title, content and URL through the ShareApi email helper, ignores the callback, and
 * needs the context to be an Activity.
 */
package com.didi.onekeyshare.handler;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

public class EmailShareHandler implements ShareHandler {

    @Override
    public void share(Context context, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback shareCallback) {
        // The body is the content, a space, then the URL. For example, content "Hi" and url "u"
        // give "Hi u".
        ShareApi.shareToEmail((Activity) context, shareInfo.title, shareInfo.content + " " + shareInfo.url);
    }
}
