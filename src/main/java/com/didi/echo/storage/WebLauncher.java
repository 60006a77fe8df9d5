/*
 * Opens a URL in EchoWebActivity by wrapping it in a WebViewModel under the "__web_view_model"
 * extra. It does nothing when the context is null or this package's StringUtil calls the URL
 * blank, which includes the text "null".
 */
package com.didi.echo.storage;

import android.content.Context;
import android.content.Intent;

import com.didi.echo.base.EchoWebActivity;
import com.didi.sdk.webview.WebViewModel;

/**
 * 可以打开中间页的封装类
 */
public class WebLauncher {
    public static void openWebPage(Context context, String url) {
        if (context == null || StringUtil.isBlank(url)) {
            return;
        }
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = url;
        Intent intent = new Intent(context, EchoWebActivity.class);
        intent.putExtra("__web_view_model", webViewModel);
        context.startActivity(intent);
    }
}
