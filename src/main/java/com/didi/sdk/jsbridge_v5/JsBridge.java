/*
 * Routes JavaScript calls that arrive as prompt messages to registered JsHandlers and sends
 * results back by loading javascript: URLs into the WebView. handlePrompt parses the JSON message
 * into a JsRequest, looks up the handler by cmd and checks the callback name. It then either
 * writes the response at once or, for a response with a pending task, installs a listener that
 * writes it when the task completes. dispatchEvent and callJs push native events to a page-set
 * function, and appendUserAgent tags the user agent with the app name and a cached version.
 */
package com.didi.sdk.jsbridge_v5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Shared empty object used as the default params of a request and the default result of a
     * response; one instance serves every request and response that lacks its own.
     */
    static final JSONObject EMPTY_PARAMS;


    private static final Pattern VERSION_PATTERN;
    /**
     * Accepts dotted JavaScript identifiers only: "didi.bridge._callback" and "$a.b1" match, while
     * "a()", "a[0]", "1a" and "a..b" do not.
     */
    private static final Pattern FUNCTION_NAME_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    /**
     * Holds the trimmed versionName once a lookup succeeds; empty means not yet found. Reads and
     * writes go through versionLock.
     */
    private static volatile String cachedSdkVersion;
    private static final Object versionLock;

    /**
     * Name of the page's event function; null or empty means dispatchEvent sends nothing.
     */
    private String eventHandler;


    /**
     * One handler per command; a later registration for the same command replaces the earlier one.
     */
    private Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();

    static {
        JSONObject obj = null;
        try {
            obj = new JSONObject("{}");
        } catch (JSONException e) {
            // never reach
            throw new RuntimeException("Empty JSON object init error.");
        }
        EMPTY_PARAMS = obj;

        // Keeps the first three dot-separated number groups and drops any suffix: "5.2.10-beta"
        // gives group 1 "5.2.10", while "5.2" does not match.
        VERSION_PATTERN = Pattern.compile("(\\d+\\.\\d+\\.\\d+)\\-*.*");
        cachedSdkVersion = "";
        versionLock = new Object();
    }

    public JsBridge() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Register js bridge method.
     *
     * @param command         command name
     * @param handler handler instance
     */
    public void registerMethod(String command, JsHandler handler) {
        BridgeLog.debug(BridgeLog.TAG, "[BRIDGE ADD METHOD] [" + command + "] -> " + handler);
        handlers.put(command, handler);
    }

    /**
     * Unregister js bridge method.
     *
     * @param command command
     * @return handler previously registered
     */
    public JsHandler unregisterMethod(String command) {
        BridgeLog.debug(BridgeLog.TAG, "[BRIDGE DELETE METHOD] [" + command + "]");
        return handlers.remove(command);
    }

    /**
     * Get registered js bridge method.
     *
     * @param command command
     * @return handler
     */
    public JsHandler getMethod(String command) {
        return handlers.get(command);
    }

    /**
     * Clear all js bridge methods
     */
    public void clearMethods() {
        BridgeLog.debug(BridgeLog.TAG, "[BRIDGE CLEAR METHODS]");
        if (handlers != null && handlers.size() > 0) {
            handlers.clear();
        }
    }

    /**
     * Handle bridge prompt and coordinate WebView
     * Process request, response, and handler commands
     */
    public boolean handlePrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        try {
            // A message that is not JSON, or that lacks a string id or cmd, throws here and ends
            // in the outer catch, returning false.
            JsRequest req = new JsRequest(new JSONObject(message));
            String cmd = req.getCmd();
            JsHandler handler = getMethod(cmd);

            // getCallback falls back to a default name, so only a callback that is present but not
            // a dotted identifier fails here; the prompt is then left unconfirmed.
            if (handler != null && !isFunctionName(req.getCallback())) {
                BridgeLog.debug(BridgeLog.TAG, "[BRIDGE ERROR] invalid callback for '" + cmd + "'");
                return false;
            }

            if (handler != null) {
                JsResponse rsp = null;
                // A JsBridgeException becomes a response with errno 2001 and its message ("null"
                // when it has none); any other exception from the handler escapes to the outer
                // catch.
                try {
                    rsp = handler.handle(view, this, req);
                    if (rsp == null) {
                        rsp = new JsResponse(req.getId());
                    }
                } catch (JsBridgeException e) {
                    rsp = new JsResponse(req.getId(), 2001, "" + e.getMessage());
                } finally {
                    if (rsp == null) {
                        rsp = new JsResponse(req.getId());
                    }
                }

                final String callback = req.getCallback();
                if (rsp.hasPendingTask()) {
                    // Held weakly so a task that never finishes does not keep the WebView alive;
                    // if the view has been collected by completion time, the result is dropped.
                    final WeakReference<WebView> viewRef = new WeakReference<WebView>(view);
                    final JsRequest request = req;
                    // setListener stores the listener and then runs the pending task on this
                    // thread, so a task that calls notifyComplete at once still reaches this
                    // listener.
                    rsp.setListener(new JsResponse.ResultListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onComplete(JsResponse response) {
                            WebView view = viewRef.get();
                            if (view != null) {
                                String jsCode = buildJsCode(response, callback);
                                logParams(request, response, jsCode);
                                // remove system-injected javascript interfaces
                                if (view.getSettings().getJavaScriptEnabled()) {
                                    view.removeJavascriptInterface("searchBoxJavaBridge_");
                                    view.removeJavascriptInterface("accessibilityTraversal");
                                    view.removeJavascriptInterface("accessibility");
                                }
                                view.loadUrl(jsCode);
                            }
                        }
                    });
                } else {
                    String jsCode = buildJsCode(rsp, callback);
                    logParams(req, rsp, jsCode);
                    // remove system-injected javascript interfaces
                    if (view.getSettings().getJavaScriptEnabled()) {
                        view.removeJavascriptInterface("searchBoxJavaBridge_");
                        view.removeJavascriptInterface("accessibilityTraversal");
                        view.removeJavascriptInterface("accessibility");
                    }
                    view.loadUrl(jsCode);
                }
                // Confirms the prompt in both branches, so the page's prompt() returns right away
                // and an async result arrives later through the callback.
                result.confirm();
                return true;
            } else {
                BridgeLog.debug(BridgeLog.TAG, "[BRIDGE ERROR] '" + cmd + "' method not found!");
            }
        } catch (Throwable e) {
            BridgeLog.error(BridgeLog.TAG, "", e);
        }

        return false;
    }

    private void logParams(JsRequest req, JsResponse rsp, String jsCode) {
        final String callback = req.getCallback();
        BridgeLog.debug(
                BridgeLog.TAG,
                String.format(
                        "[BRIDGE IN PARAMS]\n  cmd: %s\n  id: %s\n  callback: %s\n  params: %s",
                        req.getCmd(),
                        req.getId(),
                        callback,
                        req.getParams())
        );

        BridgeLog.debug(
                BridgeLog.TAG,
                String.format(
                        "[BRIDGE OUT PARAMS]\n  id: %s\n  errno: %d\n  errmsg: %s\n  result: %s",
                        rsp.getId(),
                        rsp.getErrno(),
                        rsp.getErrmsg(),
                        rsp.getResult())
        );
        BridgeLog.debug(BridgeLog.TAG, "[BRIDGE JS CODE]\n  " + jsCode);
    }

    private static boolean isFunctionName(String name) {
        return name != null && FUNCTION_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * For callback "cb" and a response {"id":"7",...} this yields javascript:try {
     * cb({"id":"7",...}); } catch(e) { cb({errno: 1002, errmsg: e.message}); }, so an exception in
     * cb is reported back to cb with errno 1002.
     */
    private String buildJsCode(JsResponse rsp, String callback) {
        return String.format("javascript:try { %s(%s); } catch(e) { %s({errno: 1002, errmsg: e.message}); }",
                callback, rsp.toString(), callback);
    }

    /**
     * The name is not checked here; dispatchEvent validates it each time it sends.
     */
    public void setEventHandler(String eventHandler) {
        BridgeLog.debug(BridgeLog.TAG, "[BRIDGE EVENT HANDLER SET] " + eventHandler);
        this.eventHandler = eventHandler;
    }

    public void clearEventHandler() {
        setEventHandler(null);
    }

    /**
     * Forgets what the page that is being left set up: its event handler.
     */
    public void reset() {
        clearEventHandler();
    }

    /**
     * Logs the event first, then returns false without touching the page when no valid handler
     * name is set; otherwise calls the handler with the event's JSON, which includes its
     * eventname.
     */
    public boolean dispatchEvent(WebView view, JsEvent event) {

        // 1. 是否有注册的潜在事件处理函数
        // 2. 发送事件
        // 3. 触发js回调
        final String handler = eventHandler;
        BridgeLog.debug(
                BridgeLog.TAG,
                String.format(
                        "[BRIDGE EVENT HANDLER]\n  eventname: %s\n  id: %s\n  errno: %d\n  errmsg: %s\n  result: %s",
                        event.getEventName(),
                        event.getId(),
                        event.getErrno(),
                        event.getErrmsg(),
                        event.getResult())
        );
        if (TextUtils.isEmpty(handler)) {
            BridgeLog.debug(BridgeLog.TAG, "[BRIDGE EVENT HANDLER] no handler to process!");
            return false;
        }
        if (!isFunctionName(handler)) {
            BridgeLog.debug(BridgeLog.TAG, "[BRIDGE EVENT HANDLER] invalid handler name!");
            return false;
        }

        String json = event.toString();
        callJs(view, handler, json);
        return true;
    }

    /**
     * Exceptions thrown by func are swallowed in the page, unlike buildJsCode, which reports them
     * to the callback.
     */
    public static void callJs(WebView webview, String func, String json) {
        if (webview != null) {
            String jsCode;
            // A null or empty json calls func with no arguments, e.g. javascript: try {onReady();
            // } catch(e) {}.
            if (TextUtils.isEmpty(json)) {
                jsCode = "javascript: try {" + func + "(); } catch(e) {}";
            } else {
                jsCode = "javascript: try {" + func + "(" + json + "); } catch(e) {}";
            }
            BridgeLog.debug(BridgeLog.TAG, "[BRIDGE JS CODE]\n  " + jsCode);
            // remove system-injected javascript interfaces
            if (webview.getSettings().getJavaScriptEnabled()) {
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibilityTraversal");
                webview.removeJavascriptInterface("accessibility");
            }
            webview.loadUrl(jsCode);
        } else {
            BridgeLog.error(BridgeLog.TAG, "webView is null when callJavascriptFunc funcName=" + func + ",json=" + json);
        }
    }

    /**
     * Appends " didi.<appName>/<version>" once; the contains check leaves the string unchanged on
     * repeated calls. For appName "passenger" and version "5.2.10" the suffix is "
     * didi.passenger/5.2.10".
     */
    public static void appendUserAgent(Context context, WebSettings settings, String appName) {
        String ua = settings.getUserAgentString();
        if (!ua.contains("didi." + appName)) {
            ua += " didi." + appName + "/" + getSdkVersion(context);
            settings.setUserAgentString(ua);
            BridgeLog.debug(BridgeLog.TAG, "[BRIDGE UA] " + ua);
        }
    }

    /**
     * Returns the cached version when present; otherwise reads this package's versionName. Only a
     * name matching VERSION_PATTERN is trimmed and cached; one that does not match is returned as
     * is and looked up again next call, and a lookup that throws returns the empty string.
     */
    private static String getSdkVersion(Context context) {
        String version;
        synchronized (versionLock) {
            version = cachedSdkVersion;
        }
        if (TextUtils.isEmpty(version)) {
            try {
                String pkgName = context.getApplicationInfo().packageName;
                PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
                version = pi.versionName;
                if (version != null && version.length() > 0) {
                    Matcher matcher = VERSION_PATTERN.matcher(version);
                    if (matcher.matches()) {
                        version = matcher.group(1);
                        synchronized (versionLock) {
                            cachedSdkVersion = version;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return version;
    }


}
