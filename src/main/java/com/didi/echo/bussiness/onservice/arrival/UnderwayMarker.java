/*
 * Map marker for the underway point at a given position. It uses a fixed drawable, a bottom-centre
 * anchor and z-index 14.
 */
package com.didi.echo.bussiness.onservice.arrival;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.map.BaseMapView;
import com.didi.map.marker.BaseMarker;

public class UnderwayMarker extends BaseMarker {

    public UnderwayMarker(BaseMapView map, LatLng latLng) {
        super(map);

        buildOptions(latLng, createUnderwayIcon());
    }

    private BitmapDescriptor createUnderwayIcon() {
        // Errors while loading the drawable, out-of-memory included, are swallowed and a null icon
        // is passed to buildOptions.
        BitmapDescriptor icon = null;

        try {
            icon = BitmapDescriptorFactory
                    .fromResource(R.drawable.ub_map_underway);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }

        return icon;
    }

    @Override
    protected void buildOptions(LatLng latLng, BitmapDescriptor icon) {
        super.buildOptions(latLng, icon);
        // 100 - 86 gives a z-index of 14.
        options.zIndex(100 - 86);
    }

    @Override
    protected float getAnchorX() {
        return 0.5F;
    }

    @Override
    protected float getAnchorY() {
        return 1.0F;
    }

    @Override
    public void remove() {
        super.remove();
    }

}
