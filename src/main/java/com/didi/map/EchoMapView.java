/*
 * Map view subclass whose createMapView builds a Baidu MapView for the given context and wraps it
 * in a MapViewAdapter, which it returns as the MapViewControl. Its three constructors only pass
 * their arguments on to BaseMapView.
 */
package com.didi.map;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;
import com.didi.hotpatch.Hack;
import com.didi.map.adapter.MapViewAdapter;
import com.didi.map.adapter.MapViewControl;

public class EchoMapView extends BaseMapView {
    @Override
    MapViewControl createMapView(Context context) {
        return new MapViewAdapter(new MapView(context));
    }

    public EchoMapView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public EchoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EchoMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
