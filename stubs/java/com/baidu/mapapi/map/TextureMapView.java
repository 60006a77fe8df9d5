// Stand-in for the Baidu map SDK's texture map view (a plain map, see BaiduMap).
package com.baidu.mapapi.map;

import android.content.Context;

public class TextureMapView extends PlainMapView {
    public TextureMapView(Context context) {
        super(context);
    }
}
