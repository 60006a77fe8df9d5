/*
 * Builds the query that a web page's URL receives from the app. appendCommonParams adds user, app,
 * device and location values onto a Uri.Builder, and append always adds a value and never replaces
 * one. finalizeUri then collapses repeated names, so it has to run after appendCommonParams for
 * the added values to win over those the URL already had. The whitelist check looks at the
 * builder's URL as it stands at the call, so it sees the page's host and any query already on it.
 */
package com.didi.sdk.webview.action;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.webview.handlers.GetLocationInfoHandler;
import com.didi.sdk.webview.handlers.SystemInfoPlugin;
import com.didi.sdk.webview.handlers.UserInfoPlugin;
import com.didi.sdk.webview.whitelist.WebViewWhitelistStore;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.List;

/**
 * The common parameters a trusted page gets on its URL: the signed-in user, the app and device, and
 * where the user is, under the names the JS bridge uses for them.
 */
public class UrlParamsHelper {

    public static void appendCommonParams(Context context, Uri.Builder builder) {
        // the user's own only to a host the whitelist allows (every host while it is off)
        if (WebViewWhitelistStore.getInstance().isAllowedUrl(builder.build().toString(), context)) {
            // Token and uid are sent only inside this branch; every value below goes to any host.
            append(builder, UserInfoPlugin.KEY_TOKEN, LegacyLoginFacade.getToken());
            append(builder, UserInfoPlugin.KEY_UID, LegacyLoginFacade.getUid());
        }
        append(builder, UserInfoPlugin.KEY_SUUID, DeviceSigner.getAppInfo());
        append(builder, SystemInfoPlugin.KEY_APP_VERSION, SystemUtil.getVersionName());
        append(builder, SystemInfoPlugin.KEY_VCODE, String.valueOf(SystemUtil.getVersionCode()));
        append(builder, SystemInfoPlugin.KEY_DEVICEID, DeviceSigner.getDeviceId());
        append(builder, SystemInfoPlugin.KEY_MODEL, SystemUtil.getModel());
        append(builder, SystemInfoPlugin.KEY_OS, Build.VERSION.RELEASE);
        // Only the cached fix is read, so building the URL never waits for locating; with no
        // cached fix, latitude and longitude are left out rather than sent empty.
        LocationInfo location = LocationPerformer.getInstance().getCachedLocation(context);
        if (location != null) {
            append(builder, GetLocationInfoHandler.latKey, String.valueOf(location.getLatitude()));
            append(builder, GetLocationInfoHandler.lngKey, String.valueOf(location.getLongitude()));
        }
        int cityId = UserLocationStore.getInstance().getCityId();
        // A city id of 0 or less counts as unknown and is not appended, so a city id the URL
        // already carried survives finalizeUri.
        if (cityId > 0) {
            append(builder, GetLocationInfoHandler.cityIdKey, String.valueOf(cityId));
        }
    }

    /**
     * Leaves each query parameter once, where it first stood, with the value given last: the common
     * parameters replace stale ones (an old token) that the page's URL carried.
     */
    public static Uri finalizeUri(Uri uri) {
        // An opaque URI such as mailto: has no hierarchical query to parse, and a URI without a
        // query has nothing to collapse.
        if (uri.isOpaque() || uri.getQuery() == null) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        // Each name is visited once, in the order it first appeared; e.g. "a=1&b=2&a=3" becomes
        // "a=3&b=2".
        for (String name : uri.getQueryParameterNames()) {
            List<String> values = uri.getQueryParameters(name);
            builder.appendQueryParameter(name, values.get(values.size() - 1));
        }
        return builder.build();
    }

    /**
     * An unknown value goes as empty, so that it still replaces what the URL carried.
     */
    private static void append(Uri.Builder builder, String name, String value) {
        builder.appendQueryParameter(name, TextUtils.isEmpty(value) ? "" : value);
    }
}
