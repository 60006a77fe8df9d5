/*
 * Supplies BaseMapView with its concrete map widget. The only override, createMapView, builds a
 * Baidu TextureMapView for the given context and wraps it in a TextureMapViewAdapter, so the base
 * class drives the map through the MapViewControl interface and not through the Baidu type
 * directly.
 */
package com.didi.map;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.baidu.mapapi.map.TextureMapView;
import com.didi.hotpatch.Hack;
import com.didi.map.adapter.MapViewControl;
import com.didi.map.adapter.TextureMapViewAdapter;

public class DidiMapView extends BaseMapView {
    public DidiMapView(Context context) {
        super(context);
        // never true; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public DidiMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DidiMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fresh TextureMapView and adapter are created on every call; the base class decides when
     * and how often this runs.
     */
    @Override
    MapViewControl createMapView(Context context) {
        return new TextureMapViewAdapter(new TextureMapView(context));
    }
}
