/*
 * Answers the four bridge commands listed in getCommands by switching on the command name in
 * process. Contacts, the log line and the toggle are answered at once. Login returns a response
 * whose pending task registers a login callback and starts sign-in, and that callback completes
 * the response later. JSON failures while building any answer, and a missing contacts permission,
 * come back as JsBridgeException.
 */
package com.didi.sdk.webview.jsbridge.handlers;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.store.LoginStore;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.log.AppLog;
import com.didi.sdk.webview.handlers.UserInfoPlugin;
import com.didichuxing.apollo.sdk.ApolloManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge commands every page may call: the phone's contacts, signing in with the result handed back,
 * a line for the app's log, and a toggle's state. WebActivity withdraws them from pages off the host
 * whitelist.
 */
public class CommonHandler extends BaseJsHandler {

    @Override
    protected String[] getCommands() {
        return new String[]{"getContacts", "callNativeLoginWithCallback", "traceLog", "apolloGetToggle"};
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        JSONObject params = request.getParams();
        try {
            // Any command not matched by a case falls to the toggle branch, so this switch relies
            // on getCommands naming exactly these four.
            switch (request.getCmd()) {
                case "getContacts":
                    return new JsResponse(request.getId(), new JSONObject().put("contacts", readContacts(webView.getContext())));
                case "callNativeLoginWithCallback":
                    return login(webView.getContext(), request);
                case "traceLog":
                    // optString gives "" when "log" is absent, so an empty line is logged instead
                    // of failing.
                    AppLog.getLogger("WebTraceLog").info(params.optString("log"));
                    return new JsResponse(request.getId());
                default:
                    // A request without "name" looks up the toggle named "".
                    boolean allow = ApolloManager.getToggle(params.optString("name")).isAllow();
                    return new JsResponse(request.getId(), new JSONObject().put("allow", allow));
            }
        } catch (JSONException e) {
            throw new JsBridgeException(e);
        }
    }

    private JSONArray readContacts(Context context) throws JSONException, JsBridgeException {
        JSONArray contacts = new JSONArray();
        Cursor cursor;
        try {
            // Each row of this table is one phone number, so a contact with two numbers appears
            // twice in the array.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        } catch (SecurityException e) {
            // Without the contacts permission the query throws SecurityException, which goes back
            // to the page as a bridge error instead of crashing.
            throw new JsBridgeException(e);
        }
        // A null cursor gives an empty array, not an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the name and column 1 the number, matching the order of the
                // projection above.
                contacts.put(new JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)));
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * Answers once the sign-in ends: the user's token, uid and phone, or errno 1 when it failed.
     */
    private JsResponse login(final Context context, JsRequest request) {
        final JsResponse response = new JsResponse(request.getId());
        // Registering the callback and starting sign-in are both done in the pending task; only
        // the callbacks below finish the response through notifyComplete.
        response.setPendingTask(new Runnable() {
            @Override
            public void run() {
                // The callback is added before startLoginLegacy, so a sign-in that finishes
                // quickly is not missed.
                LegacyLoginFacade.addFinishCallback(new LoginStore.LoginResultCallback() {
                    @Override
                    public void onSucc() {
                        // Each callback removes itself first, so one sign-in completes this
                        // response only once and the callback does not outlive the request.
                        LegacyLoginFacade.removeFinishCallback(this);
                        try {
                            response.setResult(new JSONObject()
                                    .put(UserInfoPlugin.KEY_TOKEN, LegacyLoginFacade.getToken())
                                    .put(UserInfoPlugin.KEY_UID, LegacyLoginFacade.getUid())
                                    .put(UserInfoPlugin.KEY_PHONE, LegacyLoginFacade.getPhone()));
                        } catch (JSONException e) {
                            // A JSON failure is also reported as errno 1, and notifyComplete still
                            // runs, so the page always gets an answer.
                            response.setErrno(1);
                        }
                        response.notifyComplete();
                    }

                    @Override
                    public void onFail() {
                        LegacyLoginFacade.removeFinishCallback(this);
                        response.setErrno(1);
                        response.setErrmsg("login failed");
                        response.notifyComplete();
                    }
                });
                LegacyLoginFacade.startLoginLegacy(context, context.getPackageName(), null);
            }
        });
        return response;
    }
}
