/*
 * Builds the price-rule page URL from the base URL plus the current pickup in HomeData. The
 * pickup's coordinates are appended, and any city id parameters are rewritten to the pickup's
 * city.
 */
package com.didi.echo.bussiness.prehome.view.impl;

import android.net.Uri;

import com.didi.echo.base.EchoWebActivity;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;

import java.util.Set;

public class PriceRuleWebActivity extends EchoWebActivity {

    @Override
    protected String appendProductParam(String originUrl) {
        originUrl = super.appendProductParam(originUrl);
        Uri uri = Uri.parse(originUrl);

        Uri.Builder builder = uri.buildUpon();

        Address start = HomeData.getInstance().getStartAddress();
        builder.appendQueryParameter("flat", start.getLat() + "");
        builder.appendQueryParameter("flng", start.getLng() + "");

        uri = builder.build();
        uri = replaceQueryParam(uri, "city_id", start.getCityId() + "");
        uri = replaceQueryParam(uri, "cityid", start.getCityId() + "");

        return uri.toString();
    }

    private static Uri replaceQueryParam(Uri uri, String key, String newValue) {

        // Rebuilds the query with one entry per name, using the first value of each, and replaces
        // only a key that already exists. For example, a=1&city_id=5 with 12 gives a=1&city_id=12.
        Set<String> params = uri.getQueryParameterNames();
        // 重建查询串，替换指定参数的值
        Uri.Builder newBuilder = uri.buildUpon().clearQuery();
        for (String param : params) {
            newBuilder.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }

        return newBuilder.build();
    }
}
