// Stand-in for the Baidu map SDK's map view (a plain map, see BaiduMap).
package com.baidu.mapapi.map;

import android.content.Context;

public class MapView extends PlainMapView {
    public MapView(Context context) {
        super(context);
    }

    /** The plain map is an ordinary view: there is no surface to order. */
    public void setZOrderMediaOverlay(boolean mediaOverlay) {
    }
}
