/*
 * A clickable text span that draws its text underlined in a chosen color. When tapped, it opens
 * the stored URL in EchoWebActivity, passing the URL inside a WebViewModel extra.
 */
package com.didi.echo.lib.util;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.didi.echo.base.EchoWebActivity;
import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebViewModel;

public class UrlClickSpan extends ClickableSpan {

    private String url;

    private String color;

    public UrlClickSpan(String url) {
        this.url = url;
        // Never runs; only keeps a reference to the hot-patch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public UrlClickSpan(String url, String color) {
        this.url = url;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        // A null or empty color falls back to "#ff8903". Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        ds.setColor(Color.parseColor(TextUtils.isEmpty(color) ? "#ff8903" : color));
    }

    @Override
    public void onClick(View widget) {
        // Each tap builds a new model holding only the URL and starts the activity from the tapped
        // view's context.
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = url;
        Intent intent = new Intent(widget.getContext(), EchoWebActivity.class);
        intent.putExtra("__web_view_model", webViewModel);
        widget.getContext().startActivity(intent);
    }
}
