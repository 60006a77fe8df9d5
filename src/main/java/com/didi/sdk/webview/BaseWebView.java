/*
 * A WebView subclass that routes page JavaScript alerts to a native dialog fragment and offers one
 * reusable loading dialog. Both constructors call configureSettings, which installs a chrome
 * client built on the bridge from getJsBridge(). That client shows alert() messages through
 * showAlert and answers every confirm() as cancelled. showLoading lazily creates a ProgressDialog
 * that initWebView later dismisses and drops, and the current alert dialog is kept in a field so
 * its button can close it.
 */
package com.didi.sdk.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview_v5.SimpleWebChromeClient;
import com.didi.sdk.webview_v5.SimpleWebView;

public class BaseWebView extends SimpleWebView {

    private ProgressDialog progressDialog;
    private AlertDialogFragment alertDialog;
    /**
     * Assigned once per instance by configureSettings and handed out unchanged by
     * getSimpleWebChromeClient.
     */
    private SimpleWebChromeClient chromeClient;

    public BaseWebView(Context context) {
        super(context);
        configureSettings();
        // Never executed; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    /**
     * Shared by both constructors so every instance gets the same alert and confirm handling,
     * whichever constructor built it.
     */
    private void configureSettings() {
        chromeClient = new SimpleWebChromeClient(getJsBridge()) {
            {
                // Never executed; only references the Hack class.
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (view instanceof BaseWebView) {
                    ((BaseWebView) view).showAlert(message);
                }
                // The alert is confirmed even when no native dialog appears, such as for a view
                // that is not a BaseWebView or a context that is not a FragmentActivity, so the
                // page's alert() call returns; returning true tells WebView not to show its own
                // dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Every confirm() resolves as cancelled without prompting, so the page always sees
                // false.
                result.cancel();
                return true;
            }
        };
        setBaseWebChromeClient(chromeClient);
    }

    public void showLoading(String msg) {
        // One dialog is reused across calls; each call only refreshes its message and cancel
        // flags.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Any exception from show() is ignored and the dialog stays cached for the next call.
        try {
            progressDialog.show();
        } catch (Exception e) { }
    }

    public SimpleWebChromeClient getSimpleWebChromeClient() {
        return chromeClient;
    }

    public void initWebView() {
        if (progressDialog == null) {
            return;
        }
        // The finally block clears the field even if isShowing or dismiss throws, so the next
        // showLoading always builds a new dialog.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
    }


    private void showAlert(String message) {
        Context context = getContext();
        // The dialog fragment needs the support FragmentManager, so alerts appear only when the
        // view's context is a FragmentActivity; otherwise the message is dropped.
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder
                    .setMessage(message)
                    .setPositiveButton(R.string.me_known, new View.OnClickListener() {
                        {
                            // Never executed; only references the Hack class.
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            // The field is read at click time, so this dismisses the dialog most
                            // recently created by showAlert.
                            alertDialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            try {
                // Shown with a null tag; an exception from show is ignored and no alert is then
                // visible.
                alertDialog.show(fm, null);
            } catch (Exception e) {
            }
        }
    }

}
