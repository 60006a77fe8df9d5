/*
 * Marker for the trip's end point. It uses a fixed drawable, draws at z-index 13 and is anchored
 * at the bottom centre of the icon, so the icon's tip sits on the position.
 */
package com.didi.map.marker;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.map.BaseMapView;

public class DepartureEndMarker extends BaseMarker {

    public DepartureEndMarker(BaseMapView map, LatLng position) {
        super(map, position, R.drawable.departure_map_end);
        // never true; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Applied every time options are rebuilt, including by setPosition before the marker is first
     * added.
     */
    @Override
    protected void buildOptions(LatLng position, BitmapDescriptor descriptor) {
        super.buildOptions(position, descriptor);
        options.zIndex(13);
    }

    @Override
    protected float getAnchorY() {
        return 1.0f;
    }
}
