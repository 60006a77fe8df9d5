/*
 * Receives a deep-link Intent and turns the query parameters of its data Uri into a WebViewModel,
 * then opens EchoWebActivity with it and closes itself. The url parameter decides whether anything
 * happens at all. The whitelist answer for that URL controls three things: whether the login token
 * is appended, whether JavaScript is enabled and whether common parameters are added. The other
 * parameters only shape the title and those two flags.
 */
package com.didi.echo.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.log.Logger;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.whitelist.WebViewWhitelistStore;

import java.net.URLEncoder;

public class DispatchActivity extends Activity
{

    public DispatchActivity()
    {
        // never runs, only keeps the hotpatch class referenced
        if (Boolean.FALSE)
        {
            try
            {
                System.out.println(Hack.class);
            }
            catch (Throwable e)
            {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an Intent or a data Uri there is nothing to dispatch, so the activity finishes
        // at once instead of staying on screen empty.
        if( intent == null )
        {
            finish();
            return;
        }
        Uri uri = intent.getData();
        if( uri == null )
        {
            finish();
            return;
        }
        handleUri( uri );
    }

    private void handleUri( Uri uri )
    {
        // The url parameter is trimmed first, so a value of only spaces counts as empty and
        // leading or trailing spaces never reach the whitelist check.
        String url = uri.getQueryParameter("url");
        if (url != null)
        {
            url = url.trim();
        }
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                // The whitelist is asked about the URL before the token is appended. A URL it
                // rejects never gets the token, and it also gets neither JavaScript nor common
                // parameters further down.
                boolean allowedUrl = WebViewWhitelistStore.getInstance().isAllowedUrl(url, this);
                if (allowedUrl)
                {
                    url = appendToken(url);
                }

                // Each optional parameter has its double quotes stripped. Missing ones default to
                // an empty string or to "0", and "0" is the value that switches the matching
                // feature off below.
                String title = uri.getQueryParameter("title");
                if (TextUtils.isEmpty(title))
                {
                    title = "";
                }
                else
                {
                    title = title.replace("\"", "");
                }
                String txad = uri.getQueryParameter("addparam");
                if (TextUtils.isEmpty(txad))
                {
                    txad = "";
                }
                else
                {
                    txad = txad.replace("\"", "");
                }
                String txjump = uri.getQueryParameter("type");
                if (TextUtils.isEmpty(txjump))
                {
                    txjump = "0";
                }
                else
                {
                    txjump = txjump.replace("\"", "");
                }
                String txspeech = uri.getQueryParameter("speechtype");
                if (!TextUtils.isEmpty(txspeech))
                {
                    txspeech = txspeech.replace("\"", "");
                }
                String txparam = uri.getQueryParameter("paramtype");
                if (TextUtils.isEmpty(txparam))
                {
                    txparam = "0";
                }
                else
                {
                    txparam = txparam.replace("\"", "");
                }

                WebViewModel laWebViewModel = new WebViewModel();
                laWebViewModel.isCommonModel = true;
                laWebViewModel.url = url;
                // For example, an allowed URL with type=1 enables JavaScript, while a missing type
                // becomes "0" and leaves it off; paramtype decides common parameters the same way.
                laWebViewModel.isSuportJs = allowedUrl && !txjump.equals("0");
                laWebViewModel.isAddCommonParam = allowedUrl && !txparam.equals("0");
                // A non-blank title is fixed on the model, and the page is then not allowed to
                // replace it.
                if (!"".equals(title.trim()))
                {
                    laWebViewModel.title = title.trim();
                    laWebViewModel.canChangeWebViewTitle = false;
                }
                String ad = txad;
                if (!"".equals(ad.trim()))
                {
                }
                // The model is passed under the "__web_view_model" extra, and this activity
                // finishes right after starting the next one.
                Intent mapIntent = new Intent(this, EchoWebActivity.class);
                mapIntent.putExtra("__web_view_model", laWebViewModel);
                startActivity(mapIntent);
                finish();
            }
            catch (Exception e) {
                Logger.warn("SchemeDispatcher", "handleHostOfCommonForURL exception");

            }
        }
    }

    /**
     * Adds token=<value> as a query parameter, picking the separator from the URL's current shape.
     * For example "page" becomes "page?token=T", "page?" and "page?a=1&" get "token=T" appended
     * directly, and "page?a=1" becomes "page?a=1&token=T".
     */
    private String appendToken(String url){
        String token = LoginFacade.getToken();
        if (!TextUtils.isEmpty(token))
        {
            // A token made only of whitespace is sent as an empty value; any other token is
            // URL-encoded so characters such as & or = cannot break the query string.
            if (TextUtils.isEmpty(token.trim()))
            {
                token = "";
            }
            else
            {
                token = URLEncoder.encode(token);
            }

        }
        String tokenPara = "token=" + token;
        if (!"".equals(url))
        {
            if (url.endsWith("?"))
            {
                url += tokenPara;
            }
            else if (url.contains("?"))
            {
                if (url.endsWith("&"))
                {
                    url += tokenPara;
                }
                else
                {
                    url += "&" + tokenPara;
                }

            }
            else
            {
                url += "?" + tokenPara;
            }
        }
        return url;
    }
}
