package com.didi.echo.bussiness.roam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.echo.base.EchoWebActivity;
import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebViewModel;

class UberxUrlHandler implements RoamHandler {
    private static final String SCHEME = "uberx";
    private static final String HOST = "didi_common_url";
    private static final String PATH = "/showurl";
    private static final String URL_PARAM = "url";

    UberxUrlHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean handle(Activity host, Intent intent) {
        Uri uri = intent.getData();
        // Scheme, host and path must all match exactly; calling equals on the constants keeps null
        // parts of the Uri from throwing.
        if (uri == null || !SCHEME.equals(uri.getScheme())
                || !HOST.equals(uri.getHost())
                || !PATH.equals(uri.getPath())) {
            return false;
        }
        String targetUrl = uri.getQueryParameter(URL_PARAM);
        // A missing or empty url leaves the intent unclaimed, so later handlers still get a chance
        // at it.
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = targetUrl;
        Intent startIntent = new Intent(host, EchoWebActivity.class);
        startIntent.putExtra("__web_view_model", webViewModel);
        host.startActivity(startIntent);
        return true;
    }
}
