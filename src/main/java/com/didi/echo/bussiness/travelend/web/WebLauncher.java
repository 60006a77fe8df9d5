/*
 * Opens web pages in EchoWebActivity by wrapping the URL, and optionally a title, in a
 * WebViewModel passed under a single intent extra key. The order and source variants first extend
 * the URL with query parameters: the login token, the last known location when available, and
 * either order fields with a product-based business type or a fixed source with the user ID. Both
 * builders return an empty string for an empty URL, and open still launches with it.
 */
package com.didi.echo.bussiness.travelend.web;

import android.content.Context;
import android.content.Intent;

import com.didi.echo.base.EchoWebActivity;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

/**
 * web跳转助手类
 */
public class WebLauncher {

    public static void open(Context context, String url) {
        WebViewModel model = new WebViewModel();
        model.url = url;
        Intent intent = new Intent(context, EchoWebActivity.class);
        intent.putExtra("__web_view_model", model);
        context.startActivity(intent);
    }

    public static void openWithTitle(Context context, String url, String title) {
        WebViewModel model = new WebViewModel();
        model.url = url;
        model.title = title;
        Intent intent = new Intent(context, EchoWebActivity.class);
        intent.putExtra("__web_view_model", model);
        context.startActivity(intent);
    }

    public static void openUber(Context context, String url, int productId) {
        open(context, buildUberUrl(url, productId));
    }

    public static void openOrder(Context context, String orderId, String url, String entrance, int productId) {
        open(context, buildOrderUrl(url, orderId, entrance, productId));
    }

    /**
     * 拼接订单相关的网页参数
     */
    private static String buildOrderUrl(String url, String orderId, String source, int productId) {
        if (!StringUtils.isEmpty(url)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(url);
            // Picks the separator: "h/p" becomes "h/p?", "h/p?a=1" becomes "h/p?a=1&", and
            // "h/p?a=1&" is left as it is, so no double ampersand appears.
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    buffer.append("&");
                }
            } else {
                buffer.append("?");
            }

            // Values are appended as given, e.g. orderId 12 and source "x" give
            // "orderId=12&source=x".
            buffer.append("orderId=");
            buffer.append(orderId);

            buffer.append("&source=");
            buffer.append(source);


            buffer.append("&token=");
            buffer.append(LegacyLoginFacade.getToken());


            LocationInfo locationWrapper = LocationPerformer.getInstance().getLastLocation();
            // Latitude and longitude are added only when a last location exists; otherwise the URL
            // has no lat or lng.
            if (locationWrapper != null) {
                buffer.append("&lat=");
                buffer.append(locationWrapper.getLatitude());
                buffer.append("&lng=");
                buffer.append(locationWrapper.getLongitude());
            }

            // Product 281 adds businessType=27 and product 328 adds businessType=36; any other
            // product adds no business type.
            switch (productId) {
                case 281:
                    buffer.append("&businessType=");
                    buffer.append(27);
                    break;

                case 328:
                    buffer.append("&businessType=");
                    buffer.append(36);
                    break;
            }

            return buffer.toString();
        }
        // An empty input URL yields an empty string rather than a URL made only of parameters.
        return "";
    }

    private static String buildUberUrl(String url, int productId) {
        if (!StringUtils.isEmpty(url)) {
            StringBuffer buffer = new StringBuffer();

            buffer.append(url);
            // Uses the same separator rule as buildOrderUrl, but the first parameter is a fixed
            // source value, and the user ID is sent alongside the token.
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    buffer.append("&");
                }
            } else {
                buffer.append("?");
            }

            //渠道
            buffer.append("source=uber");

            //常用参数
            buffer.append("&token=");
            buffer.append(LegacyLoginFacade.getToken());
            buffer.append("&uid=");
            buffer.append(LegacyLoginFacade.getUid());

            // 定位信息
            LocationInfo locationWrapper = LocationPerformer.getInstance().getLastLocation();
            if (locationWrapper != null) {
                buffer.append("&lat=");
                buffer.append(locationWrapper.getLatitude());
                buffer.append("&lng=");
                buffer.append(locationWrapper.getLongitude());
            }

            return buffer.toString();
        }

        return "";
    }
}
