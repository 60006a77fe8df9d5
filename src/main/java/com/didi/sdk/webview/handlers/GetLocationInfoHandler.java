/*
 * Answers the getLocationInfo bridge command with the user's cached coordinates and stored city.
 * process reads the cached location from LocationPerformer and the city id and name from
 * UserLocationStore. It puts them as strings under the four public keys and returns them in a
 * response tagged with the request id. A JSONException while building the object is rethrown as
 * JsBridgeException.
 */
package com.didi.sdk.webview.handlers;

import android.content.Context;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.lbs.UserLocationStore;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationInfoHandler extends BaseJsHandler {

    public static final String latKey = "lat";
    public static final String lngKey = "lng";
    public static final String cityIdKey = "city_id";
    public static final String areaKey = "area";

    public GetLocationInfoHandler() {
        // Never executed; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected String[] getCommands() {
        return new String[] { "getLocationInfo" };
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        final Context context = webView.getContext();
        JSONObject resJsonObj = new JSONObject();
        try {
            String lng = "";
            String lat = "";
            // The cached location may be null; lat and lng then stay empty strings instead of
            // being left out of the reply.
            LocationInfo location = LocationPerformer.getInstance().getCachedLocation(context);
            if(location != null) {
                lng = location.getLongitude() + "";
                lat = location.getLatitude() + "";
            }
            // Concatenating with an empty string turns the id into its string form, so the page
            // always receives text for every field.
            String city_id = UserLocationStore.getInstance().getCityId() + "";
            String area = UserLocationStore.getInstance().getCityName();

            resJsonObj.put(lngKey, lng);
            resJsonObj.put(latKey, lat);
            resJsonObj.put(cityIdKey, city_id);
            // With org.json, putting a null value removes the key, so a null city name leaves area
            // out of the reply.
            resJsonObj.put(areaKey, area);
            JsResponse jsResponse = new JsResponse(request.getId(), resJsonObj);
            return jsResponse;
        } catch (JSONException e) {
            throw new JsBridgeException(e);
        }
    }
}
